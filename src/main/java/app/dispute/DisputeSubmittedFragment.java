/*
 * Shows a paged list of submitted disputes from a remote service, with a shimmer placeholder on
 * first load, pull-to-refresh, a no-data or error panel with Retry, and endless scrolling.
 * onCreateView binds the views and calls setupAndLoad. That method cancels any pending request,
 * resets the paging fields, builds a fresh adapter and scroll listener, and requests page 1
 * through loadSubmittedDisputes. The request's callback parses responseData into DisputeItem2
 * rows, and loadMoreItems advances currentPage for the next request. Row taps hand the selection
 * to static AppUtils fields, and a "refreshhome" broadcast restarts the load.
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

import app.adapter.DisputeItem2;
import app.adapter.SubmittedAdapter;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.core.util.EndlessScrollListener;

import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class DisputeSubmittedFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * The row view tapped last. The click handlers disable it so a second tap cannot start another
     * screen, and onResume enables it again.
     */
    public View clickedView;
    public SubmittedAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * No request uses this despite its name. It is only the end offset passed to
     * setProgressViewOffset, and it is restored to 50 whenever the list is back at the top.
     */
    public int pageSize = 50;
    public ApiClient apiClient = new ApiClient();
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it. It
     * is used to time showToolbarRunnable.
     */
    public final Handler handler = new Handler();  // Handler for delayed tasks
    /**
     * Slides MainActivity.bottomLayout back to translationY 0. onScrolled posts it 15000 ms after
     * each scroll away from the top.
     */
    public final Runnable showToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this); // Remove any pending callbacks
            MainActivity.bottomLayout.animate().translationY(0);
        }
    };
    /**
     * Set by the refresh broadcast. The next response that has rows scrolls to AppUtils.position
     * and clears it.
     */
    public boolean refreshRequested = false;


    //..................... Loader..................................
    public int pageOffset = 0;
    /**
     * EndlessScrollListener reads these through isLoading and isLastPage. loadMoreItems sets
     * loadingMore first, and a response that ends the data sets reachedEnd.
     */
    public boolean loadingMore = false, reachedEnd = false;
    /**
     * Returned by getLastPage. loadMoreItems increments it for each extra page and sets it to 1000
     * once pagesFetched has reached maxPages.
     */
    public int lastPage = 1;
    /**
     * Counts loadMoreItems calls since the last setupAndLoad. The response compares it with
     * lastPage to decide whether a trailing progress row follows the new items.
     */
    public int requestCount = pageOffset;
    public boolean appending = false;
    /**
     * Stays true until a load-more finds more than 10 rows. While it is true,
     * loadSubmittedDisputes shows the shimmer instead of the refresh spinner.
     */
    public boolean firstLoad = true;

    /**
     * loadMoreItems stops requesting once pagesFetched reaches maxPages. setupAndLoad resets them
     * to 1 and 0.
     */
    public int maxPages = 1, pagesFetched = 0;
    /**
     * Page number sent as iPage. setupAndLoad resets it to 1, and loadMoreItems increments it
     * before each further request.
     */
    public int currentPage = 1;
    /**
     * Static reference to the fragment whose view was created last.
     */
    public static DisputeSubmittedFragment instance;

    public SwipeRefreshLayout swipeRefresh;

    public ShimmerFrameLayout shimmerLayout;

    public LinearLayout errorLayout;
    public ImageView errorImage;
    public TextView errorMessage;
    public CardView retryCard;

    @Override
    public void onResume() {
        // Always call the superclass first.
        super.onResume();
        // Re-enables the row view that a click disabled, so it can be tapped again after returning
        // from the detail or comments screen.
        if (this.adapter != null) {
            if (this.clickedView != null) {
                this.clickedView.setEnabled(true);
            }
        }
        Log.d("onresumework", "onResume");
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so broadcasts stop reaching a fragment
        // whose view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        // A reply that arrives after the view is gone is delivered as a cancelled call.
        apiClient.cancel();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dispute_submitted, container, false);
        instance = this;

        try {
            recyclerView = rootView.findViewById(R.id.rlSubmitted);
            RelativeLayout llSubmit = rootView.findViewById(R.id.llSubmit);
            swipeRefresh = rootView.findViewById(R.id.swipeRefreshProject);
            shimmerLayout = rootView.findViewById(R.id.shimmer_view_container);
            errorLayout = rootView.findViewById(R.id.llTodayError);
            errorImage = rootView.findViewById(R.id.ivError);
            errorMessage = rootView.findViewById(R.id.tvTodayErrorMsg);
            retryCard = rootView.findViewById(R.id.cvRetry);

            // The list stays hidden behind the shimmer until the first response or the empty-state
            // panel replaces it.
            swipeRefresh.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();

            // Runs before the listeners are attached. If it throws, control jumps to the catch
            // below, and neither the refresh and retry listeners nor the broadcast receiver get
            // set up.
            setupAndLoad();

            swipeRefresh.setOnRefreshListener(new DisputeRefreshListener2(this));
            retryCard.setOnClickListener(new RetryClickListener2(this));

            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                    new IntentFilter("refreshhome"));
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java - init()", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.builder(" - Exception - ")), "f");
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Restarts the load for a local "refreshhome" broadcast whose "message" extra is "true", and
     * ignores other values. A missing extra throws on equals, and the catch reports it.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String message = intent.getStringExtra("message");
                if (message.equals("true")) {
                    // Set before reloading so that the first page's response scrolls back to the
                    // last position stored in AppUtils.
                    refreshRequested = true;

                    DisputeSubmittedFragment.this.setupAndLoad();
                    AppUtils.handleRefresh(getActivity());
                }
            } catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java - mMessageReceiver", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.builder(" Exception - ")), "f");
                e.printStackTrace();
            }
        }
    };


    /**
     * Shows the panel only when page is 1 and the ApiClient is not cancelled. Every caller passes
     * 1, so an error on a later page also replaces the list, and Retry or pull-to-refresh reloads
     * from page 1. isError picks the connection image and shows Retry; otherwise the no-data
     * image shows with Retry hidden.
     */
    public void showEmptyState(int page, boolean isError, String msg) {
        try {
            if (page == 1 && !DisputeSubmittedFragment.this.apiClient.isCancelled()) {
                swipeRefresh.setVisibility(View.VISIBLE);
                if (isError) {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                    retryCard.setVisibility(View.VISIBLE); // if network issue
                } else {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                    retryCard.setVisibility(View.GONE);
                }
                shimmerLayout.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                errorMessage.setText(msg);
            }
        } catch (Exception e) {
            // Failures here are only printed, not reported.
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreateView, the broadcast receiver and Retry. Each call discards the previous
     * adapter and scroll listener and starts again from page 1. Offline, no state is reset and the
     * empty-state panel shows the connection error with Retry. Any exception is reported and then
     * rethrown wrapped, so callers must catch it.
     */
    public void setupAndLoad() throws Exception {

        try {
            Log.d("callmeapi", "VideoListConst");
            if (AppUtils.isNetworkAvailable(getContext())) {
                // Cancels the earlier request so that its reply is not appended to the adapter
                // built below.
                apiClient.cancel();

                pageOffset = 0;
                pageSize = 50;
                swipeRefresh.setProgressViewOffset(true, 0, pageSize);
                loadingMore = false;
                reachedEnd = false;
                lastPage = 1;
                requestCount = pageOffset;
                appending = false;
                firstLoad = true;
                maxPages = 1;
                pagesFetched = 0;
                currentPage = 1;

                // The listener reads the adapter field at tap time, so getItem uses the adapter
                // built by the latest call.
                adapter = new SubmittedAdapter(getContext(), getActivity(), new SubmittedAdapter.SubmittedListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        try {

                            clickedView = v;
                            clickedView.setEnabled(false);
                            // The detail screen receives the selection through these static
                            // AppUtils fields. The intent carries only the "fromSubbmited" flag.
                            AppUtils.source = "disputeSubmit";
                            AppUtils.position = position;
                            DisputeItem2 item = adapter.getItem(position);
                            AppUtils.disputeId = item.disputeId;

                            Intent i = new Intent(getContext(), DisputeDetail.class);
                            i.putExtra("fromSubbmited", "true");
                            startActivity(i);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java adapter onItemClick", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCommentClick(View v, int position) {
                        try {
                            clickedView = v;
                            clickedView.setEnabled(false);
                            DisputeItem2 item = adapter.getItem(position);
                            AppUtils.position = position;
                            AppUtils.source = "disputeSubmit";
                            AppUtils.disputeId = item.disputeId;
                            // The comments screen also gets the GST number and company name
                            // through AppUtils.
                            AppUtils.gstNo = item.gstNo;
                            AppUtils.companyName = item.companyName;
                            Intent intent = new Intent(getContext(), Comments.class);
                            // Of the two screens, only the comments screen is started with
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            // Unlike in onItemClick, a failure here is printed but not reported.
                            e.printStackTrace();
                        }
                    }
                });
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                // Emptied before the first request. loadMoreItems gates on the size of the static
                // SubmittedAdapter.items.
                adapter.clearAll();
                // Removes the listener left by an earlier setupAndLoad, so scroll events do not
                // drive two sets of paging.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    // Running sum of dy since this listener was attached. Because the list starts
                    // at the top, zero means it is back there: scrolling 120 down and then 120 up
                    // gives 0.
                    public int scrolledDistance = 0;

                    // Left empty, so scroll state changes trigger nothing here.
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int newState, int dy) {
                        super.onScrolled(recyclerView, newState, dy);
                        scrolledDistance += dy;
                        // At the top, the pull gesture refreshes with the indicator at offset 50.
                        // Away from the top, refresh is disabled so that a downward drag mid-list
                        // only scrolls.
                        if (scrolledDistance == 0) {
                            swipeRefresh.setEnabled(true);
                            pageSize = 50;
                            swipeRefresh.setProgressViewOffset(true, 0, pageSize);

                        } else {
                            swipeRefresh.setEnabled(false);
                            // Move the refresh indicator to the middle of the refresh layout
                            Rect rect = new Rect();
                            swipeRefresh.getDrawingRect(rect);
                            // Centers the indicator. For a drawing rect centred at 500 and a
                            // 40-pixel circle, the end offset is 500 - 20 = 480.
                            swipeRefresh.setProgressViewOffset(false, 0, rect.centerY() - swipeRefresh.getProgressCircleDiameter() / 2);
                            // Remove previous delayed callbacks
                            handler.removeCallbacks(showToolbarRunnable);

                            // Schedule a new callback after 15 seconds
                            handler.postDelayed(showToolbarRunnable, 15000);
                        }
                    }

                    // These three getters pass the fragment's paging fields to
                    // EndlessScrollListener.
                    @Override
                    public int getLastPage() {
                        return lastPage;
                    }

                    @Override
                    public boolean isLoading() {
                        return loadingMore;
                    }

                    @Override
                    public boolean isLastPage() {
                        return reachedEnd;
                    }

                    @Override
                    public void loadMoreItems() {
                        // Marks a load in progress so that isLoading blocks repeated calls. When
                        // pagesFetched has already reached maxPages, lastPage jumps to 1000 and no
                        // request is made.
                        loadingMore = true;
                        requestCount++;
                        if (pagesFetched >= maxPages) {
                            lastPage = 1000;
                        } else {
                            // After 500 ms, the next page is requested only if the list holds more
                            // than 10 rows and the network is up. Otherwise nothing is requested.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (SubmittedAdapter.items.size() > 10) {
                                        firstLoad = false;
                                        lastPage++;
                                        if (AppUtils.isNetworkAvailable(getContext())) {
                                            appending = false;
                                            // currentPage advances before the check below, so the
                                            // request carries the next page. After setup, for
                                            // example, it goes from 1 to 2.
                                            currentPage += 1;

                                            if (pagesFetched >= maxPages) {
                                                // Reached only if pagesFetched caught up during the
                                                // delay. Drops the trailing progress row and ends
                                                // paging.
                                                adapter.removeLast();
                                                loadingMore = false;
                                                reachedEnd = true;
                                            } else {
                                                // Move the refresh indicator to the middle of the refresh layout
                                                Rect rect = new Rect();
                                                swipeRefresh.getDrawingRect(rect);
                                                swipeRefresh.setProgressViewOffset(false, 0, rect.centerY() - swipeRefresh.getProgressCircleDiameter() / 2);
                                                loadSubmittedDisputes();
                                            }

                                        } else {
                                            // Offline, lastPage and currentPage have already
                                            // advanced, but no request is sent.
                                            AppUtils.showNoInternet(getActivity());
                                        }
                                    }
                                }
                            }, 500);
                        }
                    }
                });

                if (AppUtils.isNetworkAvailable(getContext())) {
                    loadSubmittedDisputes();
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            showEmptyState(1, true, getString(R.string.internet_connection_error));
        } catch (Exception e) {
            ExceptionFormatter.reporter(e).sendLog(ExtApp.getAppContext(), "DisputeFragment.java - callme()", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.builder(" Exception - ")), "f");
            throw new Exception(e);
        }

    }

    /**
     * Requests currentPage from the "getSubmittedDispute" operation and renders the reply. Rows
     * are appended, an empty page ends paging, and errors fall back to the empty-state panel.
     * Exceptions thrown before the send are only printed.
     */
    public final void loadSubmittedDisputes() {
        try {
            errorLayout.setVisibility(View.GONE);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(true);

            // On the first load, the shimmer replaces the spinner started just above.
            if (firstLoad) {
                swipeRefresh.setRefreshing(false);
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
            }


            // For currentPage 2, toString gives {"iPage":2}. With only an integer property,
            // neither replacement changes it.
            JsonObject Request = new JsonObject();
            Request.addProperty("iPage", currentPage);
            final String sRequest = Request.toString()
                    .replaceAll("^\"|\"$", "")
                    .replace("\\\"", "\"");

            apiClient.send(getActivity(), true, "https://api.example:8443/ws/dispute/", "getSubmittedDispute", sRequest, new ApiClient.ApiCallback() {

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // Every response enables refresh, so the no-data panel without a retry
                        // button can be reloaded. onScrolled disables it away from the start.
                        swipeRefresh.setEnabled(true);
                        swipeRefresh.setRefreshing(false);
                        List<DisputeItem2> items = new ArrayList<>();
                        new ArrayList<>();

                        // Only HTTP 200 is parsed. Any other code is reported with its code and
                        // message and shows the no-data panel without Retry.
                        if (response.code() == 200) {
                            // A null body throws here and ends in the catch below, which shows the
                            // same no-data panel.
                            String responseStr = response.body().toString();
                            if (!responseStr.isEmpty()) {
                                shimmerLayout.setVisibility(View.INVISIBLE);
                                shimmerLayout.stopShimmer();
                                swipeRefresh.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject(responseStr);
                                // A reply without responseData is logged as "empty" and shows the
                                // no-data panel.
                                if (jsonObject.has("responseData")) {
                                    // getString returns the array's text, so an empty array reads
                                    // as "[]" and goes to the no-data branch.
                                    if (!jsonObject.getString("responseData").equals("[]")) {
                                        // Success is logged with "s", while the failure paths in
                                        // this callback pass "f".
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, "", "s");
                                        errorLayout.setVisibility(View.GONE);
                                        swipeRefresh.setRefreshing(false);

                                        recyclerView.setVisibility(View.VISIBLE);
                                        swipeRefresh.setRefreshing(false);

                                        JSONArray responseArray = jsonObject.getJSONArray("responseData");

                                        // Every field is read with getString. If one row is
                                        // missing a key, it throws, the whole page is dropped, and
                                        // the catch shows the no-data panel.
                                        for (int i = 0; i < responseArray.length(); i++) {
                                            JSONObject jobj = responseArray.getJSONObject(i);
                                            Log.d("ERRRORRRR", "" + jobj.toString());
                                            String did =jobj.getString("did");
                                            String gstno = jobj.getString("gstno");
                                            String companyname = jobj.getString("companyname");
                                            String personname = jobj.getString("personname");
                                            String dtypename = jobj.getString("dtypename");
                                            String damount = jobj.getString("damount");
                                            String addtime = jobj.getString("addtime");
                                            String status = jobj.getString("status");
                                            String commentcount = jobj.getString("commentcount");
                                            String viewcount = jobj.getString("viewcount");
                                            String source = jobj.getString("source");
                                            DisputeItem2 item = new DisputeItem2(did, gstno, companyname, personname, dtypename, damount, addtime, status, "", commentcount, viewcount, source);
                                            items.add(item);
                                        }
                                        // The appending branch keeps the existing trailing row.
                                        // The other branch first removes the trailing progress row
                                        // and clears loadingMore, then appends. It adds a new
                                        // progress row unless requestCount equals lastPage: after
                                        // setup the values are 0 and 1, so a progress row follows
                                        // page 1.
                                        if (appending) {
                                            adapter.addItems(items);
                                            if (requestCount <= lastPage)
                                                adapter.addProgress();
                                            else
                                                reachedEnd = true;
                                            // A reload started by the broadcast returns once to
                                            // the last clicked row.
                                            if (refreshRequested) {
                                                recyclerView.scrollToPosition(AppUtils.position);
                                                refreshRequested = false;
                                            }
                                        } else {
                                            adapter.removeLast();
                                            loadingMore = false;
                                            adapter.addItems(items);
                                            if (requestCount != lastPage)
                                                adapter.addProgress();
                                            else
                                                reachedEnd = true;
                                            if (refreshRequested) {
                                                recyclerView.scrollToPosition(AppUtils.position);
                                                refreshRequested = false;
                                            }
                                        }
                                    } else {
                                        // An empty first page shows the no-data panel. An empty
                                        // later page only removes the trailing progress row.
                                        // Either way, paging ends.
                                        if (currentPage == 1) {
                                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, "no data", "s");
                                            shimmerLayout.setVisibility(View.GONE);
                                            shimmerLayout.stopShimmer();
                                            swipeRefresh.setVisibility(View.VISIBLE);
                                            swipeRefresh.setRefreshing(false);
                                            recyclerView.setVisibility(View.GONE);
                                            errorLayout.setVisibility(View.VISIBLE);

                                            Log.d("onResponseSub", "morePagei == 1");

                                            errorMessage.setText(getResources().getString(R.string.no_data_found));
                                            showEmptyState(1, false, getResources().getString(R.string.no_data_found));
                                        }
                                        adapter.removeLast();
                                        loadingMore = false;
                                        reachedEnd = true;
                                        swipeRefresh.setRefreshing(false);
                                    }

                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, "empty", "f");
                                    Log.d("onResponseSub", "res key not");
                                    shimmerLayout.setVisibility(View.GONE);
                                    shimmerLayout.stopShimmer();
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    showEmptyState(1, false, getResources().getString(R.string.no_data_found));
                                }
                            } else {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, "empty", "f");
                                Log.d("onResponseSub", "res empty");
                                showEmptyState(1, false, getResources().getString(R.string.no_data_found));
                            }
                        } else {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, "retrofit - " + response.code() + "-- " + response.message(), "f");
                            Log.d("onResponseSub", "res code not 200");
                            showEmptyState(1, false, getResources().getString(R.string.no_data_found));
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("onResponse Exception - ")), "f");
                        e.printStackTrace();
                        ExceptionFormatter.log(e, new StringBuilder().append("Exception "), "onResponseSub");
                        // Any parsing or view failure above ends here and replaces the list with
                        // the no-data panel.
                        showEmptyState(1, false, getResources().getString(R.string.no_data_found));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable tag) {
                    try {
                        Log.d("onResponseSub", "onFailure " + tag.getMessage());
                        // A failure whose message is "Socket closed" leaves the screen as it is.
                        // Any other failure, including one with a null message, shows the error
                        // panel with Retry.
                        if (!"Socket closed".equalsIgnoreCase(tag.getMessage())) {
                            showEmptyState(1, true, getResources().getString(R.string.something_went_wrong));
                        }
                        Log.d("onFailure", "" + tag.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getSubmittedDispute", sRequest, ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("onFailure Exception - ")), "f");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
