/*
 * Tests the dispute detail screen for both sides: the user who filed the dispute ("disputeSubmit")
 * and the user it is against ("disputeAgainst"). They check the fields shown, the records written
 * to the local database and the menu items. Those menu items change with role and status. The
 * resolve and reply flows run through the `ReportResolved` and `Reply` screens and back. Each test
 * files its dispute on the test server, opens the detail with `openDetail`, and reads views and
 * menu items through `item`.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.adapter.DisputeNotification;
import app.database.DatabaseHelper;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class DisputeDetailTest extends AppTestBase {

    private static MenuItem item(DisputeDetail detail, int id) {
        // Reads the item from the menu the screen keeps in its `menu` field, which reflects the
        // visibility and titles the screen set.
        return detail.menu.findItem(id);
    }

    @Test
    public void showsMyDisputeItsFilingsAndTheOwnersMenu() throws Exception {
        String me = signIn("9100000001", "27AAAAA0000A1Z5");
        String did = addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 12 unpaid");
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Stores a notification for the dispute with status "0"; opening the detail is expected to
        // change it to "1".
        db.insertDisputeNotification(new DisputeNotification(did, "New dispute", "0", 1L));
        DisputeDetail detail = openDetail(did, "disputeSubmit");
        assertEquals("29BBBBB1111B1Z3", detail.gstNoView.getText().toString());
        assertEquals("open", detail.statusView.getText().toString());
        assertEquals("Invoice 12 unpaid", detail.disputeView.getText().toString());
        // Type name and amount are checked as one joined string.
        assertEquals("Payment default - 25000", detail.dtypeNameView.getText().toString() + detail.damountView.getText());
        assertEquals("Kothrud", detail.policeStationView.getText().toString());
        assertEquals(View.GONE, detail.agentDetailCard.getVisibility());
        assertEquals(1, DisputeDetail.adapter.getItemCount());
        // Opening the detail also saves the dispute view in the local database.
        assertNotNull(db.getDisputeViewByDid(did));
        assertEquals("1", db.getDisputeNotificationsByDid(did).get(0).status);
        // For an open dispute of the user's own, the action reads Resolve, editing is offered and
        // reply is hidden.
        assertEquals(detail.getString(R.string.resolve), item(detail, R.id.action_reportORrespolved).getTitle().toString());
        assertTrue(item(detail, R.id.action_edit).isVisible());
        assertFalse(item(detail, R.id.action_replay).isVisible());

        detail.fileStatusLayout.performClick();
        // The file-status adapter exists only after the layout is tapped, so the test waits for it
        // before counting.
        idleUntil(() -> detail.fileStatusAdapter != null);
        assertEquals(1, detail.fileStatusAdapter.getItemCount());
    }

    @Test
    public void resolveClosesMyDisputeOnTheServer() throws Exception {
        String me = signIn("9100000002", "27AAAAA0000A1Z5");
        String did = addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 12 unpaid");
        DisputeDetail detail = openDetail(did, "disputeSubmit");
        shadowOf(detail).clickMenuItem(R.id.action_reportORrespolved);
        // Accepting the confirmation is what leads to `ReportResolved` being started.
        confirm();
        ReportResolved screen = Robolectric.buildActivity(ReportResolved.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The email field is hidden on the resolve path.
        assertEquals(View.GONE, screen.emailLayout.getVisibility());
        screen.messageInput.setText("Paid in full on 2 Nov");
        screen.submitButton.performClick();
        idleUntil(screen::isFinishing);
        JsonObject stored = server.disputes().get(0);
        assertEquals("resolved", stored.get("status").getAsString());
        assertEquals("Paid in full on 2 Nov", stored.get("rdetail").getAsString());
        // Back on the detail, the status updates to resolved. The action then becomes Report to
        // VCredit and edit is hidden.
        idleUntil(() -> detail.statusView.getText().toString().equals("resolved"));
        assertEquals(detail.getString(R.string.report_to_vcredit), item(detail, R.id.action_reportORrespolved).getTitle().toString());
        assertFalse(item(detail, R.id.action_edit).isVisible());
    }

    @Test
    public void aReplyToADisputeAgainstMeIsStoredAndShown() throws Exception {
        String other = signIn("9100000003", "24CCCCC2222C1Z1");
        // This user's GSTIN matches the disputed party, so the dispute filed next is against them.
        signIn("9100000004", "29BBBBB1111B1Z3");
        String did = addDispute(server, other, "29BBBBB1111B1Z3", "Goods short by 40 units");
        DisputeDetail detail = openDetail(did, "disputeAgainst");
        assertEquals(detail.getString(R.string.report_to_vcredit), item(detail, R.id.action_reportORrespolved).getTitle().toString());
        assertTrue(item(detail, R.id.action_replay).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_replay);
        confirm();
        Reply screen = Robolectric.buildActivity(Reply.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        screen.messageInput.setText("Sent the balance on 3 Nov");
        screen.submitButton.performClick();
        idleUntil(screen::isFinishing);
        assertEquals("Sent the balance on 3 Nov", server.disputes().get(0).get("reply").getAsString());
        assertEquals("Sent the balance on 3 Nov", detail.replayMessageView.getText().toString());
        // After replying, the reply text is shown and the reply item hides.
        assertFalse(item(detail, R.id.action_replay).isVisible());

        // Reopening reads the reply from the server, so the replied-by layout and message appear
        // without the earlier screen's state.
        DisputeDetail again = openDetail(did, "disputeAgainst");
        assertEquals(View.VISIBLE, again.repliedByLayout.getVisibility());
        assertEquals("Sent the balance on 3 Nov", again.replayMessageView.getText().toString());
        assertFalse(item(again, R.id.action_replay).isVisible());
    }
}
