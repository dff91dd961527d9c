/*
 * Drives the home tab of MainActivity against the test server: the dispute feed with its viewed
 * markers and paging, the empty state with the notification bell, and the search box. A
 * 15-character GSTIN search opens a business card with dispute, filing and related tabs and is
 * saved to search history; a 10-character PAN search lists that PAN's GSTINs; other lengths are
 * refused with a toast. Disputes are seeded through the server's addDispute call, and local view
 * and notification rows through DatabaseHelper.
 */
package app.dispute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.adapter.DisputeNotification;
import app.database.DatabaseHelper;
import app.database.DisputeView;
import app.utils.PreferenceStore;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.GSTNoDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.Acivity.NotificationActivity;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class HomeFragmentTest extends AppTestBase {

    private HomeFragment openHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeFragment.instance is static, so the wait also requires it to belong to the activity
        // just built.
        idleUntil(() -> HomeFragment.instance != null && HomeFragment.instance.getActivity() == main);
        return HomeFragment.instance;
    }

    private void dispute(String user, String gstno, String company, String dtype) throws Exception {
        // The amount is fixed at 5000, and the form-encoded text "Unpaid+invoice" is expected back
        // later as "Unpaid invoice".
        post("addDispute", user, "{\"gstno\":\"" + gstno + "\",\"companyname\":\"" + company + "\",\"dtype\":\"" + dtype
                + "\",\"damount\":\"5000\",\"dispute\":\"Unpaid+invoice\"}");
    }

    private static SearchDataFragment search(HomeFragment home, String query) {
        home.searchView.setSearchString(query, true);
        home.searchView.search();
        // Runs the pending child transactions so the result fragment can be looked up at once;
        // when the search is refused nothing is added and null comes back.
        home.getChildFragmentManager().executePendingTransactions();
        return (SearchDataFragment) home.getChildFragmentManager().findFragmentById(R.id.flSearchDataFragment);
    }

    private static int eye(RecyclerView list, int row) {
        // Identifies the eye icon by the drawable resource it was created from.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.ivMore)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void theFeedShowsTheServersDisputesAndPagesOnToTheOldest() throws Exception {
        String other = signIn("9300000001", "29BBBBB1111B1Z3");
        dispute(other, "24CCCCC2222C1Z1", "Chandra Foods", "3");
        // Twenty-one disputes in all; the first one added is the oldest and should land beyond a
        // first page of 20.
        for (int i = 0; i < 20; i++) dispute(other, "27AAAAA0000A1Z5", "Asha Textiles", "1");
        signIn("9300000002", "07DDDDD3333D1Z9");
        // Index 20 is the last dispute added, which the feed shows first.
        String newest = server.disputes().get(20).get("did").getAsString();
        // Recording a view for the newest dispute gives row 0 the plain eye and leaves row 1 with
        // the coloured unviewed eye.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertDisputeView(new DisputeView(newest, "1"));
        HomeFragment home = openHome();
        RecyclerView list = home.homeRecyclerView;
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("Asha Textiles", text(list.getChildAt(0), R.id.tvCompanyname));
        // Dispute type "1" is shown by name.
        assertEquals("Payment default", text(list.getChildAt(0), R.id.tvDTypeName));
        assertEquals(R.drawable.ic_eye, eye(list, 0));
        assertEquals(R.drawable.ic_eye_colorprimary, eye(list, 1));

        list.getChildAt(1).findViewById(R.id.llMain).performClick(); // the detail marks the home row viewed
        DisputeDetail detail = buildHeld(DisputeDetail.class, shadowOf(home.getActivity()).getNextStartedActivity());
        // Opening the detail records the view, and the home row's eye switches to the viewed icon.
        idleUntil(() -> eye(list, 1) == R.drawable.ic_eye);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivDisputeHistory).getVisibility());

        assertTrue(list.canScrollVertically(1));
        list.scrollBy(0, 100000);
        idleUntil(() -> {
            // Each poll advances the main looper 600 ms, so a delayed next-page load can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // After paging, position 20 holds the oldest dispute, the only one for a different
            // company.
            return HomeFragment.disputeAdapter.getItemCount() > 20
                    && "Chandra Foods".equals(HomeFragment.disputeAdapter.getItem(20).companyName);
        });
    }

    @Test
    public void anEmptyFeedSaysNoDataFoundAndTheBellOpensTheInbox() throws Exception {
        signIn("9300000003", "07DDDDD3333D1Z9");
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Three unread dispute notifications, expected as the badge count "3" on the bell.
        for (int i = 0; i < 3; i++) db.insertDisputeNotification(new DisputeNotification(String.valueOf(i), "Reply", "0", i));
        HomeFragment home = openHome();
        idleUntil(() -> home.todayErrorLayout.isShown());
        assertEquals(home.getString(R.string.no_data_found), home.errorMessage.getText().toString());

        ArrayList<View> badge = new ArrayList<>();
        home.searchView.findViewsWithText(badge, "3", View.FIND_VIEWS_WITH_TEXT);
        ((View) badge.get(0).getParent()).performClick();
        assertEquals(NotificationActivity.class.getName(), nextStarted(home.getActivity()).getComponent().getClassName());
    }

    @Test
    public void aGstinSearchShowsTheBusinessCardTabsAndFilingsAndIsKeptInHistory() throws Exception {
        dispute(signIn("9300000004", "29BBBBB1111B1Z3"), "27AAAAA0000A1Z5", "Asha Textiles", "2");
        signIn("9300000005", "07DDDDD3333D1Z9");
        HomeFragment home = openHome();
        SearchDataFragment result = search(home, "27AAAAA0000A1Z5");
        idleUntil(() -> result.tvCompanyname.getText().toString().equals("Asha Textiles"));
        assertEquals("27AAAAA0000A1Z5", home.gstNoView.getText().toString());
        assertEquals("12 Mill Road,Pune,Maharashtra", result.tvAddress.getText().toString());
        assertEquals("active", result.txtGstStatus.getText().toString());
        // The third tab carries the RELATED title.
        assertEquals("RELATED", result.tabs.getTabAt(2).getText().toString());
        // Only the one seeded dispute against this GSTIN is listed under the disputes tab.
        idleUntil(() -> result.rlData.getChildCount() == 1);
        assertEquals("Unpaid invoice", text(result.rlData.getChildAt(0), R.id.tvDispute));
        assertEquals("9300000004", text(result.rlData.getChildAt(0), R.id.tvCreateBy));
        // Both the search history and the suggestion list are JSON arrays whose first entry is the
        // GSTIN just searched.
        assertEquals("27AAAAA0000A1Z5", new JSONArray(PreferenceStore.getSearchHistory()).getJSONObject(0).getString("gstno"));
        assertEquals("27AAAAA0000A1Z5", new JSONArray(PreferenceStore.getSuggestionList()).getJSONObject(0).getString("item"));

        result.tabs.getTabAt(1).select();
        // Selecting the filings tab swaps the list's adapter; its two filings start with GSTR-1.
        idleUntil(() -> result.rlData.getAdapter() == result.fileStatusAdapter && result.rlData.getChildCount() > 0);
        assertEquals(2, result.fileStatusAdapter.getItemCount());
        assertEquals("GSTR-1", text(result.rlData.getChildAt(0), R.id.tvRtype));

        result.tabs.getTabAt(0).select();
        // Going back to the first tab restores the shared dispute adapter, whose row opens the
        // dispute detail.
        idleUntil(() -> result.rlData.getAdapter() == SearchDataFragment.disputeAdapter && result.rlData.getChildCount() > 0);
        result.rlData.getChildAt(0).findViewById(R.id.llMain).performClick();
        assertEquals("Unpaid invoice", shownDetail(shadowOf(home.getActivity()).getNextStartedActivity()).disputeView.getText().toString());
    }

    @Test
    public void aPanSearchListsItsGstinsWhichOpenTheirProfile() throws Exception {
        signIn("9300000006", "07DDDDD3333D1Z9");
        HomeFragment home = openHome();
        SearchDataFragment result = search(home, "AAAAA0000A");
        // A 10-character PAN lists its two GSTINs as rows, and the business-card tabs stay hidden.
        idleUntil(() -> result.rlData.getChildCount() == 2);
        assertEquals(View.GONE, result.tabs.getVisibility());
        assertEquals("27AAAAA0000A1Z5", text(result.rlData.getChildAt(0), R.id.tvTitle));
        assertEquals("Asha Exports", text(result.rlData.getChildAt(1), R.id.tvCompanyname));

        result.rlData.getChildAt(1).findViewById(R.id.llMain).performClick();
        Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(GSTNoDetail.class.getName(), next.getComponent().getClassName());
        // The profile screen receives the GSTIN of the row clicked, here the second one.
        assertEquals("27AAAAA0000A2Z4", next.getStringExtra("gstno"));
    }

    @Test
    public void searchesOfOtherLengthsAreRefused() throws Exception {
        signIn("9300000007", "07DDDDD3333D1Z9");
        HomeFragment home = openHome();
        // An 11-character and a 16-character query, neither a PAN nor a GSTIN length.
        for (String query : new String[]{"27AAAAA0000", "27AAAAA0000A1Z5X"}) {
            // Reset per query so the latest toast comes from this search.
            ShadowToast.reset();
            assertNull(search(home, query));
            assertEquals("Please Enter Valid GST No. or Pan No.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, home.searchDataContainer.getVisibility());
        }
    }
}
