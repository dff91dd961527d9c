/*
 * Shows the files in AddDispute.uploadedFiles as swipeable pages, one EvidenceDetailFragment2 per
 * file, opening at the index passed in the launching intent. setupPager wires the toolbar, pager,
 * adapter and page listener. It runs from onCreate and runs again from onRestoreInstanceState with
 * the saved indices. The page listener keeps filePath, fileName, currentPos and position in step
 * with the visible page, and signals the outgoing and incoming fragments through PlaybackCallback.
 * The pager, toolbar and this instance sit in static fields so the static hideToolbar and
 * showToolbar work without an activity reference; onDestroy clears them.
 */
package quadanor.vcredit.Acivity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.api.ErrorReporter;
import app.dispute.EvidenceDetailFragment;
import app.dispute.EvidenceDetailFragment2;
import app.dispute.PlaybackCallback;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.CustomViewPager;
import quadanor.vcredit.Utils.ExtApp;

public class SelectdFileSlider extends AppCompatActivity {

    /**
     * These are static so hideToolbar, showToolbar and other classes can reach the current slider;
     * they are set in setupPager and cleared in onDestroy.
     */
    public static CustomViewPager viewPager;
    public static Context sliderContext;
    public static Toolbar toolbar;
    /**
     * True from onCreate until back is pressed.
     */
    public static boolean isActive;
    public FilePagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    public ArrayList<File> files;

    /**
     * currentPos is the page last handled by the page listener and is read before being
     * overwritten, so inside onPageSelected it names the outgoing page; position is the page to
     * show, first taken from the intent.
     */
    public int currentPos = 0;
    public int position = 0;
    public String filePath = "";
    public String fileName = "";



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // isActive is cleared after the default back handling, then the exit transition is
            // applied and the activity finished.
            isActive = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        AppUtils.applyExitTransition(this);
        finish();

    }

    /**
     * Slides the toolbar up by 112 pixels over 200 ms and sets it GONE once the animation ends, so
     * it stops taking layout space; showToolbar reverses this. An exception, such as a null
     * toolbar after onDestroy, is caught and printed.
     */
    public static void hideToolbar() {
        try {
            final Toolbar tool = toolbar;
            if(viewPager != null){
                tool.animate()
                        .translationY(-112)
                        .setDuration(200L)
                        .withEndAction(new Runnable() {  //Add a callback after animation
                            @Override
                            public void run() {
                                tool.setVisibility(View.GONE);  //hiding at the end of the animation
                            }
                        })
                        .start();  //start the animation !
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void showToolbar() {
        try {
            ViewGroup tool = toolbar;
            // The toolbar is made visible before the slide back to translation 0, because a GONE
            // view would not show the animation.
            tool.setVisibility(View.VISIBLE);
            tool.animate()
                    .translationY(0)    // this is the original position of toolbar
                    .setDuration(200L)
                    .start();  //Start animation
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectedfile_view_slider);
        isActive = true;

        // The intent extra "pos" is a decimal string; Integer.parseInt throws on a missing or
        // non-numeric value, and this call sits outside any try block.
        position = Integer.parseInt(getIntent().getStringExtra("pos"));
        setupPager();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static references are cleared only while they still point at this instance, so a
        // newer slider that has already run setupPager keeps its own.
        if (sliderContext == this) {
            viewPager = null;
            sliderContext = null;
            toolbar = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the player held statically by EvidenceDetailFragment when the screen leaves
            // the foreground; a null helper only prints the exception.
            EvidenceDetailFragment.playerHelper.pause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Restores the indices and file details that onSaveInstanceState wrote, then rebuilds
            // the pager so it opens on the saved page rather than the intent's page.
            position = savedInstanceState.getInt("pos");
            currentPos = savedInstanceState.getInt("currentpos");
            fileName = savedInstanceState.getString("fileName");
            filePath = savedInstanceState.getString("downloadUrl");
            setupPager();
        }catch (Exception e){
            new ErrorReporter().sendLog(ExtApp.getAppContext(),"SelecedFileSlider.java onRestoreInstanceState ","","Exception - " + e.getMessage(),"f");
            e.printStackTrace();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            ((PlaybackCallback) adapter.getItem(currentPos)).onPrepared();
            outState.putInt("pos", position);
            outState.putInt("currentpos", currentPos);
            outState.putString("fileName", fileName);
            outState.putString("downloadUrl", filePath);
        }catch (Exception e){
            new ErrorReporter().sendLog(ExtApp.getAppContext(),"SelecedFileSlider.java onSaveInstanceState ","","Exception - " + e.getMessage(),"f");
            e.printStackTrace();
        }
    }

    public void setupPager() {



        try {
            sliderContext = this;

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            viewPager = (CustomViewPager) findViewById(R.id.viewPager);
            files = AddDispute.uploadedFiles;
            // position must be a valid index into AddDispute.uploadedFiles; an out-of-range value
            // throws here, is reported through ErrorReporter, and leaves the pager without an
            // adapter.
            filePath = files.get(position).getAbsolutePath();
            fileName = files.get(position).getName();

            adapter = new FilePagerAdapter(getSupportFragmentManager());

            // A listener left from an earlier setupPager call is removed first, so a rebuilt pager
            // does not fire both the old and the new listener.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // Keeps every other page alive off screen so each fragment in adapter.fragments stays
            // created while swiping. For example, 5 files give a limit of 4.
            viewPager.setOffscreenPageLimit(AddDispute.uploadedFiles.size() - 1);
            viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(files.get(position).getName());
                    }
                    filePath = files.get(position).getAbsolutePath();
                    fileName = files.get(position).getName();
                    ((PlaybackCallback) adapter.getItem(currentPos)).onPrepared();
                    ((PlaybackCallback) adapter.fragments.get(position)).onReleased();
                    currentPos = position;
                    SelectdFileSlider.this.position = position;
                showToolbar();
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(files.get(position).getName());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

            }

        }catch (Exception e){
            new ErrorReporter().sendLog(ExtApp.getAppContext(),"SelecedFileSlider.java init() ","","Exception - " + e.getMessage(),"f");
            e.printStackTrace();

        }

    }



    /**
     * Builds one fragment per uploaded file up front, giving each the file, its name and its
     * index.
     */
    public class FilePagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public FilePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            for (int i = 0; i < AddDispute.uploadedFiles.size(); i++) {
                fragments.add(new EvidenceDetailFragment2(AddDispute.uploadedFiles.get(i), AddDispute.uploadedFiles.get(i).getName(), i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentManager may return an existing fragment, such as one restored after
            // recreation, instead of the one built in the constructor. Storing it keeps fragments
            // pointing at the live instance that the page listener and onSaveInstanceState cast to
            // PlaybackCallback.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
