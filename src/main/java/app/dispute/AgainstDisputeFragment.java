/*
 * Shows a paged, pull-to-refresh list of disputes fetched with the getMyDispute call, with a
 * shimmer placeholder while the first page loads and an error panel when loading fails or returns
 * nothing. onCreateView binds the views and calls initList, which resets all paging state, builds
 * a new CommentAdapter and scroll listener, and requests the first page through loadMyDisputes.
 * The scroll listener asks for further pages by raising pageLimit and requestPage before calling
 * loadMyDisputes again. The response callback appends items, adds or removes the adapter's
 * trailing progress row, and sets endReached when an empty page arrives. Item taps hand the chosen
 * dispute to other screens through static AppUtils fields, and a local "refreshhome" broadcast
 * reruns initList.
 */
package app.dispute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.AgainstDispute;
import app.adapter.CommentAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.core.util.EndlessScrollListener;
import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Paging state is kept in public fields that initList, the anonymous scroll listener and the
 * response callback all read and write, so changing one field's meaning affects all three.
 */
public class AgainstDisputeFragment extends Fragment {
    public RecyclerView recyclerView;
    public MainActivity activity;
    /**
     * Set to the latest instance in every onCreateView, so it holds the fragment whose view was
     * created last.
     */
    public static AgainstDisputeFragment current;
    public CommentAdapter disputeAdapter;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so every onCreateView rebinds it to the shimmer of the fragment whose view was
     * created last.
     */
    public static ShimmerFrameLayout shimmerView;
    /**
     * Row view disabled on an item or comment tap to block repeated taps; onResume enables it
     * again when the user returns.
     */
    public View clickedView;
    /**
     * True while a page request is pending; the scroll listener reports it through isLoading, and
     * a merged or empty page clears it.
     */
    public boolean loadingMore = false;

        /**
         * Counts loadMoreItems calls since initList; compared with pageLimit to decide whether a
         * progress row follows the new items.
         */
        public int currentPage = 0;

        /**
         * Chooses the merge path in onResponse; initList and loadMoreItems set it to false, which
         * removes the trailing row before appending.
         */
        public boolean replaceItems = false;
        /**
         * True until the first scroll-driven request; while true, loadMyDisputes shows the shimmer
         * instead of the refresh spinner.
         */
        public boolean firstLoad = true;
    public ImageView errorImage;
    public TextView errorText;
    public CardView retryCard;
    /**
     * One client per fragment; cancelling it in initList and onDestroyView drops the pending
     * request, and showError checks its cancelled state.
     */
    public ApiClient apiClient = new ApiClient();
    public LinearLayout emptyLayout;

    /**
     * Used when the system recreates the fragment; activity stays null until onCreateView fills it
     * from getActivity().
     */
    public AgainstDisputeFragment() {
        this(null);
    }

    public AgainstDisputeFragment(MainActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView so a destroyed view no longer receives
        // refresh broadcasts.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
        // A reply that arrives after the view is gone is delivered as a cancelled call.
        apiClient.cancel();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispute_against, container, false);
        current = this;
        // The cast assumes the host is a MainActivity, since loadMyDisputes passes activity to the
        // client.
        if (activity == null)
            activity = (MainActivity) getActivity();

        // A failure while binding views or inside initList is reported and swallowed, and the
        // inflated view is still returned; steps after the failing one, such as the listeners and
        // the receiver, are then not set up.
        try {
            recyclerView = view.findViewById(R.id.rlSubmitted);
            RelativeLayout llSubmit = view.findViewById(R.id.llSubmit);
            swipeRefresh = view.findViewById(R.id.swipeRefreshProject);
            shimmerView = view.findViewById(R.id.shimmer_view_container);
            emptyLayout = view.findViewById(R.id.llTodayError);
            errorImage = view.findViewById(R.id.ivError);
            errorText = view.findViewById(R.id.tvTodayErrorMsg);
            retryCard = view.findViewById(R.id.cvRetry);

            // The list container stays hidden and the shimmer runs until the first response
            // arrives or an error panel is shown.
            swipeRefresh.setVisibility(View.GONE);
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
            initList();

            swipeRefresh.setOnRefreshListener(new DisputeRefreshListener(this));
            retryCard.setOnClickListener(new RetryClickListener(this));

            // The receiver is registered on every onCreateView and unregistered in onDestroyView.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver,
                    new IntentFilter("refreshhome"));

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java - init()", "", " - Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Paging state; initList resets every one of these fields before the first request.
     */
    public int firstPage = 0;
    public boolean endReached = false;
    /**
     * Upper bound reported to the scroll listener; raised by one per scroll-driven request, so
     * currentPage stays one below it until an empty page ends paging.
     */
    public int pageLimit = 1;
    public int totalPages = 1;
    /**
     * initList sets pagesLoaded to 0 and totalPages to 1, so the pagesLoaded >= totalPages checks
     * in loadMoreItems are false with those values.
     */
    public int pagesLoaded = 0;
    /**
     * Value sent as iPage: 1 for the first page, incremented before each further request.
     */
    public int requestPage = 1;
    public int pageSize = 50;

    /**
     * Set to true when a refresh broadcast with message "true" arrives.
     */
    public boolean refreshPending;

    /**
     * Resets paging, rebuilds the adapter and scroll listener, and requests page 1; without
     * network it only shows the retry panel. Failures are reported and rethrown wrapped in a new
     * Exception, so callers must catch it.
     */
    public void initList() throws Exception {
        try {
            Log.d("callmeapi", "VideoListConst");

            if (AppUtils.isNetworkAvailable(getContext())) {
                // Drops any request still in flight so its reply cannot merge into the new, empty
                // adapter.
                apiClient.cancel();
                // Assigns 50 to pageSize and passes the same 50 as the end offset of the refresh
                // spinner, placing it near the top edge.
                swipeRefresh.setProgressViewOffset(true, 0, pageSize = 50);
                firstPage = 0;
                loadingMore = false;
                endReached = false;
                pageLimit = 1;
                currentPage = firstPage;
                replaceItems = false;
                firstLoad = true;
                totalPages = 1;
                pagesLoaded = 0;
                requestPage = 1;
                // A new adapter on every call, so old rows go with the old adapter; its callbacks
                // look up the tapped row by adapter position.
                disputeAdapter = new CommentAdapter(getContext(), getActivity(), new CommentAdapter.CommentActionListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // Stays disabled until onResume so a second tap cannot open a second
                            // detail screen.
                            clickedView = view;
                            clickedView.setEnabled(false);
                            // The detail screen reads its input from these static AppUtils fields
                            // rather than Intent extras, so they must be set before startActivity.
                            AppUtils.source = "disputeAgainst";
                            AppUtils.position = position;
                            AppUtils.disputeId = disputeAdapter.items.get(position).disputeId;
                            Intent deatilIntent = new Intent(getContext(), DisputeDetail.class);
                            startActivity(deatilIntent);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java adapter1 onItemClick", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCommentClick(View view, int position) {
                        //for open comment page
                        try {
                            clickedView = view;
                            clickedView.setEnabled(false);
                            AgainstDispute currentModel = disputeAdapter.items.get(position);

                            AppUtils.position = position;
                            AppUtils.source = "disputeAgainst";
                            AppUtils.disputeId = currentModel.disputeId;
                            // The comment screen also needs the mobile number and dispute text of
                            // the tapped row.
                            AppUtils.selectedMobileNo = currentModel.mobileNo;
                            AppUtils.selectedDisputeText = currentModel.disputeText;

                            Intent commentIntent = new Intent(getContext(), Comments.class);
                            commentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(commentIntent);
                        } catch (Exception e) {
                            // Unlike the other two callbacks, a failure here is only printed, not
                            // sent through ErrorReporter.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReportClick(View view, int position) {
                        try {
                            AppUtils.reportDispute(getActivity(), disputeAdapter.items.get(position).disputeId);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java adapter onReportClick", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }
                });
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(disputeAdapter);
                disputeAdapter.clearItems();

                // Each initList call replaces the scroll listener of the same RecyclerView.
                this.recyclerView.clearOnScrollListeners();
                this.recyclerView.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
                    // Sum of all dy since this listener was attached; 0 means the list is back at
                    // its top. initList installs a fresh listener, so the sum restarts at 0.
                    private int totalDy = 0;

                    @Override
                    public void onStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    // These three overrides hand the fragment's loadingMore, endReached and
                    // pageLimit to EndlessScrollListener.
                    @Override
                    public boolean isLoading() {
                        return AgainstDisputeFragment.this.loadingMore;
                    }

                    @Override
                    public boolean isLastPage() {
                        return AgainstDisputeFragment.this.endReached;
                    }

                    @Override
                    public int getTotalPageCount() {
                        return AgainstDisputeFragment.this.pageLimit;
                    }

                    @Override
                    public void loadMoreItems() {
                        // isLoading reports true from here on, including during the 500 ms delay
                        // below.
                        AgainstDisputeFragment.this.loadingMore = true;
                        AgainstDisputeFragment.this.currentPage++;

                        // False with the values initList sets; when true, only pageLimit jumps to
                        // 1000 and loadingMore stays true.
                        if (pagesLoaded >= totalPages) {
                            pageLimit = 1000;
                        } else {
                            (new Handler()).postDelayed(new Runnable() {
                                public final void run() {
                                    // Runs 500 ms after loadMoreItems on a Handler of the calling
                                    // thread; with 10 or fewer items in the adapter nothing is
                                    // requested and loadingMore stays true.
                                    if (disputeAdapter.items.size() > 10) {
                                        AgainstDisputeFragment.this.firstLoad = false;
                                        // Example: after page 1, currentPage is 0 and pageLimit 1;
                                        // the first scroll makes currentPage 1, then pageLimit 2
                                        // and requestPage 2, so onResponse sees currentPage !=
                                        // pageLimit and appends a progress row again.
                                        AgainstDisputeFragment.this.pageLimit++;
                                        if (AppUtils.isNetworkAvailable(getContext())) {
                                            AgainstDisputeFragment.this.replaceItems = false;
                                            requestPage++;

                                            if (pagesLoaded >= totalPages) {
                                                disputeAdapter.removeLast();
                                                loadingMore = false;
                                                endReached = true;
                                                return;
                                            }
                                            final Rect scrollBounds = new Rect();
                                            // Centers the spinner vertically: with a drawing rect
                                            // from 0 to 1000 and a 40 px circle, the end offset is
                                            // 500 - 20 = 480.
                                            AgainstDisputeFragment.this.swipeRefresh.getDrawingRect(scrollBounds);
                                            AgainstDisputeFragment.this.swipeRefresh.setProgressViewOffset(false, 0, scrollBounds.centerY() - AgainstDisputeFragment.this.swipeRefresh.getProgressCircleDiameter() / 2);

                                            AgainstDisputeFragment.this.loadMyDisputes();
                                        } else {
                                            AppUtils.showNoInternet(getActivity());
                                        }
                                    }
                                }
                            }, (long) 500);
                        }
                    }

                    @Override
                    public void onScrolledBy(RecyclerView recyclerView, int dx, int dy) {
                        this.totalDy += dy;
                        // Back at the top: pull-to-refresh is allowed again, with the spinner near
                        // the top edge.
                        if (this.totalDy == 0) {
                            AgainstDisputeFragment.this.swipeRefresh.setEnabled(true);
                            AgainstDisputeFragment.this.swipeRefresh.setProgressViewOffset(true, 0, pageSize = 50);
                        } else {
                            // While the list is scrolled away from the top, pull-to-refresh is
                            // off, so scrolling up does not trigger a reload.
                            AgainstDisputeFragment.this.swipeRefresh.setEnabled(false);
                            final Rect scrollBounds = new Rect();

                            AgainstDisputeFragment.this.swipeRefresh.getDrawingRect(scrollBounds);
                            AgainstDisputeFragment.this.swipeRefresh.setProgressViewOffset(false, 0, scrollBounds.centerY() - AgainstDisputeFragment.this.swipeRefresh.getProgressCircleDiameter() / 2);

                            // Restarts a 15 s timer on every scroll event, so hideToolbarTask runs
                            // only after 15 s without scrolling.
                            AgainstDisputeFragment.this.handler.removeCallbacks(AgainstDisputeFragment.this.hideToolbarTask);
                            AgainstDisputeFragment.this.handler.postDelayed(AgainstDisputeFragment.this.hideToolbarTask, (long) 15000);
                        }

                    }
                });


                // Network is checked again; if it dropped since the first check, the list is
                // hidden and the retry panel shown.
                if (AppUtils.isNetworkAvailable(getContext())) {
                    loadMyDisputes();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    showError(1, true, getString(R.string.internet_connection_error));
                }
            } else {
                showError(1, true, getString(R.string.internet_connection_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java - callme()", "", " Exception - " + e.getMessage(), "f");
            throw new Exception(e);
        }
    }

    // brings the bottom layout back into place after scrolling stops
    public final Handler handler = new Handler();
    public final Runnable hideToolbarTask = new Runnable() {
        public void run() {
            // Removes any other pending copy of itself so the reset runs once, then animates
            // MainActivity.bottomLayout back to translationY 0.
            handler.removeCallbacks(hideToolbarTask);
            MainActivity.bottomLayout.animate().translationY((float) 0);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // clickedView is set only after the adapter exists and a row was tapped; enabling it again
        // lets the user tap after returning.
        if (disputeAdapter != null) {
            if (clickedView != null)
                clickedView.setEnabled(true);
        }
        Log.d("onresumework", "onResume");
    }

    /**
     * Requests the page in requestPage and merges the reply into disputeAdapter; relies on
     * initList having bound the views and created the adapter.
     */
    public final void loadMyDisputes() {
        try {
            emptyLayout.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(true);
            // The first request swaps the spinner just started for the shimmer; later requests
            // keep the spinner.
            if (firstLoad) {
                swipeRefresh.setRefreshing(false);
                shimmerView.setVisibility(View.VISIBLE);
                shimmerView.startShimmer();
            }

            JsonObject obj = new JsonObject();
            // Example: requestPage 2 gives {"iPage":2}.
            obj.addProperty("iPage",requestPage);

            // Strips one leading and one trailing double quote and turns \" into ". The serialized
            // object starts with { and has no escaped quotes, so {"iPage":2} passes through
            // unchanged.
            String URLQuery = obj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(activity, true, "https://api.example:8443/service/dispute/", "getMyDispute", URLQuery, new ApiClient.ApiCallback() {
            @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // The spinner stops for every response, before the status code is checked.
                        swipeRefresh.setEnabled(true);
                        swipeRefresh.setRefreshing(false);

                        ArrayList<AgainstDispute> pubItemList = new ArrayList<AgainstDispute>();

                        if (response.code() == 200) {
                            // Only a 200 with a non-empty body hides the shimmer and shows the
                            // list container here; other cases end in showError.
                            String resString = response.body().toString();
                            if (!resString.isEmpty()) {

                                shimmerView.setVisibility(View.INVISIBLE);
                                shimmerView.stopShimmer();
                                swipeRefresh.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                JSONObject mainObject = new JSONObject(resString);

                                if (mainObject.has("responseData")) {
                                    // The value is compared in its string form, so only an exact
                                    // empty array [] counts as no data.
                                    if (!mainObject.getString("responseData").equals("[]")) {
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "", "s");

                                        emptyLayout.setVisibility(View.GONE);
                                        swipeRefresh.setRefreshing(false);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        swipeRefresh.setRefreshing(false);

                                        List<AgainstDispute> tmpDisputes = new ArrayList<AgainstDispute>();

                                        JSONArray currentArray = mainObject.getJSONArray("responseData");

                                        // Every field is read with getString, so a missing key
                                        // throws JSONException, which the outer catch turns into
                                        // the no-data panel.
                                        for (int i = 0; i < currentArray.length(); i++) {

                                            JSONObject currentObject = currentArray.getJSONObject(i);
                                            Log.d("ERRRORRRR", "" + currentObject.toString());
                                            String did = currentObject.getString("did");
                                            String dispute = currentObject.getString("dispute");
                                            String gstNo = currentObject.getString("gstno");
                                            String mobileNo = currentObject.getString("mobileno");
                                            String companyName = currentObject.getString("companyname");
                                            String personName = currentObject.getString("personname");
                                            String disputeTypeName = currentObject.getString("dtypename");
                                            String damount = currentObject.getString("damount");
                                            String addTime = currentObject.getString("addtime");
                                            String status = currentObject.getString("status");
                                            String commentCount = currentObject.getString("commentcount");
                                            String viewCount = currentObject.getString("viewcount");
                                            // The constructor takes mobileNo first and did third,
                                            // a different order from the reads above.
                                            tmpDisputes.add(new AgainstDispute(mobileNo, dispute, did, gstNo, companyName, personName, disputeTypeName, damount, addTime, status, commentCount, viewCount));
                                        }

                                        // With replaceItems true, items go after any existing
                                        // trailing row; with false, the trailing row is removed
                                        // first. initList and loadMoreItems both set it to false.
                                        if (replaceItems) {
                                            disputeAdapter.addItems(tmpDisputes);

                                            if (currentPage > pageLimit) {
                                                endReached = true;
                                            } else {
                                                disputeAdapter.addProgress();
                                            }
                                        } else {
                                            // Drops the last row (the progress row added with the
                                            // previous page, if any), clears the loading flag and
                                            // appends the new items.
                                            disputeAdapter.removeLast();
                                            loadingMore = false;
                                            disputeAdapter.addItems(tmpDisputes);

                                            // In normal scrolling currentPage stays one below
                                            // pageLimit, so a progress row follows each page until
                                            // an empty page ends paging.
                                            if (currentPage != pageLimit) {
                                                disputeAdapter.addProgress();
                                            } else {
                                                endReached = true;
                                            }
                                        }
                                    } else {   //no data:
                                        // Only an empty first page shows the no-data panel; an
                                        // empty later page just ends paging.
                                        if (requestPage == 1) {
                                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "no data", "s");

                                            shimmerView.setVisibility(View.GONE);
                                            shimmerView.stopShimmer();
                                            swipeRefresh.setVisibility(View.VISIBLE);
                                            swipeRefresh.setRefreshing(false);
                                            recyclerView.setVisibility(View.GONE);
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            Log.d("onResponseSub", "morePagei == 1");
                                            errorText.setText(getResources().getString(R.string.no_data_found));
                                            showError(1, false, getResources().getString(R.string.no_data_found));
                                        }
                                        // Removes the progress row and sets endReached, so
                                        // isLastPage reports true from here on.
                                        disputeAdapter.removeLast();
                                        loadingMore = false;
                                        endReached = true;

                                        swipeRefresh.setRefreshing(false);
                                    }
                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "empty", "f");
                                    Log.d("onResponseSub", "res key not");
                                    shimmerView.setVisibility(View.GONE);
                                    shimmerView.stopShimmer();
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    showError(1, false, getResources().getString(R.string.no_data_found));
                                }
                            } else { //response body empty
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "empty", "f");
                                Log.d("onResponseSub", "res empty");
                                showError(1, false, getResources().getString(R.string.no_data_found));
                            }
                        } else {
                            // Any status other than 200 is reported with its code and message and
                            // shows the no-data panel without the retry card.
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "retrofit - " + response.code() + "-- " + response.message(), "f");
                            Log.d("onResponseSub", "res code not 200");
                            showError(1, false, getResources().getString(R.string.no_data_found));
                        }

                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "onResponse Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                        Log.d("onResponseSub", "Exception " + e.getMessage());

                        showError(1, false, getResources().getString(R.string.no_data_found));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        Log.d("onResponseSub", "onFailure " + t.getMessage());
                        // A failure with the message "Socket closed" gets no error panel; initList
                        // cancels the previous request before starting a new one. A null message
                        // shows the error panel.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                            showError(1, true, getResources().getString(R.string.something_went_wrong));
                        }

                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getMyDispute", URLQuery, "onFailure Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //error handler
    public void showError(final int type, boolean isServerError, String message) {
        try {
            // Only type 1 is handled; other values do nothing. isServerError true (no network,
            // request failure) shows the old image and the retry card; false (no data, bad
            // response) shows the other image and hides retry.
            if (type == 1) {
                // When apiClient reports itself cancelled, the views are left unchanged.
                if (apiClient.isCancelled())
                    return;

                swipeRefresh.setVisibility(View.VISIBLE);
                if (isServerError) {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                    retryCard.setVisibility(View.VISIBLE);
                } else {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                    retryCard.setVisibility(View.GONE);
                }

                shimmerView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

                swipeRefresh.setRefreshing(false);
                errorText.setText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //receiver for the "refreshhome" broadcast, reloads the list
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Extract data included in the Intent
                String message = intent.getStringExtra("message");
                // A missing message extra leaves message null, and the resulting
                // NullPointerException is caught and reported below; any value other than "true"
                // is ignored.
                if (message.equals("true")) {
                    refreshPending = true;
                    // Resets paging and requests page 1 again; the exception initList rethrows is
                    // caught below.
                    initList();
                    AppUtils.handleHomeRefresh(getActivity());
                }
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java - mMessageReceiver", "", " Exception - " + e.getMessage(), "f");
                e.printStackTrace();
            }
        }
    };
}
