/*
 * Tests reporting a dispute. Tapping the report icon on a dispute raised against the signed-in
 * business opens ReportResolved, and its submit posts the dispute id, email and message to the
 * server. Both ReportResolved and Reply keep an invalid form on screen without opening a dialog.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dispute.AgainstDisputeFragment;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class ReportResolvedTest extends AppTestBase {

    @Test
    public void theReportIconOfADisputeAgainstMeSendsAReportWithMyEmail() throws Exception {
        // The other business raises the dispute. The second signIn leaves the 27AAAAA0000A1Z5 user
        // as the app's session, so the dispute is against the user on screen.
        String other = signIn("9100000011", "24CCCCC2222C1Z1");
        signIn("9100000012", "27AAAAA0000A1Z5");
        String did = addDispute(server, other, "27AAAAA0000A1Z5", "Goods short by 40 units");
        DisputeDetail.disputeDetail = null; // a fresh run of the app: no detail screen opened yet
        DisputeDetail.reportMode = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AgainstDisputeFragment.current is static. Checking that it belongs to this MainActivity
        // keeps a fragment left over from an earlier test from satisfying the wait.
        idleUntil(() -> AgainstDisputeFragment.current != null && AgainstDisputeFragment.current.getActivity() == main
                && AgainstDisputeFragment.current.disputeAdapter.items.size() > 0);
        // boundRow builds and binds a fresh row through the adapter, so the click works even if
        // the RecyclerView has not laid out its children.
        boundRow(AgainstDisputeFragment.current.recyclerView, 0).findViewById(R.id.llReport).performClick();

        ReportResolved screen = Robolectric.buildActivity(ReportResolved.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, screen.emailLayout.getVisibility());
        screen.emailInput.setText("owner@asha.test");
        screen.messageInput.setText("The GSTIN in this dispute is fake");
        screen.submitButton.performClick();
        // The report reaches the stub server on a background thread, hence the wait. After that,
        // the success alert is confirmed and the screen finishes.
        idleUntil(() -> server.reports().size() == 1);
        JsonObject report = server.reports().get(0);
        assertEquals(did, report.get("did").getAsString());
        assertEquals("owner@asha.test", report.get("remail").getAsString());
        assertEquals("The GSTIN in this dispute is fake", report.get("rdetail").getAsString());
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm();
        idleUntil(screen::isFinishing);
    }

    @Test
    public void anEmptyDescriptionABadEmailAndAnEmptyReplyAreRefusedOnScreen() throws Exception {
        DisputeDetail.reportMode = true; // as the Report menu item and the report icons set it
        ReportResolved report = Robolectric.buildActivity(ReportResolved.class).setup().get();
        report.messageInput.setText("The GSTIN in this dispute is fake");
        // "owner@asha" fails the email check before the message is looked at. After that, a
        // message of only spaces still counts as empty.
        report.emailInput.setText("owner@asha");
        report.submitButton.performClick();
        assertEquals(report.getString(R.string.enter_valid_email), report.emailLayout.getError().toString());
        report.emailInput.setText("owner@asha.test");
        report.messageInput.setText("  ");
        report.submitButton.performClick();
        assertEquals(report.getString(R.string.enter_message), report.messageLayout.getError().toString());

        Reply reply = Robolectric.buildActivity(Reply.class).setup().get();
        reply.submitButton.performClick();
        assertEquals(reply.getString(R.string.enter_message), reply.messageLayout.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(report.isFinishing() || reply.isFinishing());
    }
}
