/*
 * Runs the signed-in home screen. A pager that cannot be swiped holds a home page and a dispute
 * page, and a curved bottom bar switches between them; there is also an add button, a help link
 * and a side drawer whose items open other screens or sign the user out. onCreate registers a
 * local receiver that closes the screen, then initView builds the views. When the device is
 * online, initView fetches the profile to fill the drawer header and static fields, registers a
 * second receiver that returns to the home page and refreshes it, and may start the privacy and
 * terms dialog chain. Views and profile values sit in static fields so fragments and other screens
 * can reach them after initView sets them, and onDestroy unregisters both receivers.
 */
package quadanor.vcredit.Acivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.scaleup.admin.library.curvedbottomnavigation.CurvedBottomNavigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;

import org.json.JSONObject;

import app.dispute.DisputeFragment;
import app.dispute.HomeFragment;
import app.dispute.SearchDataFragment;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.main.utils.ActivityCallback;
import app.utils.AppUtils;
import app.main.utils.MainPagerAdapter;
import app.utils.PreferenceStore;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;
import quadanor.vcredit.Utils.NonSwipeableViewPager;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ActivityCallback {

    /**
     * Registered in onCreate for the "changemobileotp" local broadcast; receiving it closes this
     * screen. A failure while finishing is printed and reported through ErrorReporter with the "f"
     * flag rather than rethrown.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "MainActivity", "", e.getMessage(), "f");
            }
        }
    };
    /**
     * These static view references are assigned in initView and read by fragments and other
     * screens; each new MainActivity overwrites them with its own views.
     */
    public static CoordinatorLayout bottomLayout;
    public static DrawerLayout drawerLayout;
    public static FloatingActionButton addButton;
    public static TextView helpText;
    public static CurvedBottomNavigation bottomNavigation;
    public static NavigationView navigationView;
    /**
     * Set from the profile's "gstno" field by fetchProfile; it stays empty until a profile call
     * succeeds.
     */
    public static String gstNo = "";
    /**
     * Set in onCreate and cleared in onBackPressed just before all activities are finished.
     */
    public static MainActivity instance = null;

    /**
     * Page 0 is HomeFragment and page 1 is DisputeFragment, in the order initView adds them; the
     * bottom bar, back handling and otpReceiver all select pages by these two indexes.
     */
    public NonSwipeableViewPager vpa;
    /**
     * Request code passed when AddDispute is started for a result.
     */
    public int addRequestCode = 100;

    @Override
    public void onResume() {
        super.onResume();
        if (addButton != null)
            addButton.setEnabled(true);
        if (HomeFragment.instance != null)
            HomeFragment.instance.unusedFlag = false;

        if (SearchDataFragment.currentInstance != null && SearchDataFragment.currentInstance.clickedView != null) {
            SearchDataFragment.currentInstance.clickedView.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are removed from the same LocalBroadcastManager they were registered
        // with: finishReceiver in onCreate and otpReceiver near the end of initView.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    /**
     * Filled from the profile's "utype" field by fetchProfile.
     */
    public static String userType = "";
    /**
     * Listens for the "message" local broadcast. Only when the "success" extra equals "success"
     * does it jump to the home page (index 0) and ask HomeFragment to reload; any exception is
     * printed and swallowed.
     */
    public BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String text = intent.getStringExtra("success");
                if (text.equals("success")) {
                    vpa.setCurrentItem(0);
                    HomeFragment.instance.refreshData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The network client that fetchProfile sends its request through.
     */
    public ApiClient apiClient = new ApiClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        // The "changemobileotp" action is the only broadcast that finishes this screen, and it is
        // registered before initView runs.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("changemobileotp"));
        initView();
    }

    /**
     * Every step runs inside one try block, so an exception at any step skips all later steps and
     * is reported under the "MainActivity.java init()" tag. For example, a missing view stops
     * otpReceiver registration, the privacy check and the header margin step.
     */
    public void initView() {
        Log.e("mainActivity", "called");
        try {
            Log.d("bannerUrl", "BannerDialog");
            AppUtils.initialize(this);

            // A notification that arrived before this screen opened is handled here: an open
            // NotificationActivity is switched to a tab, otherwise one is started. Type "comment",
            // or any type other than "dispute", selects tab 0, and only "dispute" selects tab 1;
            // an empty type gives tab 0.
            if (AppUtils.notificationPending) {
                if (NotificationActivity.instance != null) {
                    if (AppUtils.notificationType.equals("comment") || !AppUtils.notificationType.equals("dispute")) {
                        NotificationActivity.instance.setupTabs(0);
                    } else {
                        NotificationActivity.instance.setupTabs(1);
                    }
                } else {
                    Intent intent = new Intent(this, NotificationActivity.class);
                    startActivity(intent);
                }
            }

            getSupportFragmentManager();

            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.container);
            bottomLayout = (CoordinatorLayout) findViewById(R.id.bottom);

            vpa = (NonSwipeableViewPager) findViewById(R.id.viewpager);
            // The pager has its own try block, so an adapter failure is only printed and setup
            // goes on with the buttons and drawer.
            try {
                MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());

                // The order of the adds fixes the page indexes (Home 0, Dispute 1), and the titles
                // list is filled in the same order.
                HomeFragment homeFragment = new HomeFragment();
                adapter.fragments.add(homeFragment);
                adapter.titles.add("Home");

                DisputeFragment disputeFragment = new DisputeFragment(this);
                adapter.fragments.add(disputeFragment);
                adapter.titles.add("Dispute");

                vpa.setAdapter(adapter);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            addButton = (FloatingActionButton) findViewById(R.id.btnAdd);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before launch so a quick second tap cannot start
                    // another AddDispute, and onResume enables it again. REORDER_TO_FRONT brings
                    // an AddDispute already in the task to the front instead of stacking a new
                    // one.
                    addButton.setEnabled(false);
                    Intent addIntent = new Intent(getApplicationContext(), AddDispute.class);
                    addIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(addIntent, addRequestCode);
                }
            });

            helpText = findViewById(R.id.txt_help);

            helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addIntent = new Intent(getApplicationContext(), HelpSupport.class);
                    startActivity(addIntent);
                }
            });

            bottomNavigation = (CurvedBottomNavigation) findViewById(R.id.bar);
            bottomNavigation.setOnNavigationItemSelectedListener(
                    new BottomNavigationView.OnNavigationItemSelectedListener() {

                        // Every bottom-bar tap first keeps the drawer locked closed; drawerLayout
                        // is assigned further down in initView but is only read here once a tap
                        // happens. Home closes the home search and re-initialises HomeFragment,
                        // and dispute re-initialises DisputeFragment and shows its first inner
                        // page. Profile and logout are consumed by returning true with no action,
                        // and any other id returns false.
                        public boolean onNavigationItemSelected(MenuItem item) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            if (item.getItemId() == R.id.home) {
                                vpa.setCurrentItem(0);

                                try {
                                    HomeFragment.instance.searchView.closeSearch();
                                    HomeFragment.instance.initViews();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            } else if (item.getItemId() == R.id.dispute) {
                                vpa.setCurrentItem(1);

                                try {
                                    if (DisputeFragment.instance != null) {
                                        DisputeFragment.instance.initViews();
                                        DisputeFragment.instance.viewPager.setCurrentItem(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            } else if (item.getItemId() == R.id.profile) {
                                return true;
                            } else if (item.getItemId() == R.id.logout) {
                                return true;
                            }
                            return false;
                        }

                    });

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The drawer starts locked closed so it cannot be swiped open; bottom-bar taps and
            // onDrawerClosed apply the same lock again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The profile is requested only when a connection is present; otherwise the header,
            // helpText visibility and the static profile fields keep their defaults.
            if (AppUtils.isConnected(getApplicationContext())) {
                fetchProfile();
            }

            if (drawerLayout != null && drawerLayout instanceof DrawerLayout) {
                ((DrawerLayout) drawerLayout).setDrawerListener(new DrawerLayout.DrawerListener() {

                    @Override
                    public void onDrawerStateChanged(int newState) {
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // After every close the lock is applied again, so the drawer stays closed
                        // to swipes.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }
                });
            }

            // Asks the media scanner to scan the external storage root path; the completion
            // callback only logs the path.
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory() + File.separator}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("TAG", "Finished scanning " + path);
                }
            });

            // otpReceiver is registered only once setup reaches this step, unlike finishReceiver,
            // which is registered in onCreate.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("message"));

            // When the stored "privacyFlag" is "1", the stored JSON is parsed for its "privacy",
            // "terms" and "pid" values, the first two are kept in fields and the privacy dialog is
            // shown. A missing key or unparsable JSON throws into the outer catch, which also
            // skips adjustNavHeaderMargin.
            if (PreferenceStore.prefs().getString("privacyFlag", "").equals("1")) {

                JSONObject jsonObject = new JSONObject(PreferenceStore.prefs().getString("privcayPidAndText", ""));

                privacyUrl = jsonObject.getString("privacy");
                termsUrl = jsonObject.getString("terms");
                String pid = jsonObject.getString("pid");

                checkPrivacyTerms();
            }

            adjustNavHeaderMargin();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "MainActivity.java init()", "", e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Filled in initView before checkPrivacyTerms reads them; later reopenings of the privacy
     * dialog through showTermsDialog reuse the same values.
     */
    public String privacyUrl = "", termsUrl = "";

    /**
     * Shows the privacy dialog with the stored links. Accepting with flag false moves to
     * showTermsDialog, which can lead back here or sign the user out. Accepting with flag true, or
     * going back, does nothing, so the user stays on this screen.
     */
    public void checkPrivacyTerms() {

        try {
            AppUtils.showPrivacyDialog(MainActivity.this, getSupportFragmentManager(), privacyUrl, termsUrl,
                    new AppUtils.DialogListener() {
                        @Override
                        public void onBack(boolean flag) {

                        }

                        @Override
                        public void onAccept(boolean flag) {

                            if (!flag) {
                                showTermsDialog();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {

                if (vpa.getCurrentItem() == 0) {
                    boolean handled = false;

                    // All attached fragments are scanned for HomeFragment, and the loop stops at
                    // the first one that handles the press. If its search data container is
                    // visible, the search view is shown and the search closed. Otherwise an active
                    // search is closed. In every other case, including a visible data layout, the
                    // press is not handled and the app exits.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof HomeFragment) {

                            HomeFragment homeFragment = (HomeFragment) fragment;

                            if (homeFragment.searchDataContainer.getVisibility() == View.VISIBLE) {
                                homeFragment.searchView.setVisibility(View.VISIBLE);
                                homeFragment.searchView.closeSearch();
                                handled = true;
                            } else {
                                if (homeFragment.searchView.isSearching()) {
                                    homeFragment.searchView.closeSearch();
                                    handled = true;
                                } else if (homeFragment.dataLayout.getVisibility() == View.VISIBLE) {

                                }
                            }

                            if (handled) {
                                break;
                            }
                        }
                    }
                    if (!handled) {
                        instance = null;
                        ActivityHelper.finishAll();
                    }
                } else if (vpa.getCurrentItem() == 1) {
                    vpa.setCurrentItem(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The onActivityResult parameter of the same name hides this field, which is why that method
     * reads it through this.
     */
    public int resultCode = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The stored code is read but no result is handled.
        int code = this.resultCode;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();
            if (id == R.id.nav_profile) {
                Intent intent = new Intent(this, Profile.class);
                startActivity(intent);
            }
            if (id == R.id.nav_supported_by) {
                Intent intent = new Intent(this, SupportedBy.class);
                startActivity(intent);
            }
            if (id == R.id.nav_settings) {
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
            }
            if (id == R.id.nav_logout) {
                // Same steps as logout(): clears the stored login status, token, user id and
                // mobile number, opens Login with the exit animation and finishes this screen.
                PreferenceStore.setLoginStatus("0");
                PreferenceStore.setAuthToken("");
                PreferenceStore.setUserId("");
                PreferenceStore.setUserMobile("");

                Intent intent1 = new Intent(this, Login.class);
                startActivity(intent1);
                AppUtils.applyExitAnimation(this);
                finish();
            }

            if (id == R.id.nav_rateus) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (id == R.id.nav_share) {
                try {
                    // Builds a plain-text share with the app name as subject and a fixed
                    // recommendation text with store links, then shows a chooser; an exception
                    // here is ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application for your business protection and growth " + "\nDownload Now: \n" + "Android : "+"https://play.google.com/store/apps/details?id=com.example.app" +" \n\n iPhone : "+ "https://apps.apple.com/app/id1000000000");


                    startActivity(Intent.createChooser(shareIntent, "Choose one"));
                } catch (Exception e) {
                }
            }

            if (id == R.id.nav_helpsupport) {
                try {
                    Intent intent = new Intent(this, HelpAndSupport.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (id == R.id.nav_privacypolicy) {
                try {
                    // The privacy and terms items start the same PrivacyPolicyTermsCondition
                    // screen and differ only in the AppUtils.policyPage value set first: "homep"
                    // here, "homet" for terms.
                    AppUtils.policyPage = "homep";
                    Intent intent = new Intent(this, PrivacyPolicyTermsCondition.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (id == R.id.nav_terms) {
                try {
                    AppUtils.policyPage = "homet";
                    Intent intent = new Intent(this, PrivacyPolicyTermsCondition.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (id == R.id.nav_trackgst) {
                try {
                    Intent intent = new Intent(this, TrackGST.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "MainActivity.java navigation item click ID-" + item.getItemId(), "", e.getMessage(), "f");
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sends the "getProfile" request with an empty JSON body. Success needs HTTP 200 and a body
     * responseCode of "200". The method then stores gstNo, userType and the company name
     * (statically and in prefs) and the email (in prefs), sets helpText visibility from the "help"
     * pref and fills the drawer header. Any other outcome is reported through ErrorReporter with
     * the "f" flag, and transport failures are only logged.
     */
    public final void fetchProfile() {
        try {

            // Empty request body with surrounding quotes and escaped quotes stripped
            final String json = new com.google.gson.JsonObject().toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.example:8443/ws/login/", "getProfile", json, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                    try {

                        if (response.code() == 200) {

                            String res = response.body().toString();
                            Log.e("onResponse", "" + response.body().toString());

                            JSONObject jsonObject = new JSONObject(res);
                            String responseCode = jsonObject.getString("responseCode");

                            if (responseCode.equals("200")) {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getProfile", json, "", "s");

                                // "responseData" is read as a string and parsed again. getString
                                // returns the JSON text whether the server sends nested JSON text
                                // or an object, so both forms parse.
                                String result = jsonObject.getString("responseData");
                                JSONObject jsonObject1 = new JSONObject(result);
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("profile");
                                // Each getString throws if its key is missing. Values assigned
                                // before that point stay set, for example gstNo once "gstno" is
                                // read, while later fields and the header update are skipped.
                                String gstno = jsonObject2.getString("gstno");
                                gstNo = gstno;
                                String companyname = jsonObject2.getString("companyname");
                                String personname = jsonObject2.getString("personname");
                                String address = jsonObject2.getString("address");
                                String city = jsonObject2.getString("city");
                                String state = jsonObject2.getString("state");
                                String contactno = jsonObject2.getString("contactno");
                                String semail = jsonObject2.getString("email");

                                // Each value is written in its own edit and committed
                                // synchronously.
                                PreferenceStore.prefs().edit().putString("profileemail",semail).commit();
                                PreferenceStore.prefs().edit().putString("companyName",companyname).commit();
                                String notificaton = jsonObject2.getString("notification");
                                userType = jsonObject2.getString("utype");

                                Menu nav_Menu = navigationView.getMenu();

                                Log.e("help...", "" + PreferenceStore.prefs().getString("help", ""));
                                // The help link is shown only when the stored "help" value is "1";
                                // until the profile loads it keeps its layout default.
                                if (PreferenceStore.prefs().getString("help", "").equals("1")) {
                                    helpText.setVisibility(View.VISIBLE);
                                } else {
                                    helpText.setVisibility(View.GONE);
                                }

                                // The header is fetched again through findViewById rather than the
                                // navigationView field; both refer to R.id.nav_view.
                                View header = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);

                                TextView tvGstNo = (TextView) header.findViewById(R.id.tvGstNo);
                                tvGstNo.setText(gstno);

                                TextView tvCompanyname = (TextView) header.findViewById(R.id.tvCompanyname);
                                tvCompanyname.setText(companyname);

                                TextView tvMobileNo = (TextView) header.findViewById(R.id.tvMobileNo);
                                tvMobileNo.setText(contactno);

                                AppUtils.companyName = companyname;
                            } else {
                                String rm = jsonObject.getString("responseMessage");
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getProfile", json, rm, "f");
                            }

                        } else {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getProfile", json, "retrofit - " + response.code() + "--" + response.message(), "f");
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getProfile", json, "onResponse Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getProfile", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }

    }

    /**
     * Clears the four stored login values, opens Login with the exit animation and finishes this
     * screen; showTermsDialog calls it when the terms are declined.
     */
    public void logout() {

        PreferenceStore.setLoginStatus("0");
        PreferenceStore.setAuthToken("");
        PreferenceStore.setUserId("");
        PreferenceStore.setUserMobile("");

        Intent intent1 = new Intent(this, Login.class);
        startActivity(intent1);
        AppUtils.applyExitAnimation(this);
        finish();

    }

    /**
     * Confirmation step after the privacy dialog. Going back reopens the privacy dialog through
     * checkPrivacyTerms, so the two dialogs can alternate. Accepting with flag false signs out
     * through logout, and flag true does nothing.
     */
    public void showTermsDialog() {
        try {

            AppUtils.showConfirmDialog(this, getSupportFragmentManager(),
                    new AppUtils.DialogListener() {
                        @Override
                        public void onBack(boolean flag) {
                            checkPrivacyTerms();
                        }

                        @Override
                        public void onAccept(boolean flag) {

                            if (!flag) {
                                logout();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the header image, then works out the title bar height as the content view's top minus
     * the status bar height, taken from the visible frame's top. For example, a content top of 80
     * and a status bar of 24 gives 56.
     */
    public void adjustNavHeaderMargin() {
        try {
            NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view);
            View headerView = navigationView1.getHeaderView(0);
            final ImageView imageView = headerView.findViewById(R.id.imageView);


            Rect rectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int statusBarHeight = rectangle.top;
            int contentViewTop =
                    window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int titleBarHeight = contentViewTop - statusBarHeight;
            int margin = 0;

            // The computed margins are not applied to any view.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.setMargins(0, titleBarHeight, 0, margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
