/*
 * Tests the notification inbox, whose two tabs hold comment and dispute notifications pushed
 * through the Firebase messaging test helpers and kept in the local database. open() waits until
 * both fragments' static instances are attached to this very activity. Tab labels carry an unread
 * badge that drops as rows are opened or removed. Tapping a row hands off to the comment thread or
 * to the dispute detail.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quadanor.vcredit.pushChnNotification.MyFirebaseMessagingServiceTest.comment;
import static quadanor.vcredit.pushChnNotification.MyFirebaseMessagingServiceTest.push;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseHelper;
import app.utils.AppUtils;
import app.notification.ui.CommentNotificationFragment;
import app.notification.ui.DisputeNotificationFragment;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class NotificationActivityTest extends AppTestBase {

    /**
     * Opened directly to check the read flags and deletions the screen writes.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private NotificationActivity open() throws Exception {
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The static instance fields can still point at fragments from an earlier activity;
        // comparing getActivity() with this inbox rules those out.
        idleUntil(() -> CommentNotificationFragment.instance != null && CommentNotificationFragment.instance.getActivity() == inbox
                && DisputeNotificationFragment.instance != null && DisputeNotificationFragment.instance.getActivity() == inbox);
        return inbox;
    }

    /** A tab's title and, when shown, its unread badge. */
    private static String tab(NotificationActivity inbox, int i) {
        View tab = inbox.tabLayout.getTabAt(i).getCustomView();
        TextView badge = tab.findViewById(R.id.tab_badge);
        // For two unread disputes this yields DISPUTE 2; with none the badge is hidden and only
        // DISPUTE remains.
        return text(tab, R.id.tab_text) + (badge.getVisibility() == View.VISIBLE ? " " + badge.getText() : "");
    }

    @Test
    public void bothTabsShowUnreadCountsAndACommentTapOpensItsThread() throws Exception {
        signIn("9400000011", "27AAAAA0000A1Z5");
        push(comment("41", "g1", "New comment"));
        push("{\"ntype\":\"dispute\",\"did\":\"42\",\"msg\":\"Reply received\"}");
        push("{\"ntype\":\"dispute\",\"did\":\"43\",\"msg\":\"Dispute edited\"}");
        NotificationActivity inbox = open();
        // One comment push and two dispute pushes give counts of 1 and 2.
        assertEquals("COMMENT 1, DISPUTE 2", tab(inbox, 0) + ", " + tab(inbox, 1));
        View disputeRow = boundRow(DisputeNotificationFragment.instance.recyclerView, 0);
        // The list is newest first, so the last pushed dispute is row 0.
        assertEquals("Dispute edited", text(disputeRow, R.id.tvTitle));

        View commentRow = boundRow(CommentNotificationFragment.instance.recyclerView, 0);
        // The comment row is titled with a company name, not with its message text.
        assertEquals("Asha Textiles", text(commentRow, R.id.tvTitle));
        commentRow.findViewById(R.id.llMain).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Comments.class.getName(), next.getComponent().getClassName());
        // Comments reads the thread from these (and marks the row read by gstNo once it loads)
        assertEquals("41 27AAAAA0000A1Z5 Asha Textiles notification", AppUtils.disputeId + " " + AppUtils.gstNo + " "
                + AppUtils.companyName + " " + AppUtils.source);
    }

    @Test
    public void aDisputeTapOpensTheDisputeMarkedReadAndRemoveAfterConfirmDeletesTheRow() throws Exception {
        String me = signIn("9400000012", "27AAAAA0000A1Z5");
        String did = addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 8 unpaid");
        push("{\"ntype\":\"dispute\",\"did\":\"" + did + "\",\"msg\":\"Reply received\"}");
        // A second dispute id, never added on the server, gives a row that stays unread and is
        // later removed.
        push("{\"ntype\":\"dispute\",\"did\":\"999\",\"msg\":\"Dispute edited\"}");
        NotificationActivity inbox = open();
        RecyclerView list = DisputeNotificationFragment.instance.recyclerView;

        // Row 1 is the older push, the dispute that exists on the server.
        boundRow(list, 1).findViewById(R.id.llMain).performClick();
        DisputeDetail detail = shownDetail(shadowOf(inbox).getNextStartedActivity());
        assertEquals("Invoice 8 unpaid", detail.disputeView.getText().toString());
        // Opening marks only that dispute's notification read: status 1 for it and 0 for the
        // other.
        assertEquals("1 0", db.getDisputeNotificationsByDid(did).get(0).status + " " + db.getDisputeNotificationsByDid("999").get(0).status);
        assertEquals("DISPUTE 1", tab(inbox, 1));

        // Row 0 is the unread one; removal asks first and deletes only after confirming, and
        // idling lets the list update.
        boundRow(list, 0).findViewById(R.id.ivRemove).performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getDisputeNotifications().size());
        assertEquals("Reply received", db.getDisputeNotifications().get(0).message);
        assertEquals(1, list.getAdapter().getItemCount());
        // The remaining row is already read, so the badge is hidden.
        assertEquals("DISPUTE", tab(inbox, 1));
    }
}
