/*
 * Follows a past search through a round trip. SearchHistoryActivity lists the saved entries and
 * filters them by typed text. The chosen entry is returned to MainActivity, whose HomeFragment
 * then shows that GSTIN's business in its SearchDataFragment.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import app.dispute.HomeFragment;
import app.dispute.SearchDataFragment;
import app.search.listener.HistoryClickListener;
import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class SearchHistoryActivityTest extends AppTestBase {

    @Test
    public void theChosenPastSearchGoesBackToHomeWhichSearchesItAgain() throws Exception {
        signIn("9400000001", "07DDDDD3333D1Z9");
        // Seeds two history entries under the preference key "searchhisotry", as a JSON array
        // holding a date, GSTIN, company and person for each.
        PreferenceStore.getPreferences().edit().putString("searchhisotry", "["
                + "{\"date\":\"01-02-2026 10:00\",\"gstno\":\"27AAAAA0000A1Z5\",\"companyname\":\"Asha Textiles\",\"personname\":\"Asha Rao\"},"
                + "{\"date\":\"02-02-2026 10:00\",\"gstno\":\"29BBBBB1111B1Z3\",\"companyname\":\"Bharat Electricals\",\"personname\":\"Bharat Kumar\"}]").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeFragment.instance is static, so it is checked against this MainActivity before use.
        idleUntil(() -> HomeFragment.instance != null && HomeFragment.instance.getActivity() == main);
        HomeFragment home = HomeFragment.instance;

        new HistoryClickListener(home.searchView).onClick(home.searchView);
        // HistoryClickListener starts the history screen for a result. The request is kept so the
        // result can later be delivered back to main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, request.intent).setup().get();
        RecyclerView rows = history.findViewById(R.id.rlSearchHistory);
        idleUntil(() -> rows.getChildCount() == 2);
        ((EditText) history.findViewById(R.id.etSearch)).setText("bharat");
        // The lowercase "bharat" leaves only the Bharat Electricals entry of the two.
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Bharat Electricals", text(rows.getChildAt(0), R.id.tvCompanyname));
        rows.getChildAt(0).findViewById(R.id.llMain).performClick();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());

        // Robolectric does not route a finished activity's result by itself, so it is handed to
        // main by hand with the original request intent.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        // The returned entry leads to a search whose result fragment appears in the
        // flSearchDataFragment container.
        idleUntil(() -> home.getChildFragmentManager().findFragmentById(R.id.flSearchDataFragment) != null);
        SearchDataFragment result = (SearchDataFragment) home.getChildFragmentManager().findFragmentById(R.id.flSearchDataFragment);
        idleUntil(() -> result.tvCompanyname.getText().toString().equals("Bharat Electricals"));
    }
}
