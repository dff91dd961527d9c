/*
 * Shows notifications in two tabs, COMMENT (page 0) and DISPUTE (page 1), backed by
 * NotificationPagerAdapter. onCreate clears AppUtils.notificationPending, publishes the activity
 * in the static instance so MainActivity can switch tabs, builds the tabs with setupTabs(0) and
 * cancels all posted notifications. setupTabs may run more than once: it adds tabs only the first
 * time, replaces the adapter and listeners, then selects the requested page, and a pending
 * AppUtils.notificationType overrides that choice and is consumed. Going back, by key or by the up
 * arrow, finishes all activities.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.notification.ui.CommentNotificationFragment;
import app.notification.ui.DisputeNotificationFragment;
import app.notification.ui.NotificationPagerAdapter;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;
import quadanor.vcredit.pushChnNotification.MyFirebaseMessagingService;

public class NotificationActivity extends AppCompatActivity{

    /**
     * Set in onCreate and cleared on back and in onDestroy; MainActivity calls setupTabs on it
     * while it is non-null.
     */
    @SuppressLint("StaticFieldLeak")
    public static NotificationActivity instance = null;

    public Toolbar toolbar;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    @Override
    public void onBackPressed() {

        ActivityHelper.finishAll();
        instance = null;
        AppUtils.applyExitAnimation(this);
        finish();

    }


    @Override
    public void onResume() {
        super.onResume();
        if (DisputeNotificationFragment.instance != null &&DisputeNotificationFragment.instance.selectedView != null)
        {
            DisputeNotificationFragment.instance.selectedView.setEnabled(true);
        }

        if (CommentNotificationFragment.instance != null &&CommentNotificationFragment.instance.selectedView != null)
        {
        CommentNotificationFragment.instance.selectedView.setEnabled(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        try {

            AppUtils.notificationPending = false;
            instance = this;

            setupTabs(0);


            if(MyFirebaseMessagingService.notificationManager != null){
                MyFirebaseMessagingService.notificationManager.cancelAll();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All view work is passed to runOnUiThread, which runs it at once on the main thread or posts
     * it there from any other thread.
     */
    public void setupTabs(final int flag) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    toolbar = findViewById(R.id.toolbar);
                    toolbar.setTitle("Notification");

                    setSupportActionBar(toolbar);
                    getSupportActionBar().setTitle("Notification");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);

                    tabLayout = (TabLayout) findViewById(R.id.tab_layout);

                    // Tabs are added only while the layout is empty, so repeated calls do not
                    // duplicate them; the adapter is then sized from the tab count, which is 2
                    // here.
                    if (tabLayout.getTabCount() == 0) {
                        TabLayout.Tab tab1 = tabLayout.newTab();
                        tab1.setCustomView(R.layout.tab_badge);

                        TextView tab1Text = tab1.getCustomView().findViewById(R.id.tab_text);
                        tab1Text.setText("COMMENT");

                        tabLayout.addTab(tab1);

                        TabLayout.Tab tab2 = tabLayout.newTab();
                        tab2.setCustomView(R.layout.tab_badge);

                        TextView tab2Text = tab2.getCustomView().findViewById(R.id.tab_text);
                        tab2Text.setText("DISPUTE");

                        tabLayout.addTab(tab2);
                }

                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

                    viewPager = (ViewPager) findViewById(R.id.pager);

                    final NotificationPagerAdapter adapter = new NotificationPagerAdapter
                            (getSupportFragmentManager(), tabLayout.getTabCount());
                    viewPager.setAdapter(adapter);

                    // Old listeners are removed before new ones are added, so repeated calls do
                    // not stack them; the pager updates the tabs and a tab selection moves the
                    // pager, keeping the two in step.
                    viewPager.clearOnPageChangeListeners();
                    tabLayout.clearOnTabSelectedListeners();
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            viewPager.setCurrentItem(tab.getPosition());
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    });


                    // For example, flag 1 selects DISPUTE, but a pending type "comment" is reset
                    // to "" and moves to page 0. Because the first check clears the type, at most
                    // one of the two overrides applies.
                    viewPager.setCurrentItem(flag);

                    if (AppUtils.notificationType.equals("comment")) {
                        AppUtils.notificationType = "";
                        viewPager.setCurrentItem(0);
                    }
                    if (AppUtils.notificationType.equals("dispute")) {
                        AppUtils.notificationType = "";
                        viewPager.setCurrentItem(1);
                    }
                }
            });

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "NotificationActivity.java - init() ", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also finishes all activities.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so MainActivity starts a new NotificationActivity instead of calling setupTabs
        // on a destroyed one.
        instance = null;
    }
}
