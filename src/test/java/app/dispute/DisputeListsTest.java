package app.dispute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.DisputeDetailTest;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class DisputeListsTest extends AppTestBase {

    /** The first row of a list, bound by its adapter as the list binds it. */
    private static View firstRow(RecyclerView list) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        return row.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabsListTheDisputesIRaisedAndThoseAgainstMeAndOpenThem() throws Exception {
        String other = signIn("9100000021", "24CCCCC2222C1Z1");
        String me = signIn("9100000022", "27AAAAA0000A1Z5");
        DisputeDetailTest.addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 12 unpaid");
        DisputeDetailTest.addDispute(server, other, "27AAAAA0000A1Z5", "Goods short by 40 units");
        DisputeDetailTest.addDispute(server, other, "07DDDDD3333D1Z9", "Not mine");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> DisputeSubmittedFragment.instance != null && DisputeSubmittedFragment.instance.getActivity() == main
                && AgainstDisputeFragment.current != null && AgainstDisputeFragment.current.getActivity() == main
                && DisputeSubmittedFragment.instance.adapter.getItemCount() > 0
                && AgainstDisputeFragment.current.disputeAdapter.getItemCount() > 0);
        assertEquals("SUBMITTED", DisputeFragment.instance.tabLayout.getTabAt(0).getText().toString());
        assertEquals(2, DisputeSubmittedFragment.instance.adapter.getItemCount()); // the row and the page footer
        assertEquals(2, AgainstDisputeFragment.current.disputeAdapter.getItemCount());
        View mine = firstRow(DisputeSubmittedFragment.instance.recyclerView);
        View against = firstRow(AgainstDisputeFragment.current.recyclerView);
        assertEquals("29BBBBB1111B1Z3", text(mine, R.id.tvGstNo));
        assertEquals("Posted By - 9100000022", text(mine, R.id.tvMobileNo));
        assertEquals("Goods short by 40 units", text(against, R.id.tvDispute));

        mine.findViewById(R.id.llMain).performClick();
        DisputeDetail mineShown = DisputeDetailTest.start(server, shadowOf(main).getNextStartedActivity());
        idleUntil(() -> mineShown.dataLayout.getVisibility() == View.VISIBLE);
        assertEquals("Invoice 12 unpaid", mineShown.disputeView.getText().toString());
        assertTrue(mineShown.menu.findItem(R.id.action_edit).isVisible());
        assertFalse(mineShown.menu.findItem(R.id.action_trackgst).isVisible());
        against.findViewById(R.id.llMain).performClick();
        DisputeDetail againstShown = DisputeDetailTest.start(server, shadowOf(main).getNextStartedActivity());
        idleUntil(() -> againstShown.dataLayout.getVisibility() == View.VISIBLE);
        assertEquals("Goods short by 40 units", againstShown.disputeView.getText().toString());
        assertTrue(againstShown.menu.findItem(R.id.action_replay).isVisible());
    }
}
