/*
 * Exercises the main screen after sign-in. It covers the drawer header profile, paging from the
 * bottom bar, the add and help shortcuts, and drawer items for tracking, rating, sharing and
 * logout. drawer() calls the navigation handler directly and returns whatever activity it started.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class MainActivityTest extends AppTestBase {

    private MainActivity open(String mobile) throws Exception {
        signIn(mobile, "27AAAAA0000A1Z5");
        // The help preference set to 1 is what makes the help text visible, as the first test
        // asserts.
        PreferenceStore.getPreferences().edit().putString("help", "1").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent drawer(MainActivity main, int item) {
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(item));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theShellShowsTheProfileAndOpensItsPages() throws Exception {
        MainActivity main = open("9500000001");
        // navigationView, bottomNavigation, addButton and helpText are static fields of
        // MainActivity, read through the class.
        View header = MainActivity.navigationView.getHeaderView(0);
        TextView company = header.findViewById(R.id.tvCompanyname);
        // The header fills only after the profile loads, so the test waits for the company name.
        idleUntil(() -> company.getText().toString().equals("Asha Textiles"));
        assertEquals("27AAAAA0000A1Z5", text(header, R.id.tvGstNo));
        assertEquals("9800000001", text(header, R.id.tvMobileNo));
        // The profile load also sets the static MainActivity.gstNo that other screens read.
        assertEquals("27AAAAA0000A1Z5", MainActivity.gstNo);

        // Bottom bar items select pager pages: dispute is page 1 and home is page 0.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.dispute);
        assertEquals(1, main.vpa.getCurrentItem());
        MainActivity.bottomNavigation.setSelectedItemId(R.id.home);
        assertEquals(0, main.vpa.getCurrentItem());

        MainActivity.addButton.performClick();
        assertEquals(AddDispute.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.helpText.isShown());
        MainActivity.helpText.performClick();
        assertEquals(HelpSupport.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(TrackGST.class.getName(), drawer(main, R.id.nav_trackgst).getComponent().getClassName());
    }

    @Test
    public void rateAndShareHandOffAndLogoutEndsTheSession() throws Exception {
        MainActivity main = open("9500000002");
        Intent rate = drawer(main, R.id.nav_rateus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store listing for the app's own package.
        assertEquals("http://play.google.com/store/apps/details?id=quadanor.vcredit", rate.getDataString());

        // Share is wrapped in a chooser, so the send intent is read from EXTRA_INTENT.
        Intent share = drawer(main, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download Now"));

        // Logout starts Login, resets the stored login status to 0 and finishes the main screen.
        assertEquals(Login.class.getName(), drawer(main, R.id.nav_logout).getComponent().getClassName());
        assertEquals("0", PreferenceStore.getLoginStatus());
        assertTrue(main.isFinishing());
    }
}
