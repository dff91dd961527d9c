/*
 * Shows the result of one search query. The constructor stores the query and treats one of 15 or
 * more characters as a GST number; onCreateView binds the layout and calls setupResultLists, which
 * builds two list adapters and starts requestSearch. requestSearch posts the query to searchQry.
 * In GST-number mode it fills a business card, a dispute list and a related-GST list from one
 * response object; otherwise it fills a list of matching GST entries from a response array.
 * requestFileStatus posts the card's GST number to getFileStatus and fills a filing-status list.
 * State is shared through static fields here and AppUtils statics set by the click handlers, while
 * showErrorState and showEmptyState switch between list, placeholder and message panes.
 */
package app.dispute;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.AgainstItem;
import app.adapter.DisputeItem;
import app.adapter.FileStatus;
import app.adapter.FileStatusAdapter;
import app.adapter.SearchAgainstAdapter;
import app.adapter.SearchSubmittedAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;
import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.GSTNoDetail;
import quadanor.vcredit.Utils.ExtApp;

public class SearchDataFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; onCreateView and setupResultLists each replace it
     * with a fresh vertical manager and attach it to rlData.
     */
    public static LinearLayoutManager layoutManager;
    /**
     * Set in onCreateView to the fragment whose view was created most recently, so other code can
     * reach the latest instance through it.
     */
    public static SearchDataFragment currentInstance;
    /**
     * Static page counter, reset to 0 by setupResultLists before each new search.
     */
    public static int currentPage = 0;
    public TextView titleView;
    /**
     * Text sent as the search field of the searchQry request; the constructor sets it from the
     * title.
     */
    public String searchQuery = "";
    public ImageView errorImage;
    public CardView cvRetry;
    /**
     * Both result adapters are static, so the click handlers and requestSearch use the pair built
     * by the latest setupResultLists call, even from an older instance.
     */
    public static SearchSubmittedAdapter disputeAdapter;
    public static SearchAgainstAdapter gstAdapter;
    /**
     * Static flags that only the empty-response branch of requestSearch sets.
     */
    public static boolean noDataShown = false, noResultsShown = false;
    /**
     * True when the query has 15 or more characters. It decides which adapter is attached, which
     * response shape requestSearch parses, and whether the tabs, business card and top layout stay
     * visible.
     */
    public boolean isGstNoSearch = false;
    public ApiClient apiClient = new ApiClient();
    public TextView errorMessage;
    /**
     * Starts at 0; requestFileStatus attaches its adapter to the list only when this is 3.
     */
    public int searchType = 0;
    public FileStatusAdapter fileStatusAdapter;
    public LinearLayout topLayout, llBusinessDetail, llAppBar, llBusinessVisible, llAddress, llMobileNo, llEmail, ll_btype_name, llAdd1, llAdd2, llAdd3, llTodayError;
    public CardView cvBusinessDetail;
    public RecyclerView rlData;
    /**
     * GST number read from the last GST-number reply; it is shown in the title and copied into
     * every dispute item built from that reply.
     */
    public String gstNo = "";
    public TextView tvGstNo, tvCompanyname, tvPersonname, tvAddress, tvMobileNo, tvEmail, tvBtypeName, tvAdd1, tvAdd2, tvAdd3, txtGstStatus;
    public LinearLayout llDataView;
    public TabLayout tabs;
    public View clickedView;
    public ShimmerFrameLayout shimmerViewContainer;

    /**
     * Rebuilt by loadSearchHistory from stored history before each non-empty search reply is
     * parsed.
     */
    public ArrayList<JSONObject> searchlist;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds fresh dispute and GST adapters with their click handlers and attaches one of them to
     * rlData according to isGstNoSearch. It then empties both, hides the track-GST menu item and
     * starts requestSearch. Without a network connection it shows the retry error state instead.
     * Any exception is rethrown wrapped, and onCreateView catches and reports it.
     */
    public void setupResultLists() throws Exception {


        try {
            if (AppUtils.isNetworkAvailable(getContext())) {
                currentPage = 0;

                // These handlers publish the chosen dispute through AppUtils statics before
                // opening the detail or comments screen; position is the adapter position of the
                // tapped row.
                disputeAdapter = new SearchSubmittedAdapter(getContext(), getActivity(), new SearchSubmittedAdapter.SearchSubmittedListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        try {
                            AppUtils.position = position;
                            AppUtils.source="searchdispute";
                            clickedView = v;
                            // The tapped view is disabled and kept in clickedView before the
                            // detail screen starts, so it ignores further taps while disabled.
                            v.setEnabled(false);
                            AppUtils.disputeId =
                                    disputeAdapter.getItem(position).disputeId;
                            AppUtils.selectedGstNo =
                                    disputeAdapter.getItem(position).gstNo;
                            Intent detail = new Intent(getContext(), DisputeDetail.class);
                            getContext().startActivity(detail);
                        }
                        catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "SearchDataFragmet.java adapter onItemClick", "", ExceptionFormatter.format(e, ExceptionFormatter.builder("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCommentClick(View v, int position) {
                        try {
                            clickedView = v;
                            v.setEnabled(false);
                            DisputeItem item = disputeAdapter.getItem(position);
                            AppUtils.position = position;
                            AppUtils.source="searchdispute";
                            AppUtils.disputeId =
                                    item.disputeId;
                            AppUtils.selectedCommentCount =
                                    item.commentCount;
                            Intent comment = new Intent(getContext(), Comments.class);
                            comment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(comment);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReportClick(View v, int position) {
                        try {
                            DisputeItem item = disputeAdapter.getItem(position);

                            // Reporting is handed to AppUtils with only the dispute id; this path
                            // sets no AppUtils position or source.
                            AppUtils.reportDispute(getActivity(), item.disputeId);

                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "HomeFragment.java adapter onReportClick", "", ExceptionFormatter.format(e, ExceptionFormatter.builder("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }
                });
                // A tapped GST row opens the GST detail screen, with the row's title field passed
                // as the gstno extra.
                gstAdapter = new SearchAgainstAdapter(getContext(), getActivity(), new SearchAgainstAdapter.AgainstListener() {
                    @Override
                    public void onItemClicked(View v, int position) {
                        try {
                            AgainstItem item = gstAdapter.getItem(position);
                            Intent detail = new Intent(getActivity(), GSTNoDetail.class);
                            detail.putExtra("gstno", item.title);
                            getActivity().startActivity(detail);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "SearchDataFragmet.java adapter1 onItemClick", "", ExceptionFormatter.format(e, ExceptionFormatter.builder("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }
                });

                // A fresh vertical manager replaces the one set in onCreateView, and rlData gets
                // it before an adapter is attached.
                layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                rlData.setLayoutManager(layoutManager);
                rlData.setItemAnimator(new DefaultItemAnimator());

                // GST-number mode lists disputes; any shorter query lists matching GST entries.
                if (isGstNoSearch) {
                    rlData.setAdapter(disputeAdapter);
                } else {
                    rlData.setAdapter(gstAdapter);
                }
                // Both adapters start empty; items arrive only through the asynchronous reply to
                // requestSearch.
                disputeAdapter.clearItems();
                gstAdapter.clearItems();

                // The track-GST item stays hidden while the search runs, and a GST-number reply
                // shows it again when isgsttrack is not 1. HomeFragment.instance must already be
                // set, or this throws and setupResultLists rethrows.
                if (HomeFragment.instance.menu != null) {
                    HomeFragment.instance.menu.findItem(quadanor.vcredit.R.id.action_trackgst).setVisible(false);
                }
                if (AppUtils.isNetworkAvailable(getContext())) {
                    requestSearch();
                } else {
                    showErrorState(true, getString(quadanor.vcredit.R.string.internet_connection_error));
                }

            } else {
                showErrorState(true, getString(quadanor.vcredit.R.string.internet_connection_error));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }

    /**
     * Posts the GST number shown in tvGstNo to getFileStatus behind a non-cancelable progress
     * dialog, then fills a new FileStatusAdapter from the reply. Each row needs fdate, gmonth, mof
     * and rtype; a missing key throws and ends in the connection-error empty state. Most
     * non-success paths end in showEmptyState, which keeps the business card visible and hides the
     * list.
     */
    public void requestFileStatus() {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            // tvGstNo is filled only by a GST-number reply in requestSearch, so before that the
            // body carries whatever the layout shows.
            jsonObject.addProperty("gstno", tvGstNo.getText().toString());

            // A similar unwrapping is used for the search request. Here the body carries the GST
            // number currently shown in tvGstNo, not searchQuery.
            String params = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(getActivity(), true, "https://api.service.example:8443/ws/dispute/", "getFileStatus", params, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {

                        // The dialog is dismissed first so that it closes whatever branch follows,
                        // including one that throws.
                        progressDialog.dismiss();
                        List<FileStatus> list = new ArrayList<>();
                        // res first holds the reply text and is then overwritten with the message
                        // shown when no list is built.
                        String res;
                        if (response.code() == 200) {
                            // A 200 reply is assumed to have a body; a null body throws here and
                            // the catch below handles it.
                            res = response.body().toString();
                            if (!res.isEmpty()) {

                                JSONObject mainObject = new JSONObject(res);
                                if (mainObject.has("responseData")) {
                                    String responseData = mainObject.getString("responseData");

                                    // getString returns an array as its JSON text, so an empty
                                    // array arrives as the two characters [] and takes the empty
                                    // branch; any other text is then read as an array.
                                    if (!responseData.equals("[]")) {
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, "", "s");
                                        JSONArray jsonArray = mainObject.getJSONArray("responseData");

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String fdate = object.getString("fdate");
                                            String gmonth = object.getString("gmonth");
                                            String mof = object.getString("mof");
                                            String rtype = object.getString("rtype");

                                            list.add(new FileStatus(fdate, gmonth, mof, rtype));

                                        }

                                        // Each status reply gets a new layout manager and a new
                                        // adapter on the list.
                                        rlData.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                        rlData.setItemAnimator(new DefaultItemAnimator());
                                        fileStatusAdapter = new FileStatusAdapter(getContext(), new FileStatusAdapter.FileStatusCallback() {

                                        });
                                        // Only searchType 3 attaches the adapter. For any other
                                        // value it is still filled below, but rlData keeps its
                                        // current adapter.
                                        if (searchType == 3) {
                                            rlData.setAdapter(fileStatusAdapter);
                                        }
                                        fileStatusAdapter.clearItems();
                                        fileStatusAdapter.addAll(list);
                                        // Returning here skips the shared showEmptyState call at
                                        // the end, which only the fall-through branches reach.
                                        return;

                                    } else {

                                        // An empty status array is logged as a failure but shown
                                        // with the no-filing-status message.
                                        showEmptyState(false, getResources().getString(quadanor.vcredit.R.string.no_gst_filing_status_found));
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, "empty", "f");
                                        return;
                                    }

                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, "responseData not found - ", "f");

                                    Log.d("onResponseSub", "res key not");
                                    res = getResources().getString(quadanor.vcredit.R.string.no_gst_filing_status_found);
                                }
                            } else {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, "responseData empty", "f");

                                Log.d("onResponseSub", "res empty");
                                res = getResources().getString(quadanor.vcredit.R.string.no_gst_filing_status_found);
                            }
                        } else {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, "retrofit -" + response.code() + "--" + response.message(), "f");

                            Log.d("onResponseSub", "res code not 200");
                            // A non-200 reply shows the generic error message rather than the
                            // no-filing-status one.
                            res = getResources().getString(quadanor.vcredit.R.string.something_went_wrong);
                        }
                        showEmptyState(false, res);

                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, ExceptionFormatter.format(e, ExceptionFormatter.builder("onResponse Exception -")), "f");
                        e.printStackTrace();
                        ExceptionFormatter.log(e, new StringBuilder().append("Exception "), "onResponseSub");
                        // Any parse or view failure, including a missing key in one row, is shown
                        // as a connection error.
                        showEmptyState(false, getResources().getString(quadanor.vcredit.R.string.internet_connection_error));

                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                        Log.d("onResponseSub", "onFailure " + t.getMessage());

                        // A failure whose message is "Socket closed" leaves the screen as it is.
                        // A failure with no message is handled like any other failure.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                            try {
                                showEmptyState(false, getResources().getString(quadanor.vcredit.R.string.internet_connection_error));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The failure is logged whether or not the screen changed.
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, "onFailure  -" + t.getMessage(), "f");

                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", params, ExceptionFormatter.format(e, ExceptionFormatter.builder("onFailure Exception -")), "f");
                        e.printStackTrace();
                    }
                }

            });

        } catch (Exception e) {
            // This catch covers only building and sending the request; errors inside the callbacks
            // are caught there.
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", "", ExceptionFormatter.format(e, ExceptionFormatter.builder("Exception -")), "f");
            e.printStackTrace();
        }

    }

    /**
     * Shows the shimmer placeholder, posts searchQuery to searchQry and, on reply, fills the
     * adapters built by setupResultLists. In GST-number mode responseData must be an object with
     * business fields, a records array of disputes and a related array of GST entries; otherwise
     * it must be an array of GST entries. A reply missing any key read here throws and ends in the
     * no-search-data error state.
     */
    public final void requestSearch() {
        try {
            // The placeholder is shown and both the data and error panes are hidden, so only the
            // shimmer is visible until a reply arrives.
            shimmerViewContainer.setVisibility(View.VISIBLE);
            shimmerViewContainer.startShimmer();
            llDataView.setVisibility(View.GONE);
            llTodayError.setVisibility(View.GONE);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("search", searchQuery);

            // This strips one leading and one trailing double quote. A query that itself
            // contains a quote keeps its escaping, so the body stays valid JSON.
            String params = jsonObject.toString().replaceAll("^\"|\"$", "");

            apiClient.send(getActivity(), true, "https://api.service.example:8443/ws/dispute/", "searchQry", params, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // The keyboard is hidden on every reply that reaches onResponse, before
                        // the status code is checked.
                        AppUtils.hideKeyboard(getActivity());
                        List<DisputeItem> disputelist = new ArrayList<>();
                        List<AgainstItem> gstlist = new ArrayList<>();

                        if (response.code() == 200) {
                            String res = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            if (!res.isEmpty()) {
                                // History is reloaded before parsing, so searchlist holds what was
                                // stored before this search's own entry is saved below.
                                loadSearchHistory();
                                JSONObject mainObject = new JSONObject(res);
                                if (mainObject.has("responseData")) {
                                    String responseData = mainObject.getString("responseData");
                                    // The text [] means no matches, and any other value is parsed
                                    // by mode. The panes switch to the list before parsing, so a
                                    // later exception must reset them, which the catch below does.
                                    if (!responseData.equals("[]")) {
                                        llTodayError.setVisibility(View.GONE);
                                        llDataView.setVisibility(View.VISIBLE);
                                        shimmerViewContainer.setVisibility(View.INVISIBLE);
                                        shimmerViewContainer.stopShimmer();
                                        llAppBar.setVisibility(View.VISIBLE);
                                        rlData.setVisibility(View.VISIBLE);

                                        if (isGstNoSearch) {

                                            JSONObject jsonObject1 = mainObject.getJSONObject("responseData");
                                            // A reply object carrying apierror or gsterror is
                                            // shown as no data. Returning here leaves both
                                            // adapters empty and skips the history save.
                                            if (jsonObject1.has("apierror")) {

                                                showErrorState(false, getResources().getString(quadanor.vcredit.R.string.no_data_found));
                                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "verifyGST", params, "apierror", "f");

                                                return;
                                            } else if (jsonObject1.has("gsterror")) {
                                                showErrorState(false, getResources().getString(quadanor.vcredit.R.string.no_data_found));
                                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "verifyGST", params, "gsterror", "f");

                                                return;
                                            }

                                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, "", "s");
                                            Log.d("ERRRORRRR", "" + jsonObject1.toString());
                                            // gstNo comes from the reply, not from searchQuery.
                                            gstNo = jsonObject1.getString("gstno");

                                            titleView.setText(gstNo);
                                            String company_name = jsonObject1.getString("companyname");
                                            String personName = jsonObject1.getString("personname");

                                            cvBusinessDetail.setVisibility(View.VISIBLE);
                                            String address = jsonObject1.getString("address");
                                            String city = jsonObject1.getString("city");
                                            String addrState = jsonObject1.getString("state");
                                            String conTactNo = jsonObject1.getString("contactno");
                                            String email = jsonObject1.getString("email");
                                            String btypename = jsonObject1.getString("btypename");
                                            String add1 = jsonObject1.getString("add1");
                                            String add2 = jsonObject1.getString("add2");
                                            String add3 = jsonObject1.getString("add3");
                                            String filter1 = jsonObject1.getString("isgsttrack");
                                            String filter = jsonObject1.getString("gststatus");
                                            // An isgsttrack of 1 hides the track-GST menu item and
                                            // any other value shows it; the menu is skipped while
                                            // HomeFragment has not created it.
                                            if (filter1.equals("1")) {
                                                if (HomeFragment.getInstance().menu != null) {
                                                    HomeFragment.getInstance().menu.findItem(quadanor.vcredit.R.id.action_trackgst).setVisible(false);
                                                }
                                            } else {
                                                if (HomeFragment.getInstance().menu != null) {
                                                    HomeFragment.getInstance().menu.findItem(quadanor.vcredit.R.id.action_trackgst).setVisible(true);
                                                }
                                            }

                                            // The reply object is saved to history before its
                                            // fields are displayed, and saveSearchHistory adds a
                                            // date field to this same object.
                                            saveSearchHistory(jsonObject1);

                                            tvGstNo.setText(gstNo);
                                            tvCompanyname.setText(company_name);

                                            AppUtils.companyName = company_name;
                                            tvPersonname.setText(personName);

                                            // Only address decides whether the row shows; city and
                                            // state are appended even when empty, so address A
                                            // with empty city and state displays as A,,.
                                            if (!address.isEmpty()) {
                                                llAddress.setVisibility(View.VISIBLE);
                                                tvAddress.setText(address + "," + city + "," + addrState);
                                            } else {
                                                llAddress.setVisibility(View.GONE);
                                            }

                                            // Each optional row here and below is hidden when its
                                            // field is an empty string and shown with the value
                                            // otherwise.
                                            if (!conTactNo.isEmpty()) {
                                                llMobileNo.setVisibility(View.VISIBLE);
                                                tvMobileNo.setText(conTactNo);
                                            } else {
                                                llMobileNo.setVisibility(View.GONE);
                                            }

                                            if (!email.isEmpty()) {
                                                llEmail.setVisibility(View.VISIBLE);
                                                tvEmail.setText(email);
                                            } else {
                                                llEmail.setVisibility(View.GONE);
                                            }

                                            if (!btypename.isEmpty()) {
                                                ll_btype_name.setVisibility(View.VISIBLE);
                                                tvBtypeName.setText(btypename);
                                            } else {
                                                ll_btype_name.setVisibility(View.GONE);
                                            }

                                            if (!add1.isEmpty()) {
                                                llAdd1.setVisibility(View.VISIBLE);
                                                tvAdd1.setText(add1);
                                            } else {
                                                llAdd1.setVisibility(View.GONE);
                                            }

                                            if (!add2.isEmpty()) {
                                                llAdd2.setVisibility(View.VISIBLE);
                                                tvAdd2.setText(add2);
                                            } else {
                                                llAdd2.setVisibility(View.GONE);
                                            }

                                            if (!add3.isEmpty()) {
                                                llAdd3.setVisibility(View.VISIBLE);
                                                tvAdd3.setText(add3);
                                            } else {
                                                llAdd3.setVisibility(View.GONE);
                                            }

                                            // gststatus is matched ignoring case. cancel and
                                            // active each get their own background, an empty value
                                            // hides the badge, and any other value leaves the
                                            // badge as it was.
                                            if (filter.equalsIgnoreCase("cancel")) {

                                                txtGstStatus.setVisibility(View.VISIBLE);
                                                txtGstStatus.setBackground(getResources().getDrawable(quadanor.vcredit.R.drawable.round_background));
                                                txtGstStatus.setText(filter);

                                            } else if (filter.equalsIgnoreCase("active")) {
                                                txtGstStatus.setVisibility(View.VISIBLE);
                                                txtGstStatus.setBackground(getResources().getDrawable(quadanor.vcredit.R.drawable.round_background_green));
                                                txtGstStatus.setText(filter);

                                            } else if (filter.equalsIgnoreCase("")) {
                                                txtGstStatus.setVisibility(View.GONE);
                                            }

                                            // Each record becomes a DisputeItem tagged with the
                                            // reply's gstNo, with commentcount passed before
                                            // viewcount.
                                            JSONArray jsonArray = jsonObject1.getJSONArray("records");
                                            ArrayList<JSONObject> results = new ArrayList<>();

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject object = jsonArray.getJSONObject(i);
                                                results.add(object);

                                                String mobileno = object.getString("mobileno");
                                                String id = object.getString("did");
                                                String disputeHeaderId = object.getString("dtypename");
                                                String dAmount = object.getString("damount");
                                                String dispute = object.getString("dispute");
                                                String date = object.getString("addtime");
                                                String status = object.getString("status");
                                                String viewcount = object.getString("viewcount");
                                                String commentcount = object.getString("commentcount");

                                                disputelist.add(new DisputeItem(gstNo, mobileno, id, disputeHeaderId, dAmount, dispute, date, status, commentcount, viewcount));

                                            }

                                            // Related entries fill the GST list with their own
                                            // gstno, company name and person name.
                                            JSONArray jsonArray1 = jsonObject1.getJSONArray("related");
                                            ArrayList<JSONObject> results1 = new ArrayList<>();
                                            for (int k = 0; k < jsonArray1.length(); k++) {
                                                JSONObject object1 = jsonArray1.getJSONObject(k);

                                                results1.add(object1);
                                                String gstNo = object1.getString("gstno");
                                                String companyName = object1.getString("companyname");
                                                String personName1 = object1.getString("personname");
                                                gstlist.add(new AgainstItem(gstNo, companyName, personName1));
                                            }

                                            // The RELATED tab is added only when related entries
                                            // exist. It comes after the DISPUTE and GST FILING
                                            // tabs added in onCreateView, so on the first reply it
                                            // sits at position 2.
                                            if (gstlist.size() != 0) {
                                                tabs.addTab(tabs.newTab().setText("RELATED"));
                                            }
                                        } else {

                                            // In plain search mode responseData is an array, and
                                            // each entry becomes one AgainstItem.
                                            JSONArray jsonArray = mainObject.getJSONArray("responseData");

                                            for (int k = 0; k < jsonArray.length(); k++) {

                                                JSONObject object = jsonArray.getJSONObject(k);

                                                String gstNo = object.getString("gstno");
                                                String companyName = object.getString("companyname");
                                                String personName1 = object.getString("gstno");

                                                gstlist.add(new AgainstItem(gstNo, companyName, personName1));

                                            }

                                        }

                                        // Disputes are only filled in GST-number mode. If
                                        // disputeAdapter.getItemCount() is 0, showEmptyState keeps the
                                        // business card visible and hides the list.
                                        if (isGstNoSearch) {

                                            disputeAdapter.addItems(disputelist);

                                            if (disputeAdapter.getItemCount() == 0) {
                                                showEmptyState(false, getResources().getString(quadanor.vcredit.R.string.no_dispute_found));
                                            }
                                        }

                                        // The GST list is filled in both modes, though in
                                        // GST-number mode setupResultLists attached the dispute
                                        // adapter to rlData instead.
                                        gstAdapter.addItems(gstlist);

                                        // Position 0 (DISPUTE) shows the list and position 1 (GST
                                        // FILING) hides it; any other position, such as RELATED,
                                        // keeps the visibility set above.
                                        if (tabs.getSelectedTabPosition() == 0) {

                                            llAppBar.setVisibility(View.VISIBLE);
                                            rlData.setVisibility(View.VISIBLE);

                                        } else if (tabs.getSelectedTabPosition() == 1) {

                                            llAppBar.setVisibility(View.VISIBLE);
                                            rlData.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // An empty result is logged as a success but shown as the
                                        // error state without a retry button. The message
                                        // showErrorState sets is then replaced with the no-data
                                        // text.
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, "no data", "s");
                                        llDataView.setVisibility(View.GONE);
                                        showErrorState(false, getResources().getString(quadanor.vcredit.R.string.no_search_data_found));
                                        llTodayError.setVisibility(View.VISIBLE);

                                        errorMessage.setText(getResources().getString(quadanor.vcredit.R.string.no_data_found));

                                        disputeAdapter.clearItems();
                                        gstAdapter.removeLastItem();
                                        noDataShown = false;
                                        noResultsShown = true;
                                    }
                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, "empty", "f");

                                    showErrorState(false, getResources().getString(quadanor.vcredit.R.string.no_search_data_found));
                                    llDataView.setVisibility(View.GONE);
                                    llTodayError.setVisibility(View.VISIBLE);
                                    errorMessage.setText(getResources().getString(quadanor.vcredit.R.string.no_search_data_found));
                                }
                            } else {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, "empty", "f");
                                showErrorState(false, getResources().getString(quadanor.vcredit.R.string.no_search_data_found));
                            }
                        } else {
                            // Any status other than 200 shows the generic error without a retry
                            // button.
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, "retorfit - " + response.code() + "==" + response.message(), "f");
                            showErrorState(false, getResources().getString(quadanor.vcredit.R.string.something_went_wrong));
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, ExceptionFormatter.format(e, ExceptionFormatter.builder("onResponse  Exception- ")), "f");
                        Log.e("exception", ExceptionFormatter.builder("").append(e.getMessage()).toString());
                        // The panes are reset because the success path may already have switched
                        // to the list before failing.
                        llDataView.setVisibility(View.GONE);
                        llTodayError.setVisibility(View.VISIBLE);
                        showErrorState(false, getResources().getString(quadanor.vcredit.R.string.no_search_data_found));
                        errorMessage.setText(getResources().getString(quadanor.vcredit.R.string.no_search_data_found));
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        // A network failure shows the retry button, unlike the reply-level errors
                        // above.
                        showErrorState(true, getString(quadanor.vcredit.R.string.internet_connection_error));
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", params, ExceptionFormatter.format(e, ExceptionFormatter.builder("onFailure Exception- ")), "f");
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "searchQry", "", ExceptionFormatter.format(e, ExceptionFormatter.builder(" Exception- ")), "f");
            e.printStackTrace();
        }
    }


    /**
     * Inflates the layout, stores this instance in currentInstance, binds the views and adds the
     * DISPUTE and GST FILING tabs at positions 0 and 1. The constructor must already have set
     * isGstNoSearch, because it decides here whether the tabs, business card and top layout are
     * hidden. The search starts from here through setupResultLists; any failure is reported, and
     * the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        final View view = inflater.inflate(quadanor.vcredit.R.layout.fragment_searchdatahome, container, false);
        currentInstance = this;
        try {
            // Bind Views
            tvAdd1 = (TextView) view.findViewById(quadanor.vcredit.R.id.tvAdd1);
            tvAdd2 = (TextView) view.findViewById(quadanor.vcredit.R.id.tvAdd2);
            tvAdd3 = (TextView) view.findViewById(quadanor.vcredit.R.id.tvAdd3);
            llAdd1 = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llAddress1);
            llAdd2 = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llAddress2);
            llAdd3 = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llAddress3);
            llBusinessDetail = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llBusinessDetail);
            llBusinessVisible = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llBusinessVisible);
            llAddress = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llAddress);
            llMobileNo = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llMobileNo);
            llEmail = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llEmail);
            ll_btype_name = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.ll_btype_name);
            topLayout = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llTop);
            llAppBar = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llAppBar);
            cvRetry = (CardView) view.findViewById(quadanor.vcredit.R.id.cvRetry);
            cvBusinessDetail = (CardView) view.findViewById(quadanor.vcredit.R.id.cvBusinessDetail);
            tvGstNo = (TextView) view.findViewById(quadanor.vcredit.R.id.tvGstNo);
            tvCompanyname = (TextView) view.findViewById(quadanor.vcredit.R.id.tvCompanyname);
            tvPersonname = (TextView) view.findViewById(quadanor.vcredit.R.id.tvPersonname);
            tvAddress = (TextView) view.findViewById(quadanor.vcredit.R.id.tvAddress);
            tvMobileNo = (TextView) view.findViewById(quadanor.vcredit.R.id.tvMobileNo);
            tvEmail = (TextView) view.findViewById(quadanor.vcredit.R.id.tvEmail);
            tvBtypeName = (TextView) view.findViewById(quadanor.vcredit.R.id.tvBtypeName);
            txtGstStatus = (TextView) view.findViewById(quadanor.vcredit.R.id.txt_gst_status);
            rlData = (RecyclerView) view.findViewById(quadanor.vcredit.R.id.rlData);
            tabs = (TabLayout) view.findViewById(quadanor.vcredit.R.id.tabs);
            tabs.addTab(tabs.newTab().setText("DISPUTE"));
            tabs.addTab(tabs.newTab().setText("GST FILING"));
            if (!isGstNoSearch) {
                tabs.setVisibility(View.GONE);
                cvBusinessDetail.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }

            TextView dateView = (TextView) view.findViewById(quadanor.vcredit.R.id.tvSubmitted);
            LinearLayout searchlist = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llSearch);
            RelativeLayout rlSearchData = (RelativeLayout) view.findViewById(quadanor.vcredit.R.id.llSearchData);
            llDataView = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llDataView);
            shimmerViewContainer = (ShimmerFrameLayout) view.findViewById(quadanor.vcredit.R.id.shimmer_view_container);
            // The placeholder animates from the start; requestSearch makes it visible again, and a
            // reply or error hides it.
            shimmerViewContainer.startShimmer();
            llTodayError = (LinearLayout) view.findViewById(quadanor.vcredit.R.id.llTodayError);
            errorImage = (ImageView) view.findViewById(quadanor.vcredit.R.id.ivError);
            errorMessage = (TextView) view.findViewById(quadanor.vcredit.R.id.tvTodayErrorMsg);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            rlData.setLayoutManager(layoutManager);
            rlData.setItemAnimator(new DefaultItemAnimator());

            tabs.addOnTabSelectedListener(new GstTabListener(this));
            llBusinessDetail.setOnClickListener(new ExpandCollapseToggleListener(this));

            cvRetry.setOnClickListener(new RetryClickListener3(this));

            try {

                // Every view field must be bound before this call, because setupResultLists and
                // requestSearch use them directly.
                setupResultLists();
                AppUtils.hideKeyboard(getActivity());

            }
            catch (Exception e) {
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "SearchDataFragment.java - CallMe()", "", e.getMessage(), "f");
                e.printStackTrace();
            }
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "SearchDataFragment.java - CallMe()", "", e.getMessage(), "f");
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Stores the reply object in the JSON history array kept in preferences, one entry per GST
     * number: a repeated number replaces its earlier entry in place, and a new one is appended.
     * With stored entries A and B, saving B again leaves two entries with B's new data at index 1,
     * while saving C makes three. The passed object gains a date field. If the stored text does
     * not parse or an entry lacks gstno, the exception is printed and nothing is written.
     */
    public void saveSearchHistory(JSONObject mainObject) {
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MM-yyy HH:mm", Locale.getDefault());
            Date date = new Date();
            String dateStr = formatter.format(date);
            mainObject.put("date", dateStr);
            JSONArray jsonArray;
            String temp = "";
            if (!PreferenceStore.getSearchHistory().isEmpty()) {
                jsonArray = new JSONArray(PreferenceStore.getSearchHistory());
                boolean found = false;

                int i = 0;
                // The loop breaks on a match, so i keeps the matching index; without a match it
                // ends at the array length and is not used.
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String gstNo = mainObject.getString("gstno");
                    String tempgstNo = object.getString("gstno");
                    if (gstNo.equals(tempgstNo)) {
                        found = true;
                        mainObject.remove("date");
                        mainObject.put("date", dateStr);
                        break;
                    }
                }
                if (found) {
                    jsonArray.put(i, mainObject);
                } else {
                    jsonArray.put(mainObject);
                }
                temp = jsonArray.toString();
            } else {
                jsonArray = new JSONArray();
                jsonArray.put(mainObject);
                temp = jsonArray.toString();
            }
            // The whole array is rewritten as one string, and commit writes it synchronously.
            PreferenceStore.getPreferences().edit().putString("searchhisotry", temp).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Android recreates fragments through a public no-argument constructor; the lint suppression
     * covers this one, which takes arguments. titleView and title must be non-null, and the title
     * becomes both the heading and the search query. A title of 15 or more characters selects
     * GST-number mode: 15 characters give true, 14 give false.
     */
    @SuppressLint("ValidFragment")
    public SearchDataFragment(TextView titleView, String title) {
        titleView.setText(title);
        this.titleView = titleView;
        this.titleView.setVisibility(View.VISIBLE);
        searchQuery = title;
        if (title.length() >= 15) {
            isGstNoSearch = true;
        } else {
            isGstNoSearch = false;
        }
    }

    /**
     * Rebuilds searchlist from the stored history array. An empty store gives an empty list, and a
     * parse error keeps whatever entries were read before it.
     */
    public void loadSearchHistory() {

        searchlist = new ArrayList<>();

        if (!PreferenceStore.getSearchHistory().isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(PreferenceStore.getSearchHistory());

                for (int k = 0;
                     k < jsonArray.length(); k++) {

                    JSONObject object = jsonArray.getJSONObject(k);
                    searchlist.add(object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the data pane with the message pane and hides the shimmer. isRetry true shows the
     * older no-data icon and the retry card; false shows the plain icon without retry. Exceptions,
     * such as getResources on a detached fragment, are only printed.
     */
    public void showErrorState(boolean isRetry, String message) {
        try {
            if (isRetry) {
                errorImage.setImageDrawable(getResources().getDrawable(quadanor.vcredit.R.drawable.ic_nodata_old));
                cvRetry.setVisibility(View.VISIBLE);
            } else {
                errorImage.setImageDrawable(getResources().getDrawable(quadanor.vcredit.R.drawable.ic_nodata));
                cvRetry.setVisibility(View.GONE);
            }
            shimmerViewContainer.setVisibility(View.INVISIBLE);
            llDataView.setVisibility(View.GONE);
            llTodayError.setVisibility(View.VISIBLE);
            errorMessage.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showErrorState, this keeps the data pane, and with it the business card, visible
     * while hiding only the list and showing the message; the shimmer is left as it is.
     */
    public void showEmptyState(boolean isRetry, String message) {
        try {
            if (isRetry) {
                errorImage.setImageDrawable(getResources().getDrawable(quadanor.vcredit.R.drawable.ic_nodata_old));
                cvRetry.setVisibility(View.VISIBLE);
            } else {
                errorImage.setImageDrawable(getResources().getDrawable(quadanor.vcredit.R.drawable.ic_nodata));
                cvRetry.setVisibility(View.GONE);
            }
            llDataView.setVisibility(View.VISIBLE);
            rlData.setVisibility(View.GONE);
            llTodayError.setVisibility(View.VISIBLE);
            errorMessage.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
