/*
 * Runs the two dispute tabs of MainActivity against the test server. One user raises a dispute and
 * another raises two, only one of which names the signed-in GSTIN, so each tab should list exactly
 * one row. Rows are bound, checked and clicked, and the started DisputeDetail shows the matching
 * text and the menu items for the owner or the accused side. A second case signs in with no
 * disputes at all and checks that both tabs show their empty panels and still allow
 * pull-to-refresh.
 */
package app.dispute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class DisputeListsTest extends AppTestBase {

    @Test
    public void theTabsListTheDisputesIRaisedAndThoseAgainstMeAndOpenThem() throws Exception {
        String other = signIn("9100000021", "24CCCCC2222C1Z1");
        String me = signIn("9100000022", "27AAAAA0000A1Z5");
        addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 12 unpaid");
        addDispute(server, other, "27AAAAA0000A1Z5", "Goods short by 40 units");
        addDispute(server, other, "07DDDDD3333D1Z9", "Not mine");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragments are kept in static fields, so the wait also checks they belong to this
        // activity and not one from an earlier test.
        idleUntil(() -> DisputeSubmittedFragment.instance != null && DisputeSubmittedFragment.instance.getActivity() == main
                && AgainstDisputeFragment.current != null && AgainstDisputeFragment.current.getActivity() == main
                && DisputeSubmittedFragment.instance.adapter.getItemCount() > 0
                && AgainstDisputeFragment.current.disputeAdapter.getItemCount() > 0);
        assertEquals("SUBMITTED", DisputeFragment.instance.tabLayout.getTabAt(0).getText().toString());
        // Two adapter items: the single dispute row plus the paging footer.
        assertEquals(2, DisputeSubmittedFragment.instance.adapter.getItemCount()); // the row and the page footer
        // Only the dispute naming the signed-in GSTIN is listed here; the one against the other
        // GSTIN appears in neither tab.
        assertEquals(2, AgainstDisputeFragment.current.disputeAdapter.getItemCount());
        View mine = boundRow(DisputeSubmittedFragment.instance.recyclerView, 0);
        View against = boundRow(AgainstDisputeFragment.current.recyclerView, 0);
        assertEquals("29BBBBB1111B1Z3", text(mine, R.id.tvGstNo));
        assertEquals("Posted By - 9100000022", text(mine, R.id.tvMobileNo));
        assertEquals("Goods short by 40 units", text(against, R.id.tvDispute));

        mine.findViewById(R.id.llMain).performClick();
        DisputeDetail mineShown = shownDetail(shadowOf(main).getNextStartedActivity());
        assertEquals("Invoice 12 unpaid", mineShown.disputeView.getText().toString());
        // On the user's own dispute the edit action is shown and GST tracking is hidden.
        assertTrue(mineShown.menu.findItem(R.id.action_edit).isVisible());
        assertFalse(mineShown.menu.findItem(R.id.action_trackgst).isVisible());
        against.findViewById(R.id.llMain).performClick();
        DisputeDetail againstShown = shownDetail(shadowOf(main).getNextStartedActivity());
        assertEquals("Goods short by 40 units", againstShown.disputeView.getText().toString());
        // On a dispute raised against the user the reply action is shown.
        assertTrue(againstShown.menu.findItem(R.id.action_replay).isVisible());
    }

    @Test
    public void withNoDisputesBothEmptyPanelsCanBePulledToReload() throws Exception {
        signIn("9100000023", "27AAAAA0000A1Z5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> DisputeSubmittedFragment.instance != null && DisputeSubmittedFragment.instance.getActivity() == main
                && AgainstDisputeFragment.current != null && AgainstDisputeFragment.current.getActivity() == main
                && DisputeSubmittedFragment.instance.errorLayout.getVisibility() == View.VISIBLE
                && AgainstDisputeFragment.current.emptyLayout.getVisibility() == View.VISIBLE);
        // With no data the retry card stays hidden and only the empty panel shows.
        assertEquals(View.GONE, AgainstDisputeFragment.current.retryCard.getVisibility());
        assertTrue(DisputeSubmittedFragment.instance.swipeRefresh.isEnabled());
        assertTrue(AgainstDisputeFragment.current.swipeRefresh.isEnabled());
    }
}
