/*
 * Feeds comment pushes into the messaging service as data messages. It then reads back what the
 * service stored in the local database and posted to the notification tray. One test shows that a
 * second comment for the same gstid updates the existing row instead of adding one. The other
 * shows that pushes are dropped while comment notifications are off and after logout.
 */
package quadanor.vcredit.pushChnNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.List;

import app.adapter.CommentNotification;
import app.database.DatabaseHelper;
import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.Acivity.MainActivity;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /** Delivers a data message as FCM does: the JSON body URL-encoded under "body". */
    public static void push(String json) throws Exception {
        Bundle data = new Bundle();
        data.putString("body", URLEncoder.encode(json, "UTF-8"));
        data.putString("message", "new");
        // A new service is created for every push, so nothing held in service fields carries over
        // between calls. Only the database rows and the tray entries, which the tests read,
        // persist.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    public static String comment(String did, String gstid, String msg) {
        // The GSTIN is fixed to the one the tests sign in with, and only gstid, did and msg vary.
        // Calls that reuse a gstid aim at the same stored row.
        return "{\"ntype\":\"comment\",\"did\":\"" + did + "\",\"gstid\":\"" + gstid
                + "\",\"gstno\":\"27AAAAA0000A1Z5\",\"companyname\":\"Asha Textiles\",\"msg\":\"" + msg + "\"}";
    }

    private static List<Notification> tray() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The tests read the service's stored rows through their own helper on the same application
     * context.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void commentPushIsStoredOncePerGstinAndPostedToTheTray() throws Exception {
        signIn("9400000001", "27AAAAA0000A1Z5");
        push(comment("11", "g1", "New comment & reply"));
        // The ampersand only matches if the service decodes the URL-encoded body before showing
        // it.
        assertEquals("New comment & reply", tray().get(0).extras.getString(Notification.EXTRA_TEXT));
        CommentNotification read = db.getCommentNotifications().get(0);
        // The row is marked read with "1" so the next check can show that the second push resets
        // its status.
        read.setRead("1");
        db.updateCommentNotification(read);

        push(comment("12", "g1", "Second"));
        List<CommentNotification> rows = db.getCommentNotifications();
        // The first row is updated in place rather than a second one added. Its did becomes 12 and
        // its status goes back to 0, but the message stays the first text and not "Second".
        assertEquals(1, rows.size());
        assertEquals("12 27AAAAA0000A1Z5 0 New comment & reply", rows.get(0).did + " " + rows.get(0).gstNumber + " "
                + rows.get(0).status + " " + rows.get(0).message);
        // Both pushes post a tray entry even though they share one row.
        assertEquals(2, tray().size());
    }

    @Test
    public void commentPushIsDroppedWhenCommentsAreOffOrAfterLogout() throws Exception {
        signIn("9400000003", "27AAAAA0000A1Z5");
        PreferenceStore.setCommentNotificationStatus("OFF");
        push(comment("31", "g3", "comments off"));
        // Comments are switched back on so that the second push is dropped by the logout alone.
        PreferenceStore.setCommentNotificationStatus("ON");
        Robolectric.buildActivity(MainActivity.class).setup().get().logout();
        push(comment("32", "g3", "signed out"));
        // Neither push left a row or a tray entry, one being dropped by the setting and the other
        // by the logout.
        assertTrue(db.getCommentNotifications().isEmpty());
        assertTrue(tray().isEmpty());
    }
}
