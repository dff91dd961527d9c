/*
 * Checks the GSTIN detail screen opened from a gstno extra. It covers the profile header, the
 * disputes filed against that GSTIN, the filing-status tab, the tab of other GSTINs under the same
 * PAN, and tracking from the menu. open() is the shared entry point; it waits until the company
 * name is filled, which marks the profile load as done.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import app.adapter.SearchAgainstAdapter;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class GSTNoDetailTest extends AppTestBase {

    private GSTNoDetail open(String gstno) throws Exception {
        GSTNoDetail screen = buildHeld(GSTNoDetail.class, new Intent().putExtra("gstno", gstno));
        idleUntil(() -> screen.companyNameText.getText().length() > 0);
        return screen;
    }

    @Test
    public void showsTheProfileItsDisputesAndItsFilingStatus() throws Exception {
        String user = signIn("9200000001", "29BBBBB1111B1Z3");
        addDispute(server, user, "27AAAAA0000A1Z5", "Cheque returned");
        GSTNoDetail screen = open("27AAAAA0000A1Z5");
        assertEquals("Asha Textiles", screen.companyNameText.getText().toString());
        assertEquals("12 Mill Road,Pune,Maharashtra", screen.addressText.getText().toString());
        assertEquals("active", screen.gstStatusText.getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Tabs are indexed from zero, so index 2 is the third tab, labelled RELATED.
        assertEquals("RELATED", tabs.getTabAt(2).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rlData);
        // The disputes list fills asynchronously, so a row must be bound before it is read.
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("Cheque returned", text(list.getChildAt(0), R.id.tvDispute));

        tabs.getTabAt(1).select();
        // Selecting the filing tab swaps the adapter on the same list; waiting for the swap and
        // for rows together keeps stale dispute rows from being read.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter() == screen.filingAdapter && list.getChildCount() > 0);
        assertEquals(2, screen.filingAdapter.getItemCount());
        assertEquals("GSTR-1", text(list.getChildAt(0), R.id.tvRtype));
        assertEquals("Oct 2026", text(list.getChildAt(0), R.id.tvGMonth));
    }

    @Test
    public void theRelatedTabListsTheSamePansOtherGstinsAndKeepsThemWhenOneIsOpened() throws Exception {
        signIn("9200000002", "29BBBBB1111B1Z3");
        GSTNoDetail screen = open("27AAAAA0000A1Z5");
        TabLayout tabs = screen.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        RecyclerView list = screen.findViewById(R.id.rlData);
        // relatedAdapter is static and so is shared by every open instance of the screen.
        idleUntil(() -> list.getAdapter() == GSTNoDetail.relatedAdapter && list.getChildCount() > 0);
        assertEquals("27AAAAA0000A2Z4", text(list.getChildAt(0), R.id.tvTitle));
        assertEquals("Asha Rao", text(list.getChildAt(0), R.id.tvPersonname));

        // Tapping a related row starts another detail screen for that row's GSTIN.
        list.getChildAt(0).findViewById(R.id.llMain).performClick();
        GSTNoDetail related = open(shadowOf(screen).getNextStartedActivity().getStringExtra("gstno"));
        // The second screen loads its own related entries into the same static adapter, yet the
        // first screen's list must still show the original row.
        idleUntil(() -> GSTNoDetail.relatedAdapter.getItemCount() > 0);
        assertEquals("27AAAAA0000A2Z4", ((SearchAgainstAdapter) list.getAdapter()).getItem(0).title);
        assertEquals("Asha Exports", related.companyNameText.getText().toString());
    }

    @Test
    public void trackFromTheMenuPutsTheGstinOnTheWatchList() throws Exception {
        String user = signIn("9200000003", "29BBBBB1111B1Z3");
        GSTNoDetail screen = open("07DDDDD3333D1Z9");
        shadowOf(screen).clickMenuItem(R.id.action_trackgst);
        confirm();
        // Confirming the track dialog puts the GSTIN on the server's watch list, polled through
        // getTrackGST until exactly one entry is there.
        idleUntil(() -> post("getTrackGST", user, "{}").getAsJsonArray("responseData").size() == 1);
        // Once the GSTIN is tracked, the menu hides its track item.
        idleUntil(() -> !screen.menu.findItem(R.id.action_trackgst).isVisible());
    }
}
