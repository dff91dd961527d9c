/*
 * Shows the home screen: a paged list of disputes loaded from a remote service, a search bar that
 * accepts 10- or 15-character GST or PAN numbers and opens a child results fragment, and an error
 * panel with an optional retry button. onCreateView calls initViews, which wires the views and
 * listeners and then calls refreshData. refreshData resets the paging fields, builds a fresh
 * adapter and scroll listener and calls loadHomeDisputes, whose callback parses the page and
 * updates the adapter and the paging flags. Scrolling to the end runs loadMoreItems, which raises
 * requestPage and loads the next page after a short delay. Pull-to-refresh, the retry card and a
 * local "refreshhome" broadcast all restart from page 1 through refreshData, while the static
 * instance and disputeAdapter fields and AppUtils' static fields carry state to the screens this
 * fragment opens.
 */
package app.dispute;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;
import org.chintangujarati.widget.persistentsearch.SearchItem;
import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.DisputeItem2;
import app.adapter.GetSubmittedAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.database.DatabaseHelper;
import app.utils.AppUtils;
import app.core.util.EndlessScrollListener;
import app.utils.PreferenceStore;
import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.Acivity.SearchHistoryActivity;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Keeps its views, the paging state and the request client in public fields that the anonymous
 * listeners and callbacks below read and write directly, so each of them sees the current values
 * when it runs rather than copies taken when it was created.
 */
public class HomeFragment extends Fragment {

    /**
     * Set in onCreateView and returned by getInstance. onDestroy clears it only while it still
     * points at this fragment, so a fragment torn down after a newer one was created does not wipe
     * the newer one's reference.
     */
    public static HomeFragment instance;
    /**
     * Replaced with a new adapter by every refreshData call and cleared together with instance in
     * onDestroy. The list click handlers and the load callback read it through this field, so they
     * act on whichever adapter was created last, not on the one that was current when they were
     * built.
     */
    public static GetSubmittedAdapter disputeAdapter;
    public boolean keyboardListenersAttached = false;
    /**
     * Set by the broadcast receiver just before it reloads; the load callback uses it once to
     * scroll back to AppUtils.position.
     */
    public boolean refreshPending = false;

    /**
     * Request code matched in onActivityResult; only a result arriving with 101 and RESULT_OK is
     * fed back into the search view.
     */
    public int searchRequestCode = 101;

    /**
     * Registered in initViews for the "refreshhome" action and unregistered in both onDestroyView
     * and onDestroy. An intent without a "message" extra makes getStringExtra return null, so the
     * equals call throws and the catch logs the exception instead of reloading.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getStringExtra("message").equals("true")) {
                    // Raised before refreshData, which does not reset this flag, so the first page
                    // of the reload restores the saved scroll position.
                    refreshPending = true;
                    refreshData();
                    AppUtils.refreshState(getActivity());
                }
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java mMessageReceiver ", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }
        }
    };
    /**
     * Passed as the end offset of the pull-to-refresh indicator when the list is scrolled back to
     * its start. It is not sent with the page request, which carries only iPage.
     */
    public int pageSize = 50;
    /**
     * The list row or button tapped last; onResume re-enables it when the user returns from the
     * screen it opened.
     */
    public View clickedView;
    public ShimmerFrameLayout shimmerContainer;
    public RecyclerView homeRecyclerView;
    public View rootView;
    public LinearLayoutManager layoutManager;
    public ArrayList<SearchItem> searchSuggestions;
    public PersistentSearchView searchView;
    public View searchTintView;
    public Toolbar toolbar;
    public DatabaseHelper localDataStore;
    public TabLayout tabLayout;
    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout searchDataContainer;
    public LinearLayout businessDetailToggle, businessVisibleLayout, dataView, todayErrorLayout, appBarLayout, dataLayout;
    public ImageView errorImage;
    public Menu menu;
    public TextView gstNoView, errorMessage;
    public CardView retryCard;
    public ProgressBar progressBar;
    /**
     * Last keyboard state seen by the layout listener in initViews. Comparing against it lets the
     * listener act only when the state flips.
     */
    public boolean keyboardVisible = false;
    /**
     * Reset to 0 by refreshData and copied into currentPage, so a refresh counts pages from 0
     * while requestPage, the number actually sent, starts at 1.
     */
    public int initialPage = 0;
    // Indicates if footer ProgressBar is shown (i.e. next page is loading)
    public boolean isLoading = false;
    // If current page is the last page (Pagination will stop after this page load)
    public boolean isLastPage = false;
    // total pages (increases when user scroll)
    public int maxPage = 1;
    // indicates the current page which Pagination is fetching.
    public int currentPage = initialPage;
    /**
     * Picks the branch of the load callback: true appends and checks currentPage <= maxPage, false
     * first removes the last adapter item (the progress footer) and checks currentPage != maxPage.
     * refreshData and loadMoreItems both set it to false.
     */
    public boolean isFreshLoad = false;
    /**
     * While true, loadHomeDisputes shows the shimmer placeholder instead of the refresh spinner.
     * refreshData sets it, and loadMoreItems clears it once a further page is requested.
     */
    public boolean isFirstLoad = true;
    /**
     * refreshData resets these to 1, 0 and 1. requestPage is the page number sent as iPage;
     * loadMoreItems compares loadedPages with totalPages to decide whether another page may be
     * fetched.
     */
    public int totalPages = 1, loadedPages = 0, requestPage = 1;
    /**
     * One client per fragment, so refreshData can cancel the request still in flight before
     * starting page 1 again.
     */
    public ApiClient apiClient = new ApiClient();
    // True while the search history screen opened from the search view is showing.
    public boolean historyOpening = false;
    public boolean unusedFlag = false;
    /**
     * Kept so the same listener object can be removed from the content view's ViewTreeObserver in
     * onDestroyView and before initViews adds a replacement; a new anonymous instance could not be
     * matched for removal.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * The search listener given to the search view. The search view's own listeners
     * (app.search.listener) reach this fragment through host.
     */
    public abstract class HideAnimationOwner implements PersistentSearchView.SearchListener {
        public final HomeFragment host = HomeFragment.this;
    }

    /**
     * Records the keyboard state on the given fragment. When the keyboard closes while the list
     * layout is visible (0 is View.VISIBLE), the search view leaves editing mode, so dismissing
     * the keyboard also ends the search edit. A keyboard that opens only updates the flag.
     */
    public static void setKeyboardVisible(HomeFragment homeFragment, boolean z) {
        homeFragment.keyboardVisible = z;
        if (!z && homeFragment.dataLayout.getVisibility() == 0)
            homeFragment.searchView.cancelEditing();
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered here and again in onDestroy, so it stops receiving refresh
        // requests once the views that refreshData uses are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        if (keyboardLayoutListener != null && getActivity() != null) {
            // Removed from the same content view it was added to in initViews. The getActivity
            // check skips the lookup once the fragment is detached, and clearing the field keeps a
            // later initViews from removing it a second time.
            getActivity().getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        if (instance == this) {
            instance = null;
            disputeAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A view tapped in the list is re-enabled when the user comes back, so the row can be
            // tapped again. Nothing happens until both the adapter and a tapped view exist.
            if (disputeAdapter != null) {
                if (clickedView != null) {
                    clickedView.setEnabled(true);
                }
            }
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java - onResume()", "", e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Requests page requestPage and renders the result. The callback turns each element of
     * responseData into a DisputeItem2, appends the batch to disputeAdapter and updates isLoading
     * and isLastPage. An empty body, a missing key, a non-200 status or a failed call shows the
     * error panel instead.
     */
    public final void loadHomeDisputes() {
        try {

            // Starts from the list view: the search results panel, the error panel and the app bar
            // are hidden, and the refresh spinner stays on until the response arrives.
            searchDataContainer.setVisibility(View.GONE);
            todayErrorLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
            dataView.setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(true);

            // On the first page the shimmer placeholder replaces the spinner. On later pages the
            // spinner stays on, placed by loadMoreItems in the middle of the screen.
            if (isFirstLoad) {
                dataLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                shimmerContainer.setVisibility(View.VISIBLE);
            }

            // Builds the request text from requestPage; for example requestPage 2 gives
            // {"iPage":2}.
            JsonObject json = new JsonObject();
            json.addProperty("iPage", Integer.valueOf(requestPage));
            String request = json.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(getActivity(), true, "https://api.disputes.example:8443/ws/dispute/", "getHomeDispute", request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Any exception while parsing, such as an item lacking one of its eleven
                    // fields, lands in the catch below. Because items reach the adapter only after
                    // the loop, none of that page's rows are shown.
                    try {

                        // Pull-to-refresh is enabled on every response, so the list, or the
                        // no-data panel without a retry button, can be reloaded.
                        swipeRefresh.setEnabled(true);
                        swipeRefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        List<DisputeItem2> items = new ArrayList<>();

                        // Only HTTP 200 is parsed. The body is expected to be a JSON object whose
                        // responseData holds an array of dispute records.
                        if (response.code() == 200) {
                            String responseStr = response.body().toString();
                            Log.d("onResponse", response.body().toString() + "");

                            // An empty body is logged and shows the error screen with a retry
                            // button.
                            if (!responseStr.isEmpty()) {

                                todayErrorLayout.setVisibility(View.GONE);
                                dataView.setVisibility(View.VISIBLE);
                                appBarLayout.setVisibility(View.GONE);
                                shimmerContainer.setVisibility(View.INVISIBLE);
                                dataLayout.setVisibility(View.VISIBLE);
                                swipeRefresh.setVisibility(View.VISIBLE);

                                JSONObject jSonObj = new JSONObject(responseStr);

                                if (jSonObj.has("responseData")) {

                                    // getString turns an array value back into its JSON text, so
                                    // an empty array compares equal to "[]" whatever its spacing
                                    // in the response.
                                    if (!jSonObj.getString("responseData").equals("[]")) {

                                        // A page with data is logged with status "s"; the failure
                                        // paths below log "f".
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "", "s");

                                        todayErrorLayout.setVisibility(View.GONE);
                                        swipeRefresh.setRefreshing(false);
                                        homeRecyclerView.setVisibility(View.VISIBLE);
                                        JSONArray responseArrayData = jSonObj.getJSONArray("responseData");
                                        for (int i = 0; i < responseArrayData.length(); i++) {
                                            JSONObject datavo = responseArrayData.getJSONObject(i);
                                            Log.d("ERRRORRRR", datavo.toString() + "");

                                            String did = datavo.getString("did");
                                            String gstno = datavo.getString("gstno");
                                            String companyname = datavo.getString("companyname");
                                            String personname = datavo.getString("personname");
                                            String dtypename = datavo.getString("dtypename");
                                            String damount = datavo.getString("damount");
                                            String addtime = datavo.getString("addtime");
                                            String status = datavo.getString("status");
                                            String createby = datavo.getString("createby");
                                            String commentcount = datavo.getString("commentcount");
                                            String viewcount = datavo.getString("viewcount");

                                            // Field order follows the DisputeItem2 constructor;
                                            // the last argument is an empty string for every item.
                                            DisputeItem2 item = new DisputeItem2(did, gstno, companyname, personname, dtypename, damount, addtime, status, createby, commentcount, viewcount, "");
                                            items.add(item);
                                        }

                                        if (isFreshLoad) {
                                            disputeAdapter.addItems(items);

                                            // Example: right after a refresh currentPage is 0 and
                                            // maxPage is 1, so 0 <= 1 adds the progress footer.
                                            // isLastPage is set only once currentPage has passed
                                            // maxPage.
                                            if (currentPage <= maxPage) {
                                                disputeAdapter.showProgress();
                                            } else {
                                                isLastPage = true;

                                            }
                                            // The flag is set only by the broadcast receiver. The
                                            // first response to arrive uses
                                            // AppUtils.position once and then clears the
                                            // flag, so later pages leave the list position alone.
                                            if (refreshPending == true) {
                                                homeRecyclerView.scrollToPosition(AppUtils.position);
                                                refreshPending = false;
                                            }
                                        } else {
                                            // Appends a further page. The footer shown for the
                                            // previous page is removed first so it does not stay
                                            // between the old and new rows, and isLoading is
                                            // cleared so the scroll listener may ask for the next
                                            // page.
                                            disputeAdapter.removeLastItem();
                                            isLoading = false;
                                            disputeAdapter.addItems(items);
                                            // Example: loadMoreItems raises currentPage from 0 to
                                            // 1 and maxPage from 1 to 2 before requesting page 2,
                                            // so 1 != 2 puts a footer back. When the two are equal
                                            // the page is treated as the last one.
                                            if (currentPage != maxPage) {
                                                disputeAdapter.showProgress();
                                            } else {
                                                isLastPage = true;
                                            }
                                            if (refreshPending == true) {
                                                homeRecyclerView.scrollToPosition(AppUtils.position);
                                                refreshPending = false;
                                            }
                                        }
                                    } else {
                                        // An empty array on page 1 means there are no disputes at
                                        // all and shows the no-data panel without a retry button.
                                        // On any page the footer is removed and isLastPage stops
                                        // further loads.
                                        if (requestPage == 1) {
                                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "no data", "s");
                                            shimmerContainer.setVisibility(View.INVISIBLE);
                                            shimmerContainer.stopShimmer();
                                            swipeRefresh.setVisibility(View.VISIBLE);
                                            swipeRefresh.setRefreshing(false);
                                            dataLayout.setVisibility(View.VISIBLE);
                                            showError(false, getResources().getString(R.string.no_data_found));
                                        }
                                        disputeAdapter.removeLastItem();
                                        isLoading = false;
                                        isLastPage = true;
                                        swipeRefresh.setRefreshing(false);
                                    }
                                } else {
                                    // A response without responseData is logged as a failure but
                                    // shown as the same no-data panel as an empty first page,
                                    // without a retry button.
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "reponsedata no data", "f");
                                    shimmerContainer.setVisibility(View.INVISIBLE);
                                    shimmerContainer.stopShimmer();
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                    dataLayout.setVisibility(View.VISIBLE);
                                    showError(false, getResources().getString(R.string.no_data_found));
                                }
                            } else {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "empty data", "f");
                                isLoading = false;
                                showError(true, getResources().getString(R.string.something_went_wrong));
                            }
                        } else {
                            // Any other status is logged and shows the error screen with a retry
                            // button.
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "retrofit - " + response.code() + " ==" + response.message(), "f");
                            isLoading = false;
                            showError(true, getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "onResponse Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        // A failure whose message is "Socket closed" (case ignored) does not
                        // switch to the error screen. A closed connection can report this, for
                        // example after apiClient.cancel() in refreshData. A null message shows
                        // the error screen.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                            showError(true, getResources().getString(R.string.something_went_wrong));
                        }
                        Log.d("onFailure", t.getMessage() + "");
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", request, "onFailure Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getHomeDispute", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Wires the screen and starts the first load. Views are looked up before refreshData runs
     * because refreshData and loadHomeDisputes use homeRecyclerView, swipeRefresh,
     * todayErrorLayout and the other layouts. Everything sits in one try, so an exception in an
     * early step skips the rest, including the receiver registration and the options menu setup.
     */
    public void initViews() {

        try {
            searchSuggestions = new ArrayList<>();
            searchView = (PersistentSearchView) rootView.findViewById(R.id.searchview);
            searchTintView = (View) rootView.findViewById(R.id.view_search_tint);

            searchView.showMicButton();

            searchView.setNotificationShowHide(true);
            searchView.setSearchHisotryShowHide(true);

            searchView.setLogoText(getResources().getString(R.string.vcredit_search_gstin));
            searchView.setLogoTextColor(getResources().getColor(R.color.gray_dark));

            searchTintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchView.cancelEditing();
                }
            });
            // Saved suggestions are a JSON array of objects with an "item" key, written by
            // onSearch. A malformed entry stops the loop and skips setSuggestionBuilder, though
            // entries read before it stay in searchSuggestions and are written back by the next
            // new search.
            if (!PreferenceStore.getSuggestionList().isEmpty()) {
                try {
                    JSONArray jsonArr = new JSONArray(PreferenceStore.getSuggestionList());
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObjItem = jsonArr.getJSONObject(i);
                        String item = jsonObjItem.getString("item");
                        SearchItem searchitem = new SearchItem(item, item, 0);
                        searchSuggestions.add(searchitem);
                    }

                    searchView.setSuggestionBuilder(new SearchableItemList(getContext(), searchSuggestions));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The navigation drawer is unlocked before it is opened from the left edge;
            // MainActivity.drawerLayout is a static field of the host activity.
            searchView.setHomeButtonListener(new PersistentSearchView.HomeButtonListener() {
                @Override
                public void onHomeButtonClick() {
                    MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    MainActivity.drawerLayout.openDrawer(Gravity.LEFT);
                }
            });

            searchView.setSearchListener(new HideAnimationOwner() {
                @Override
                public boolean onSuggestion(SearchItem searchItem) {
                    // Returns false for a suggestion with an empty title and true for any other.
                    return !searchItem.title.isEmpty();
                }

                @Override
                public void onSearchExit() {
                    // Leaving search restores the list view. The list is reloaded only when
                    // dataLayout is GONE, which replaceSearchFragment sets when results were
                    // shown, so cancelling a search that was never submitted does not trigger a
                    // reload.
                    searchView.setLogoText(getResources().getString(R.string.vcredit_search_gstin));
                    searchDataContainer.removeAllViews();
                    dataView.setVisibility(View.VISIBLE);
                    searchDataContainer.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);

                    if (dataLayout.getVisibility() == View.GONE) {
                        try {
                            dataLayout.setVisibility(View.VISIBLE);
                            refreshData();
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java onSearchExit()", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSearch(String string) {
                    // Only 10- or 15-character input is searched. For example, a 12-character
                    // entry reopens the search view with the same text, shows the toast, and
                    // nothing is stored.
                    if (string.length() != 10 && string.length() != 15) {
                        searchView.openSearch(string);
                        Toast.makeText(getContext(), "Please Enter Valid GST No. or Pan No.", Toast.LENGTH_LONG).show();
                    } else {
                        // Results are shown first and the suggestion list is updated afterwards,
                        // so an error while storing it does not block the search itself.
                        replaceSearchFragment(string);
                        try {
                            boolean addToList = true;
                            // Duplicates are checked case-insensitively against the stored list,
                            // not against searchSuggestions; a term already saved in any letter
                            // case is not added again.
                            if (!PreferenceStore.getSuggestionList().isEmpty()) {
                                JSONArray jsonArr = new JSONArray(PreferenceStore.getSuggestionList());
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObjItem = jsonArr.getJSONObject(i);
                                    if (jsonObjItem.getString("item").equalsIgnoreCase(string))
                                        addToList = false;
                                }
                            }
                            // A new term is appended to the in-memory list, the suggestion builder
                            // is rebuilt from it, and the whole list is rewritten to the
                            // "suggestionList" preference. commit writes synchronously before
                            // returning.
                            if (addToList) {
                                SearchItem searchitem = new SearchItem(string, string, 0);
                                searchSuggestions.add(searchitem);
                                searchView.setSuggestionBuilder(new SearchableItemList(getContext(), searchSuggestions));

                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    for (int i = 0; i < searchSuggestions.size(); i++) {
                                        JSONObject jSONObj = new JSONObject();
                                        jSONObj.put("item", searchSuggestions.get(i).title);
                                        jsonArray.put(i, jSONObj);
                                    }
                                    String strSaveGSTList = jsonArray.toString();
                                    PreferenceStore.getPreferences().edit().putString("suggestionList", strSaveGSTList).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java onSearch(String string) ", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSearchTermChanged(String string) {
                }

            });

            // The search listeners above read this field only when they run, so assigning it after
            // they are set is enough.
            searchDataContainer = rootView.findViewById(R.id.flSearchDataFragment);

            businessDetailToggle = rootView.findViewById(R.id.llBusinessDetail);
            businessVisibleLayout = rootView.findViewById(R.id.llBusinessVisible);
            swipeRefresh = rootView.findViewById(R.id.swipeRefreshProject);
            appBarLayout = rootView.findViewById(R.id.llAppBar);
            retryCard = rootView.findViewById(R.id.cvRetry);
            progressBar = rootView.findViewById(R.id.prg);
            toolbar = rootView.findViewById(R.id.toolbar);
            gstNoView = toolbar.findViewById(R.id.tvGstNo);

            //business Details
            TextView companyNameView = rootView.findViewById(R.id.tvCompanyname);
            TextView businessNameView = rootView.findViewById(R.id.tvPersonname);
            TextView businessAddressView = rootView.findViewById(R.id.tvAddress);
            TextView businessContactNumberView = rootView.findViewById(R.id.tvMobileNo);
            TextView businessEmailView = rootView.findViewById(R.id.tvEmail);
            TextView businessTypeView = rootView.findViewById(R.id.tvBtypeName);

            // Makes the toolbar the activity's action bar, so the options menu from
            // onCreateOptionsMenu appears in it and the up arrow arrives in onOptionsItemSelected
            // as android.R.id.home. The cast requires the host to be an AppCompatActivity; any
            // other host throws and skips the rest of initViews.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setTitle("");


            // The toolbar's navigation icon closes the search, the same action taken for
            // android.R.id.home in onOptionsItemSelected.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchView.closeSearch();
                }
            });

            // implementing home tabs
            RecyclerView rlDispute = rootView.findViewById(R.id.rlDispute);
            RecyclerView rlRelated = rootView.findViewById(R.id.rlRelated);
            homeRecyclerView = rootView.findViewById(R.id.rlHome);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
            TabLayout.Tab disputeTab = tabLayout.newTab();
            disputeTab.setText("DISPUTE");
            tabLayout.addTab(disputeTab);
            TabLayout.Tab relatedTab = tabLayout.newTab();
            relatedTab.setText("RELATED");
            tabLayout.addTab(relatedTab);
            TextView tvSubmitted = rootView.findViewById(R.id.tvSubmitted);

            LinearLayout llSearch = rootView.findViewById(R.id.llSearch);
            RelativeLayout llSearchData = rootView.findViewById(R.id.llSearchData);
            dataView = rootView.findViewById(R.id.llDataView);
            dataLayout = rootView.findViewById(R.id.llData);
            shimmerContainer = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
            // The shimmer animation starts here. loadHomeDisputes makes its container visible on
            // the first page, and the response handling or showError hides it.
            shimmerContainer.startShimmer();
            todayErrorLayout = rootView.findViewById(R.id.llTodayError);
            errorImage = rootView.findViewById(R.id.ivError);
            errorMessage = rootView.findViewById(R.id.tvTodayErrorMsg);
            businessDetailToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The business details panel switches between animated collapse and expand
                        // based on its current visibility.
                        if (businessVisibleLayout.getVisibility() == View.VISIBLE) {
                            collapseView(businessVisibleLayout);
                        } else {
                            expandView(businessVisibleLayout);
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java init() llBusinessDetail", "", "Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });

            // Retry, pull-to-refresh, the broadcast receiver and the first load below all follow
            // refreshData with AppUtils.refreshState. refreshData declares Exception, so each
            // caller has its own catch.
            retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        refreshData();
                        AppUtils.refreshState(getActivity());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java init() cvRetry", "", "Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });


            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        refreshData();
                        AppUtils.refreshState(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The activity's content view is watched because its visible frame shrinks when the
            // soft keyboard opens. A listener left from an earlier initViews call is removed
            // first, so only one stays attached.
            final View contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            if (keyboardLayoutListener != null)
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;
                    // Example: with a root height of 2000 px, r.bottom of 1200 gives 800 px, above
                    // the 300 px threshold, so the keyboard counts as visible; r.bottom of 1900
                    // gives 100 px, which a navigation bar alone can account for, so it counts as
                    // hidden.
                    boolean isKeyboardCurVisible = keypadHeight > screenHeight * 0.15;
                    boolean isKeyboardPrevVisible = HomeFragment.this.keyboardVisible;
                    // Only a change of state calls setKeyboardVisible, so cancelEditing runs once
                    // per keyboard close rather than on every layout pass.
                    if (isKeyboardCurVisible && !isKeyboardPrevVisible) {
                        HomeFragment.this.keyboardVisible = true;
                        HomeFragment.setKeyboardVisible(HomeFragment.this, true);
                    } else if (!isKeyboardCurVisible && isKeyboardPrevVisible) {
                        HomeFragment.this.keyboardVisible = false;
                        HomeFragment.setKeyboardVisible(HomeFragment.this, false);

                    }
                }
            };
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

            try {
                refreshData();
                AppUtils.refreshState(getActivity());
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java init()  CallMeHome()", "", "Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }

            // The receiver reacts only to the "refreshhome" action. initViews runs again from the
            // Home tab and from pushes, so any earlier registration is dropped first.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("refreshhome"));

            // enables the options menu
            if (!hasOptionsMenu()) {


                // The menu flag is set once per fragment. Invalidating only while the fragment is
                // added and not hidden makes the activity rebuild its menu and call
                // onCreateOptionsMenu here.
                setHasOptionsMenu(true);

                if (isAdded())
                    if (!isHidden())
                        getActivity().supportInvalidateOptionsMenu();

            }
            // The notification badge is counted after the first load has been started.
            observeCounts();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java init() ", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }


    /**
     * Sends the number shown in the toolbar to the "TrackGST" operation as {"gstno": ...}. On HTTP
     * 200 the track action is hidden whether the body's responseCode is "200" or not; other
     * responses read the error body as JSON and log its responseMessage. Failures are only logged
     * and no message is shown to the user.
     */
    public final void trackGst() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("gstno", gstNoView.getText().toString());
            String request = (json.toString().replaceAll("^\"|\"$", "")).replace("\\\"", "\"");

            apiClient.send(getActivity(), true, "https://api.disputes.example:8443/ws/dispute/", "TrackGST", request, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        if (response.code() == 200) {
                            String responseStr = response.body().toString();
                            Log.d("onResponse", response.body().toString() + "");

                            JSONObject jSonObj = new JSONObject(responseStr);
                            String code = jSonObj.getString("responseCode");
                            // menu stays null until onCreateOptionsMenu has run. The action is
                            // hidden before the code is checked, so both outcomes hide it.
                            if (menu != null)
                                menu.findItem(R.id.action_trackgst).setVisible(false);
                            if (code.equals("200")) {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", request, "", "s");
                            } else {
                                String message = jSonObj.getString("responseMessage");
                                AppUtils.refreshState(getActivity());
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", request, message, "f");
                            }

                        } else {
                            // errorBody().string() reads the whole error body once. Its JSON must
                            // carry responseCode and responseMessage, or getString throws and the
                            // catch logs the exception.
                            String responseStr = response.errorBody().string();
                            Log.d("onResponse", responseStr + "");
                            JSONObject jSonObj = new JSONObject(responseStr);
                            jSonObj.getString("responseCode");
                            String message = jSonObj.getString("responseMessage");
                            AppUtils.refreshState(getActivity());
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", request, message, "f");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", request, "onResponse Exception -" + e.getMessage(), "f");
                    }

                }
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", request, t.getMessage(), "f");
                        Log.d("onFailure", t.getMessage() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", request, "onFailure Exception -" + e.getMessage(), "f");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", "", e.getMessage(), "f");
        }
    }

    /**
     * Switches to search results for gstNo: hides the track action and the list, shows the results
     * container and toolbar, hides the search bar and tint, and replaces the child fragment in
     * flSearchDataFragment. Leaving dataLayout GONE here is what makes onSearchExit reload the
     * list.
     */
    public void replaceSearchFragment(String gstNo) {
        try {
            if (menu != null)
                menu.findItem(R.id.action_trackgst).setVisible(false);
            dataLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            searchDataContainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchTintView.setVisibility(View.GONE);
            // The toolbar's gstNoView is handed to the child fragment along with the searched
            // number; trackGst and the track dialog later read the number from that view.
            SearchDataFragment fragment2 = new SearchDataFragment(gstNoView, gstNo);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // 2 = replace operation
            transaction.replace(R.id.flSearchDataFragment, fragment2);
            // commit schedules the replacement on the child fragment manager rather than running
            // it immediately.
            transaction.commit();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java - replaceSearchDataFragment", "", e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Restarts the list from page 1. Offline, only the error panel with retry is shown and the
     * current list is kept. Online, the running request is cancelled so its response cannot be
     * applied to the new adapter, the paging fields return to their starting values, a new
     * adapter, layout manager and scroll listener are attached, and loadHomeDisputes fetches page
     * 1.
     */
    public void refreshData() throws Exception {
        try {
            Log.d("callmeapi", "VideoListConst");

            if (AppUtils.isNetworkAvailable(getContext())) {

                apiClient.cancel();
                todayErrorLayout.setVisibility(View.GONE);
                initialPage = 0;
                isLoading = false;
                isLastPage = false;
                maxPage = 1;
                currentPage = initialPage;
                isFreshLoad = false;
                isFirstLoad = true;
                totalPages = 1;
                loadedPages = 0;
                requestPage = 1;

                Context context = getContext();
                FragmentActivity activity = getActivity();
                // Callbacks for taps in the list. Each looks up the item through the static
                // disputeAdapter by adapter position and passes what the next screen needs through
                // AppUtils' static fields.
                GetSubmittedAdapter.GetSubmittedListener listener = new GetSubmittedAdapter.GetSubmittedListener() {
                    @Override
                    public void onCommentClick(View view, int position) {
                        try {
                            clickedView = view;
                            DisputeItem2 item = disputeAdapter.getItem(position);

                            // These static fields are set before the new screen starts so that it
                            // can read them. position is used again when a refresh is
                            // requested by broadcast.
                            AppUtils.position = position;
                            AppUtils.source = "home";
                            AppUtils.disputeId = item.disputeId;
                            AppUtils.gstNo = item.gstNo;
                            AppUtils.companyName = item.companyName;

                            // The comments screen is started from the fragment with
                            // FLAG_ACTIVITY_NEW_TASK; the detail screen below is started through
                            // the context instead.
                            Intent intent = new Intent(getContext(), Comments.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            HomeFragment.this.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            clickedView = view;
                            AppUtils.source = "home";
                            AppUtils.position = position;
                            AppUtils.disputeId = disputeAdapter.getItem(position).disputeId;
                            Intent intent = new Intent(getContext(), DisputeDetail.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java adapter onItemClick", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReportClick(View view, int position) {
                        try {
                            // Reporting goes to AppUtils with the dispute id; no static fields are
                            // set for it.
                            AppUtils.reportDispute(getActivity(), disputeAdapter.getItem(position).disputeId);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java adapter onReportClick", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }
                };

                // A new adapter replaces the previous one on each refresh, so rows of the old list
                // go with it; clearItems runs once the adapter is attached.
                disputeAdapter = new GetSubmittedAdapter(context, activity, listener);
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                homeRecyclerView.setLayoutManager(layoutManager);
                homeRecyclerView.setItemAnimator(new DefaultItemAnimator());
                homeRecyclerView.setAdapter(disputeAdapter);
                disputeAdapter.clearItems();

                // Each refresh replaces the scroll listener of the same RecyclerView with one whose
                // scrolledTotal starts at 0.
                homeRecyclerView.clearOnScrollListeners();
                homeRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {

                    // Running sum of vertical scroll since this listener was attached, so 0 means
                    // the list is back where it started, normally at the top. Example: scrolling
                    // 300 px down and then 300 px up brings it back to 0.
                    public int scrolledTotal = 0;

                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {

                    }

                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        super.onScrolled(view, dx, dy);

                        scrolledTotal += dy;
                        // Back at the start, the refresh gesture is enabled and its indicator
                        // returns to the top, from 0 to pageSize, undoing the middle position set
                        // by loadMoreItems.
                        if (scrolledTotal == 0) {
                            swipeRefresh.setEnabled(true);
                            pageSize = 50;
                            swipeRefresh.setProgressViewOffset(true, 0, pageSize);
                        } else {
                            // Any other scroll reschedules hideToolbarRunnable for 5 seconds
                            // later. Removing the pending post first keeps at most one queued, so
                            // it runs 5 seconds after the last such scroll.
                            handler.removeCallbacks(hideToolbarRunnable);
                            handler.postDelayed(hideToolbarRunnable, 5000);

                        }

                        if (dy < 0) {
                            Log.d("onscrollpos", "Down");
                        } else if (dy > 0) {
                            Log.d("onscrollpos", "up");
                        }
                    }

                    // These overrides hand the fragment's paging fields to EndlessScrollListener,
                    // so changes made by the load callback take effect without replacing the
                    // listener.
                    @Override
                    public int getTotalPageCount() {
                        return maxPage;
                    }

                    @Override
                    public boolean isLastPage() {
                        return isLastPage;
                    }

                    @Override
                    public boolean isLoading() {
                        return isLoading;
                    }

                    // Called by the scroll listener to fetch the next page. isLoading is set at
                    // once, before the 500 ms delay. After a refresh loadedPages is 0 and
                    // totalPages is 1, so the delayed branch runs.
                    @Override
                    public void loadMoreItems() {
                        isLoading = true;
                        currentPage += 1;
                        if (loadedPages >= totalPages) {
                            maxPage = 1000;
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The next page is requested only when the adapter's static
                                    // items list holds more than ten entries; with ten or fewer
                                    // the runnable does nothing and isLoading keeps the value set
                                    // above. Example: 50 rows from page 1 raise maxPage to 2 and
                                    // requestPage to 2, and loadHomeDisputes then sends
                                    // {"iPage":2}.
                                    if (GetSubmittedAdapter.items.size() > 10) {
                                        isFirstLoad = false;
                                        maxPage = maxPage + 1;
                                        if (AppUtils.isNetworkAvailable(getContext())) {
                                            isFreshLoad = false;
                                            requestPage = requestPage + 1;
                                            if (loadedPages >= totalPages) {
                                                disputeAdapter.removeLastItem();
                                                isLoading = false;
                                                isLastPage = true;
                                            } else {
                                                // Moves the refresh spinner to the vertical centre
                                                // of swipeRefresh for the coming request. Example: a
                                                // drawing rect 1600 px tall gives centerY 800 and,
                                                // with an 80 px circle, an end offset of 760.
                                                Rect rect = new Rect();
                                                swipeRefresh.getDrawingRect(rect);
                                                swipeRefresh.setProgressViewOffset(false, 0, rect.centerY() - (swipeRefresh.getProgressCircleDiameter() / 2));
                                                loadHomeDisputes();
                                            }
                                        } else {
                                            // Offline, maxPage has already been raised but
                                            // requestPage has not, and no request is sent.
                                            AppUtils.showNoInternet(getActivity());
                                        }
                                    }
                                }
                            }, 500);
                        }
                    }
                });

                // Connectivity is checked again once the new adapter is in place; losing it in
                // between shows the error panel over the emptied list.
                if (AppUtils.isNetworkAvailable(getContext())) {
                    loadHomeDisputes();
                } else {
                    showError(true, getString(R.string.internet_connection_error));
                }
            } else {
                showError(true, getString(R.string.internet_connection_error));
            }
        } catch (Exception e) {
            // The error is logged and rethrown wrapped, so every caller of refreshData has to
            // catch Exception.
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java mMessageReceiver ", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
            throw new Exception(e);
        }
    }

    /**
     * Posts hideToolbarRunnable from the scroll listener; the same handler removes a pending post
     * before a new one is queued.
     */
    public final Handler handler = new Handler();
    /**
     * Animates the host activity's static bottomLayout back to translationY 0, its laid-out
     * position, after first dropping any other pending post of itself from handler.
     */
    public final Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            MainActivity.bottomLayout.animate().translationY(0);
        }
    };

    /**
     * Counts unread notifications, those with readStatus "0", in both the dispute and comment
     * lists of the local database, stores the total in PreferenceStore and shows it on the search
     * view's badge. Example: 3 unread disputes and 2 unread comments give a badge of "5"; 0 hides
     * the badge and clears its text. Without an activity, requireNonNull throws and the catch logs
     * it.
     */
    public void observeCounts() {
        try {

            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (searchView != null) {
                        int count = 0;
                        localDataStore = new DatabaseHelper(getContext());

                        if (localDataStore.getDisputeNotifications().size() != 0) {
                            for (int i = 0; i < localDataStore.getDisputeNotifications().size(); i++) {
                                if (localDataStore.getDisputeNotifications().get(i).readStatus.equals("0")) {
                                    count++;
                                }
                            }
                        }
                        if (localDataStore.getCommentNotifications().size() != 0) {
                            for (int i = 0; i < localDataStore.getCommentNotifications().size(); i++) {
                                if (localDataStore.getCommentNotifications().get(i).readStatus.equals("0")) {
                                    count++;
                                }
                            }
                        }

                        PreferenceStore.setNotificationCount(count);
                        if (count != 0) {
                            searchView.setNotificationBadgeShowHide(true);
                            // The badge text is read back from PreferenceStore, so it shows the
                            // value stored just above.
                            searchView.setNotificationCount(String.valueOf(PreferenceStore.getNotificationCount()));
                        } else {
                            searchView.setNotificationBadgeShowHide(false);
                            searchView.setNotificationCount("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rootView is assigned before initViews because every lookup there starts from it; instance is
     * set first as well, so getInstance returns this fragment from then on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        instance = this;
        initViews();
        return rootView;
    }

    /**
     * Any result clears historyOpening. Only an OK result for searchRequestCode copies
     * SearchHistoryActivity.selectedValue into the search view and runs the search on it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        historyOpening = false;
        if (requestCode == searchRequestCode && resultCode == Activity.RESULT_OK) {
            searchView.setSearchString(SearchHistoryActivity.selectedValue, true);
            searchView.search();
        }
    }

    public static HomeFragment getInstance() {
        return instance;
    }

    /**
     * Keeps the menu so trackGst and replaceSearchFragment can hide action_trackgst later. The
     * menu is inflated from the dispute_detail resource with the activity's inflater, not the one
     * passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getMenuInflater().inflate(R.menu.dispute_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Shows the error panel in place of the list. isErroedd true uses ic_nodata_old with the retry
     * card, for failures; false uses ic_nodata without retry, for an empty result. The shimmer,
     * progress bar and dataView are hidden in both cases.
     */
    public void showError(boolean isErroedd, String errMsg) {
        try {
            if (isErroedd) {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                retryCard.setVisibility(View.VISIBLE);
            } else {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                retryCard.setVisibility(View.GONE);
            }
            shimmerContainer.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);
            todayErrorLayout.setVisibility(View.VISIBLE);
            errorMessage.setText(errMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that runs trackGst on the given fragment; the track confirmation dialog
     * calls it.
     */
    public static void trackGstFromDialog(HomeFragment homeFragment) {
        homeFragment.trackGst();
    }

    /**
     * The track action asks for confirmation with the number from gstNoView and runs trackGst only
     * when the dialog reports which == 1; offline it shows a dialog with only CANCEL. The up arrow
     * closes the search. Handled items return true; any other item is passed to super and false is
     * returned whatever super returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_trackgst:
                try {
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        AppUtils.showConfirmDialog(getActivity(), "", getResources().getString(R.string.are_you_sure_want_to_track) + " " + gstNoView.getText().toString() + " " + getResources().getString(R.string.gstin) + " ?", getResources().getString(R.string.yes), getResources().getString(R.string.cancel),
                                true, new AppUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(int which, AlertDialog builder) {
                                        if (which == 1) {
                                            trackGstFromDialog(HomeFragment.this);
                                            builder.dismiss();
                                        }
                                    }
                                });
                    } else {
                        AppUtils.showConfirmDialog(getActivity(), "", getString(R.string.internet_connection_error), "CANCEL", "", false, new AppUtils.ConfirmListener() {
                            @Override
                            public void onConfirm(int which, AlertDialog builder) {
                                builder.dismiss();
                            }
                        });
                    }
                } catch (Resources.NotFoundException e) {
                    // Only a missing resource is caught by this handler; other exceptions leave
                    // the method.
                    e.printStackTrace();
                }
                return true;
            case android.R.id.home:
                searchView.closeSearch();
                return true;
        }
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * Shrinks the view from its measured height to 0 and sets it GONE on the last frame. The
     * duration is 1 ms per dp; for example 300 px at density 2.0 lasts 150 ms. The height left in
     * the layout params is replaced by expandView before the view is shown again.
     */
    public void collapseView(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // 1dp/ms
        animation.setDuration((int) (initialHeight / view.getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    //Expand the view
    public void expandView(final View view) {
        // Measuring at the parent's exact width with unspecified height gives the full content
        // height to animate to, even while the view is GONE.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // The height is set to 1 px before the view is made visible, so it grows from almost
        // nothing rather than from its previous height.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame switches to WRAP_CONTENT so the view can resize with its content
                // afterwards instead of staying at the measured pixel height.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (targetHeight / view.getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

}
