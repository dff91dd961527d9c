/*
 * Shows a two-tab list of disputes, submitted and against, fetched page by page from a remote
 * service into one RecyclerView. initViews builds the tabs and pager after inflation. setupAndLoad
 * resets all paging state, rebuilds both adapters and the endless-scroll listener, and calls
 * fetchDisputes. fetchDisputes picks the service method from selectedTab, parses the responseData
 * array into that tab's adapter, and then either adds a trailing progress row or marks the last
 * page. Scrolling calls loadNextPage, which advances the page counters and fetches again;
 * showErrorState swaps the list for an empty or retry panel.
 */
package app.dispute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.AgainstDispute;
import app.adapter.CommentAdapter;
import app.adapter.DisputeItem2;
import app.adapter.SubmittedAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.core.util.EndlessScrollListener;
import shared.util.text.format.ExceptionFormatter;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class DisputeFragment extends Fragment {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Static, so it outlives this fragment instance; setupAndLoad replaces it on every reload, and
     * onDestroy nulls it only when this is the current instance.
     */
    public static CommentAdapter againstAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public TabLayout.OnTabSelectedListener onTabSelectedListener;
    public TabLayout tabLayout;
    /**
     * Index of the active tab: 0 means submitted and any other value means against. It chooses the
     * adapter that is attached and the service method that is called.
     */
    public int selectedTab = 0;
    public View rootView;
    public MainActivity activity;
    public ViewPager viewPager;
    public LinearLayout emptyLayout;
    public TextView messageText;
    public CardView errorCard;

    /**
     * Re-enables the row that a click handler disabled before opening the detail screen, once the
     * adapter for the current tab exists; the row stays disabled from the tap until the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(selectedTab == 0){
            if(submittedAdapter != null) {
                if(clickedItemView!=null)
                    clickedItemView.setEnabled(true);
            }
        }else{
            if(againstAdapter != null) {
                if(clickedItemView!=null)
                    clickedItemView.setEnabled(true);
            }
        }
        Log.d("onresumework", "onResume");
    }
    /**
     * Set by a refresh broadcast. After the next submitted-tab page is added, the list scrolls to
     * AppUtils.selectedPosition and the flag is cleared; the against tab leaves it set.
     */
    public boolean scrollToTopPending = false;
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // getStringExtra returns null when the extra is absent, so equals throws and the
                // catch reports it like any other failure. Only the exact text "true" triggers a
                // full reload.
                if (intent.getStringExtra("message").equals("true")){
                    scrollToTopPending = true;
                    setupAndLoad();
                    AppUtils.notifyRefreshed(getActivity());
                }
            }catch(Exception ex) {
                ErrorReporter reporter = new ErrorReporter();
                reporter.sendLog(ExtApp.getAppContext(), "DisputeFragment.java - mMessageReceiver", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder(" Exception - "))
                        , "f");
                ex.printStackTrace();
            }
        }
    };


    /**
     * Delegates with a null activity; onCreateView then takes the host from getActivity, which
     * must be a MainActivity or the cast fails.
     */
    public DisputeFragment(){
        this(null);
    }

    public DisputeFragment(MainActivity act){
        this.activity = act;
        // Selecting a tab records it in selectedTab. Selecting or reselecting a tab moves the pager
        // to that tab's index and the indicator to the same index with offset 0. Pager swipes
        // reach the tabs through the listener added in initViews.
        this.onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                tabLayout.setScrollPosition(tab.getPosition(),0,true);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tabLayout.setScrollPosition(tab.getPosition(),0,true);
            }
        };
    }
    /**
     * Set to the newest instance in onCreateView. onDestroy compares against it, so destroying an
     * older fragment does not clear the statics that a newer one uses.
     */
    public static DisputeFragment instance;
    public static ShimmerFrameLayout shimmerLayout;

    /**
     * currentPage moves in loadMoreItems, maxPage in loadNextPage, and setupAndLoad resets both.
     * On a first load currentPage 0 and maxPage 1 differ, so the first non-empty page gets a
     * progress row.
     */
    public int initialPage = 0, currentPage = initialPage, maxPage = 1;
    /**
     * lastPageReached tells the scroll listener that no more pages exist; loadingMore reports a
     * page load in flight. Both are reset in setupAndLoad.
     */
    public boolean lastPageReached = false, loadingMore = false;
    /**
     * Selects which branch fetchDisputes uses to add items. setupAndLoad and loadNextPage both set
     * it to false.
     */
    public boolean appending=false;



    public LinearLayoutManager layoutManager;
    /**
     * When true, fetchDisputes shows the shimmer placeholder instead of the refresh spinner;
     * loadNextPage turns it off for later pages.
     */
    public boolean showShimmer = true;

    public static SubmittedAdapter submittedAdapter;

    public View clickedItemView;
    /**
     * While retryCount is below maxRetry, further pages are requested. Once it reaches maxRetry,
     * loadMoreItems and loadNextPage stop fetching. setupAndLoad resets both.
     */
    public int maxRetry = 1, retryCount = 0;

    // page number sent to the server
    public int apiPage = 1;

    /**
     * One client per fragment. Its isCancelled state makes showErrorState ignore results that
     * arrive after cancel.
     */
    public ApiClient apiClient = new ApiClient();

    /**
     * Reloads the visible tab from page 1: it cancels the pending request, resets the paging
     * counters, builds fresh adapters and a fresh scroll listener, then fetches. Any exception is
     * reported and rethrown wrapped, so callers such as the broadcast receiver and the refresh
     * listener must catch it. initViews must have run first, and the swipe, empty-layout and
     * message views must be set.
     */
    public void setupAndLoad() throws Exception {
        try{
            Log.d("callmeapi", "VideoListConst");
            if (AppUtils.isNetworkAvailable(getContext())) {
                apiClient.cancel();
                refreshEndOffset = 50;
                swipeRefreshLayout.setProgressViewOffset(true, 0, refreshEndOffset);

                initialPage  = 0;
                currentPage  = initialPage;
                maxPage      = 1;
                appending    = false;
                loadingMore  = false;
                lastPageReached = false;
                showShimmer = true;

                maxRetry = 1;
                retryCount = 0;
                apiPage = 1;
                // Both adapters are rebuilt on every reload, though only the one for selectedTab
                // is attached. The other is still read and trimmed by fetchDisputes and by the
                // page check in loadMoreItems.
                submittedAdapter = new SubmittedAdapter(getContext(), getActivity(), new SubmittedAdapter.SubmittedListener() {
                    @Override
                    public void onCommentClick(View v, int pos) {}

                    @Override
                    public void onItemClick(View v, int pos) {
                        try {
                            clickedItemView   = v;
                            // The row stays disabled until onResume re-enables it.
                            clickedItemView.setEnabled(false);
                            // The tab type, position and dispute id are passed through these
                            // AppUtils statics. The intent carries only the fromSubbmited extra.
                            AppUtils.disputeType = "disputeSubmit";
                            AppUtils.selectedPosition = pos;
                            AppUtils.selectedDisputeId = submittedAdapter.getItem(pos).id;
                            Intent intent = new Intent(getContext(), DisputeDetail.class);
                            intent.putExtra("fromSubbmited", "true");
                            startActivity(intent);
                        } catch (Exception ex) {
                            ErrorReporter errorReporter = new ErrorReporter();
                            errorReporter.sendLog(ExtApp.getAppContext(), "DisputeFragment.java adapter onItemClick", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder("Exception - "))
                                    , "f");
                            ex.printStackTrace();
                        }
                    }
                });

                againstAdapter = new CommentAdapter(getContext(), getActivity(), new CommentAdapter.CommentActionListener() {
                    @Override
                    public void onCommentClick(View v, int pos) {}
                    @Override
                    public void onItemClick(View v, int pos) {
                        try {
                            clickedItemView   = v;
                            clickedItemView.setEnabled(false);
                            AppUtils.disputeType = "disputeAgainst";
                            AppUtils.selectedPosition = pos;
                            // The id is read from the adapter's items list at the tapped position;
                            // an out-of-range position throws and is reported by the catch.
                            AppUtils.selectedDisputeId = againstAdapter.items.get(pos).id;
                            Intent intent = new Intent(getContext(), DisputeDetail.class);
                            startActivity(intent);
                        } catch (Exception ex) {
                            ErrorReporter errorReporter = new ErrorReporter();
                            errorReporter.sendLog(ExtApp.getAppContext(), "DisputeFragment.java adapter1 onItemClick", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder("Exception - "))
                                    , "f");
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onReportClick(View v, int pos) {
                        try {
                            AppUtils.reportDispute(getActivity(), againstAdapter.items.get(pos).id);
                        } catch (Exception ex) {
                            ErrorReporter errorReporter = new ErrorReporter();
                            errorReporter.sendLog(ExtApp.getAppContext(), "DisputeFragment.java adapter onReportClick", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder("Exception - "))
                                    , "f");
                            ex.printStackTrace();
                        }
                    }
                });

                getContext();
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                // Only the active tab's adapter is attached and emptied, so the list shows one
                // tab's data at a time.
                if (selectedTab == 0) {
                    recyclerView.setAdapter(submittedAdapter);
                    submittedAdapter.clearAll();
                } else {
                    recyclerView.setAdapter(againstAdapter);
                    againstAdapter.clearItems();
                }
                // Clearing first keeps repeated reloads from stacking scroll listeners, each of
                // which would request pages on its own.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    // Running sum of vertical scroll deltas; 0 means the list is back at its start
                    // position.
                    private int scrolledY = 0;

                    @Override
                    public int getTotalPageCount() {
                        return maxPage;
                    }

                    @Override
                    public boolean isLastPage() {
                        return lastPageReached;
                    }

                    @Override
                    public boolean isLoading() {
                        return loadingMore;
                    }

                    @Override
                    public void loadMoreItems() {
                        // Marks a load as in flight and advances currentPage before deciding
                        // whether to fetch.
                        loadingMore = true;
                        currentPage = currentPage + 1;

                        // Once maxRetry is reached, no page is fetched and maxPage is raised to
                        // 1000 instead.
                        if (retryCount >= maxRetry) {
                            maxPage = 1000;
                        } else {
                            // After 500 ms the next page is requested only when either adapter
                            // holds more than 10 items. Otherwise nothing is fetched and
                            // loadingMore stays true.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SubmittedAdapter baseList = submittedAdapter;
                                    if (baseList.items.size() > 10 || againstAdapter.items.size() > 10) {
                                        loadNextPage();
                                    }
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onStateChanged(RecyclerView recyclerView, int newState) {}

                    @Override
                    public void onScrolledBy(RecyclerView recyclerView, int dx, int dy) {
                        scrolledY += dy;
                        // At the top, pull-to-refresh is allowed again with its normal 50 px end
                        // offset.
                        if (scrolledY == 0) {
                            swipeRefreshLayout.setEnabled(true);
                            refreshEndOffset = 50;
                            swipeRefreshLayout.setProgressViewOffset(true, 0, refreshEndOffset);
                        } else {
                            // keep the refresh indicator centred while the list is scrolled
                            swipeRefreshLayout.setEnabled(false);
                            Rect yRect = new Rect();
                            swipeRefreshLayout.getDrawingRect(yRect);
                            swipeRefreshLayout.setProgressViewOffset(false, 0, yRect.centerY()
                                    - swipeRefreshLayout.getProgressCircleDiameter() / 2);
                            // Re-posting on every scroll event restarts the 15 second timer, so
                            // the bottom bar returns 15 seconds after the last scroll away from
                            // the top.
                            handler.removeCallbacks(showHeaderRunnable);
                            handler.postDelayed(showHeaderRunnable, 15000);
                        }
                    }
                });
                if (AppUtils.isNetworkAvailable(getContext())) {
                    fetchDisputes();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    showErrorState(1, true, getString(R.string.internet_connection_error));
                }
            }else {
                showErrorState(1, true, getString(R.string.internet_connection_error));
            }

        }catch(Exception ex){
            ErrorReporter reporter = ExceptionFormatter.reporter(ex);
            reporter.sendLog(ExtApp.getAppContext(), "DisputeFragment.java - callme()", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder(" Exception - "))
                    , "f");
            throw new Exception(ex);
        }
    }

    /**
     * Posts showHeaderRunnable. Because it is shared with the scroll listener, removeCallbacks
     * there can drop the earlier post.
     */
    public final Handler handler = new Handler();
    /**
     * End offset, in pixels, of the refresh spinner while the list is at its top.
     */
    public int refreshEndOffset = 50;
    /**
     * Looks up the toolbar, tab strip and pager through rootView, so it must run after inflation
     * in onCreateView. Failures are reported and swallowed, which leaves later fields null.
     */
    public void initViews(){
        try {
            recyclerView = rootView.findViewById(R.id.rlSubmitted);
            toolbar = rootView.findViewById(R.id.toolbar);
            toolbar.setTitle("DISPUTE");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MainActivity.drawerLayout != null) {
                        MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        MainActivity.drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            });

            // If the view is recreated on an existing instance, the old tab strip is emptied
            // before the new one is looked up.
            if (tabLayout != null)
                tabLayout.removeAllTabs();

            RecyclerView recyclerView1 = rootView.findViewById(R.id.rlAgainst);
            tabLayout = rootView.findViewById(R.id.tab_layout);
            // Tabs are added only to an empty strip, giving index 0 to SUBMITTED and 1 to AGAINST,
            // which matches selectedTab.
            if (tabLayout.getTabCount() == 0) {
                TabLayout.Tab submittedTab = tabLayout.newTab();
                submittedTab.setText("SUBMITTED");
                tabLayout.addTab(submittedTab);
                TabLayout.Tab againstTab = tabLayout.newTab();
                againstTab.setText("AGAINST");
                tabLayout.addTab(againstTab);
            }

            // 0 is TabLayout.GRAVITY_FILL, which spreads the two tabs across the full width.
            tabLayout.setTabGravity(0);
            viewPager = rootView.findViewById(R.id.pager);

            // The pager gets one page per tab. TabLayoutOnPageChangeListener moves the tab
            // indicator on swipes, and the tab listener added below moves the pager when a tab is
            // tapped.
            DisputePagerAdapter adapter = new DisputePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), activity);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            viewPager.setOffscreenPageLimit(1);
            viewPager.setCurrentItem(0);

            tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        }catch(Exception ex){
            ErrorReporter reporter2 = new ErrorReporter();
            reporter2.sendLog(ExtApp.getAppContext(), "DisputeFragment.java - init()", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder(" - Exception - "))
                    , "f");
            ex.printStackTrace();
        }
    }

    /**
     * Requests apiPage for the active tab and fills its adapter. A non-empty page is added,
     * followed by either a progress row or lastPageReached. An empty array ends paging and, on
     * page 1, shows the empty panel. Non-200 codes, empty bodies, a missing responseData key and
     * parse errors end in showErrorState without a retry card; transport failures show one.
     */
    public final void fetchDisputes() {
        try {
            emptyLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);
            // First loads use the shimmer placeholder, so the spinner that was just started is
            // switched off again.
            if (showShimmer) {
                swipeRefreshLayout.setRefreshing(false);
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
            }
            JsonObject request = new JsonObject();
            // For example, apiPage 2 gives the body {"iPage":2}.
            request.addProperty("iPage", Integer.valueOf(apiPage));
            // plain JSON text: surrounding quotes removed and escaped quotes restored
            String body = request.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            // Tab 0 calls getSubmittedDispute and any other tab calls getMyDispute; the same name
            // is logged with every report.
            String method = selectedTab == 0 ? "getSubmittedDispute" : "getMyDispute";
            apiClient.send(getActivity(), true, "https://api.service.example:8443/ws/dispute/", method, body, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                        List<DisputeItem2> submittedList = new ArrayList<>();
                        List<AgainstDispute> againstList = new ArrayList<>();
                        if (response.code() != 200) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body,
                                    "retrofit - " + response.code() + "-- " + response.message(), "f");
                            Log.d("onResponseSub", "res code not 200");
                            showErrorState(1, false, getResources().getString(R.string.no_data_found));
                            return;
                        }
                        String result = response.body().toString();
                        if (result.isEmpty()) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body, "empty", "f");
                            Log.d("onResponseSub", "res empty");
                            showErrorState(1, false, getResources().getString(R.string.no_data_found));
                            return;
                        }
                        // From here on the body is treated as a reply, so the placeholder is
                        // hidden before parsing.
                        shimmerLayout.setVisibility(View.INVISIBLE);
                        shimmerLayout.stopShimmer();
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(result);
                        if (!object.has("responseData")) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body, "empty", "f");
                            Log.d("onResponseSub", "res key not");
                            shimmerLayout.setVisibility(View.GONE);
                            shimmerLayout.stopShimmer();
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            showErrorState(1, false, getResources().getString(R.string.no_data_found));
                            return;
                        }
                        // getString on an array returns its JSON text, so an empty array compares
                        // equal to "[]". An empty page 1 shows the empty panel. Any empty page
                        // drops the trailing row from both adapters and stops paging.
                        if (object.getString("responseData").equals("[]")) {
                            if (apiPage == 1) {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body, "no data", "s");
                                shimmerLayout.setVisibility(View.GONE);
                                shimmerLayout.stopShimmer();
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                                recyclerView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                Log.d("onResponseSub", "morePagei == 1");
                                messageText.setText(getResources().getString(R.string.no_data_found));
                                showErrorState(1, false, getResources().getString(R.string.no_data_found));
                            }
                            submittedAdapter.removeLast();
                            againstAdapter.removeLast();
                            loadingMore = false;
                            lastPageReached = true;
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body, "", "s");
                        emptyLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        // Each element must carry every key read below; a missing key throws
                        // JSONException, which the catch turns into the no-data state.
                        JSONArray jsonArray = object.getJSONArray("responseData");
                        if (selectedTab == 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Log.d("ERRRORRRR", "" + jsonObject.toString());
                                String did = jsonObject.getString("did");
                                String gstno = jsonObject.getString("gstno");
                                String companyname = jsonObject.getString("companyname");
                                String personname = jsonObject.getString("personname");
                                String dtypename = jsonObject.getString("dtypename");
                                String damount = jsonObject.getString("damount");
                                String addtime = jsonObject.getString("addtime");
                                String status = jsonObject.getString("status");
                                String commentcount = jsonObject.getString("commentcount");
                                String viewcount = jsonObject.getString("viewcount");
                                String source = jsonObject.getString("source");
                                submittedList.add(new DisputeItem2(did, gstno, companyname, personname, dtypename, damount,
                                        addtime, status, "", commentcount, viewcount, source));
                            }
                            // setupAndLoad and loadNextPage both leave appending false, so pages
                            // reached through them take the else branch.
                            if (appending) {
                                submittedAdapter.addItems(submittedList);
                                if (currentPage <= maxPage) {
                                    submittedAdapter.addProgress();
                                } else {
                                    lastPageReached = true;
                                }
                                if (!scrollToTopPending) {
                                    return;
                                }
                                recyclerView.scrollToPosition(AppUtils.selectedPosition);
                            } else {
                                // Drops the progress row added after the previous page before
                                // adding this one. On a first load, currentPage 0 and maxPage 1
                                // differ, so a progress row follows. After one scroll, currentPage
                                // 1 and maxPage 2 still differ, so another one follows.
                                submittedAdapter.removeLast();
                                loadingMore = false;
                                submittedAdapter.addItems(submittedList);
                                if (currentPage != maxPage) {
                                    submittedAdapter.addProgress();
                                } else {
                                    lastPageReached = true;
                                }
                                if (!scrollToTopPending) {
                                    return;
                                }
                                recyclerView.scrollToPosition(AppUtils.selectedPosition);
                            }
                            // Cleared only after the scroll, so the requested scroll happens once.
                            scrollToTopPending = false;
                            return;
                        }
                        // Against items also carry mobileno and dispute, and they have no source
                        // field.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.d("ERRRORRRR", "" + jsonObject.toString());
                            String did = jsonObject.getString("did");
                            String mobileno = jsonObject.getString("mobileno");
                            String dispute = jsonObject.getString("dispute");
                            String gstno = jsonObject.getString("gstno");
                            String companyname = jsonObject.getString("companyname");
                            String personname = jsonObject.getString("personname");
                            String dtypename = jsonObject.getString("dtypename");
                            String damount = jsonObject.getString("damount");
                            String addtime = jsonObject.getString("addtime");
                            String status = jsonObject.getString("status");
                            String commentcount = jsonObject.getString("commentcount");
                            String viewcount = jsonObject.getString("viewcount");
                            againstList.add(new AgainstDispute(mobileno, dispute, did, gstno, companyname, personname,
                                    dtypename, damount, addtime, status, commentcount, viewcount));
                        }
                        if (appending) {
                            againstAdapter.addItems(againstList);
                            if (currentPage <= maxPage) {
                                againstAdapter.addProgress();
                                return;
                            }
                        } else {
                            againstAdapter.removeLast();
                            loadingMore = false;
                            againstAdapter.addItems(againstList);
                            if (currentPage != maxPage) {
                                againstAdapter.addProgress();
                                return;
                            }
                        }
                        // Reached only when no progress row was added, because the page counters
                        // did not call for another page.
                        lastPageReached = true;
                    } catch (Exception ex) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body,
                                ExceptionFormatter.format(ex, ExceptionFormatter.builder("onResponse Exception - ")), "f");
                        ex.printStackTrace();
                        ExceptionFormatter.log(ex, new StringBuilder().append("Exception "), "onResponseSub");
                        showErrorState(1, false, getResources().getString(R.string.no_data_found));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        Log.d("onResponseSub", "onFailure " + t.getMessage());
                        // "Socket closed" failures, compared without regard to case, show no
                        // error. A failure with a null message shows the error state.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                            showErrorState(1, true, getResources().getString(R.string.something_went_wrong));
                        }
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception ex) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), method, body,
                                ExceptionFormatter.format(ex, ExceptionFormatter.builder("onFailure Exception - ")), "f");
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Raises maxPage and apiPage by one and fetches the next page, unless maxRetry is reached; in
     * that case the progress row is removed and paging stops. When offline, only a no-internet
     * notice is shown, and loadingMore stays set.
     */
    public void loadNextPage(){
        showShimmer = false;
        maxPage     = maxPage+1;
        if(AppUtils.isNetworkAvailable(getContext())){
            appending = false;
            apiPage++;
            if(retryCount >= maxRetry){
                submittedAdapter.removeLast();
                loadingMore = false;
                lastPageReached = true;
            } else{
                // Centres the spinner vertically in the swipe layout, so a later page load shows
                // it mid-list rather than at the top.
                Rect bounds = new Rect();
                swipeRefreshLayout.getDrawingRect(bounds);
                swipeRefreshLayout.setProgressViewOffset(false, 0, bounds.centerY()
                        - swipeRefreshLayout.getProgressCircleDiameter() / 2);
                fetchDisputes();
            }
        }
        else{
            AppUtils.showNoInternet(getActivity());
        }
    }

    /**
     * Returns MainActivity's bottom bar to its resting position by animating translationY to 0.
     * The scroll listener schedules it.
     */
    public final Runnable showHeaderRunnable =
            new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(this);
                    MainActivity.bottomLayout.animate().translationY(0);
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // rootView must be set before initViews, which looks up every view through it.
            rootView = inflater.inflate(R.layout.fragment_dispute, container,
                    false);
            instance = this;
            if (activity == null)
                activity = (MainActivity) getActivity();
            initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled before the static references are cleared.
        apiClient.cancel();
        if (instance == this) {
            instance = null;
            shimmerLayout = null;
            submittedAdapter = null;
            againstAdapter = null;
        }
    }

    /**
     * Only type 1 is handled; other values do nothing. Nothing changes once apiClient reports
     * cancelled, so late results do not replace a newer load's view. showRetry decides whether the
     * error card is visible.
     */
    public void showErrorState(int type, boolean showRetry, String msg) {
        try {
            if (type == 1 && !apiClient.isCancelled()) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                if (showRetry)
                    errorCard.setVisibility(View.VISIBLE);
                else
                    errorCard.setVisibility(View.GONE);
                shimmerLayout.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                messageText.setText(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
