/*
 * Shows one dispute fetched from a web service by the id in AppUtils.disputeId, fills a scrolling
 * detail layout, and offers follow-up actions through the toolbar menu and tappable rows. onCreate
 * binds views in initViews, which calls setupList; setupList resets the paging statics, builds a
 * fresh attachment adapter and calls fetchDisputeDetail, whose callback fills the text views,
 * shows or hides optional sections and adds attachments to a three-column grid. The options menu
 * is stored by onCreateOptionsMenu and changed later by the response handler and updateStatus, so
 * which items show depends on AppUtils.source, the "fromSubbmited" extra and the dispute status.
 * Separate calls fetch GST filing rows (fetchFileStatus) and start GST tracking (trackGst), both
 * keyed on the GST number shown on screen. Static fields expose the current instance, its
 * attachment adapter and paging flags to other code.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.Attachment;
import app.adapter.DisputeAttachmentAdapter;
import app.adapter.DisputeItem2;
import app.adapter.DisputeNotification;
import app.adapter.FileStatus;
import app.adapter.FileStatusAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.database.DatabaseHelper;
import app.database.DisputeView;
import app.dispute.HomeFragment;
import app.notification.ui.DisputeNotificationFragment;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Besides the view references, the activity keeps the raw text of the last detail response in
 * string fields so that the edit action can pass those values on. It also keeps the paging flags
 * and adapter as statics, so they are shared by every instance rather than held per screen.
 */
public class DisputeDetail extends AppCompatActivity {

    /**
     * Most of these views are filled only when a detail response is parsed. Until then they show
     * whatever the layout defines, so reading gstNoView before the first load yields the layout's
     * initial text.
     */
    public TextView gstNoView, companyNameView, personNameView, statusView, dateView, disputeView, addressView, mobileNoView, emailView,
            btypeNameView, dtypeNameView, damountView, agentDetailView, policeStationView, advocateView,
            replayMessageView, replayTimeView, add1View, add2View, add3View, contactNoView, agentTitleView,
            createPostedView;
    public ImageView errorImage, disputeHistoryButton;
    public LinearLayout errorLayout, mobileNoLayout, emailLayout, businessDetailLayout, businessVisibleLayout, agentDetailVisibleLayout, addressLayout,
            agentDetailLayout, businessTypeLayout, repliedByLayout, fileStatusLayout, address1Layout, address2Layout, address3Layout;
    public CardView proofEvidenceCard, policeStationCard, agentDetailCard, retryCard;
    public FloatingActionButton commentButton;
    public LinearLayout dataLayout;
    public Toolbar toolbar;
    public TextView errorMsgView;
    public ProgressBar progressBar;
    public ApiClient apiClient = new ApiClient();
    /**
     * Assigned in onCreate and returned by getInstance. Nothing in this class clears it, so it
     * refers to the most recently created instance, even after that instance has finished.
     */
    public static DisputeDetail disputeDetail;
    /**
     * pageLimit, currentPage and startPosition drive the refresh branch of fetchDisputeDetail.
     * With the values setupList sets (page 0, limit 1), the test currentPage <= pageLimit is 0 <=
     * 1, so a refresh shows the adapter's progress row.
     */
    public static int pageLimit = 1;
    /**
     * Declared as LinearLayoutManager but given a three-span GridLayoutManager in setupList, which
     * is a subclass of it.
     */
    public static LinearLayoutManager gridLayoutManager;
    public RecyclerView dataRecycler, fileStatusRecycler;
    public static DisputeAttachmentAdapter adapter;
    public static int startPosition;
    /**
     * Initialised from startPosition when the class loads. startPosition is still its default 0 at
     * that point, so this starts at 0 until setupList resets both.
     */
    public static int currentPage = DisputeDetail.startPosition;
    /**
     * In this class isRefresh is only ever set to false, in setupList, so fetchDisputeDetail takes
     * its non-refresh branch unless other code sets the flag first.
     */
    public static boolean isRefresh;
    public static boolean refreshPending;
    public static boolean loadInProgress;
    public NestedScrollView scrollView;
    /**
     * These are captured from the detail response and forwarded unchanged as extras by the edit
     * menu action. They start empty, so editing before any load passes empty strings.
     */
    public String dtypeId = "", contactNo2 = "", disputeText = "", damountText = "", agentNumber = "", agentDetailText = "", contactNoText = "", policeComplain = "", policeStationText = "", advocateText = "";
    public View clickedView;
    public TextView gstStatusView;
    public Menu menu;
    /**
     * Chooses which confirmation the report/resolve menu item opens: true gives the report dialog,
     * false gives the resolve dialog. updateStatus sets it, and only when the menu already exists.
     */
    public boolean canReport = false;
    public DatabaseHelper disputeStore;
    /**
     * Set just before ReportResolved is started. It is true when launched from the report dialog
     * and false when launched from the resolve dialog.
     */
    public static boolean reportMode;
    public FileStatusAdapter fileStatusAdapter;

    /**
     * Returns null until some instance has passed through onCreate.
     */
    public static DisputeDetail getInstance() {
        return disputeDetail;
    }

    /**
     * A static entry point, used by the track-GST confirmation listener to start the request on
     * the activity it was built for.
     */
    public static void startTrackGst(DisputeDetail disputeDetail) {
        disputeDetail.trackGst();
    }

    /**
     * Shrinks the view from its current measured height to zero, then hides it. The duration is
     * pixels divided by density, which makes one dp per millisecond: 300 px at density 2 gives 150
     * ms. A view measured at 0 height animates for 0 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                // On the last frame the view is hidden instead of being set to height 0, so its
                // layout height keeps the previous frame's value. expand later overwrites that
                // height, so the leftover value does not matter when the view is shown again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // The height falls linearly with time. For an initial height of 200 px at
                    // interpolated time 0.25, this sets 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }


    /**
     * Grows a hidden view from almost nothing to its natural height. It measures the view at the
     * parent's exact width with an unconstrained height, so that wrapped content is measured at
     * its full height even while the view is GONE.
     */
    public static void expand(final View v) {

        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The height is pinned to 1 px before the view becomes visible, so the first drawn frame
        // does not show the full-size view.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames use a fixed pixel height: targetHeight 400 at time 0.5 gives
                // 200. The final frame switches to WRAP_CONTENT so later content changes can
                // resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (targetHeight / v.getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Sends the GST number currently shown to the "TrackGST" operation. An HTTP 200 reply hides
     * the track menu item whatever the body says. The body's responseCode then decides the
     * outcome: "200" is only logged, while any other code clears the session and logs the
     * responseMessage. Nothing is shown to the user on either path.
     */
    public final void trackGst() {
        try {

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("gstno", gstNoView.getText().toString());

            // This strips one leading and one trailing double quote and turns escaped quotes into
            // plain ones. Gson output for an object starts with '{', so the anchors normally match
            // nothing. Only a value that contains a quote changes: a"b is serialized as a\"b and
            // sent as a"b. The same transformation is used by fetchFileStatus and
            // fetchDisputeDetail.
            String sRequst = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/",
                    "TrackGST", sRequst, new ApiClient.ApiCallback() {

                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                // response.code() is the HTTP status. The body carries its own
                                // string responseCode, which is checked separately below.
                                if (response.code() == 200) {
                                    String json = response.body().toString();
                                    Log.d("onResponse", "" + response.body().toString());
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.getString("responseCode");

                                    // The menu is null until onCreateOptionsMenu has run, and this
                                    // reply can arrive before that.
                                    if (menu != null)
                                        menu.findItem(R.id.action_trackgst).setVisible(false);

                                    if (code.equals("200")) {
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", sRequst, "", "s");
                                    } else {
                                        // Any responseCode other than the string "200", including
                                        // one that is numerically equal but formatted differently,
                                        // is treated as a failure and ends the session.
                                        String msg = jsonObject.getString("responseMessage");
                                        AppUtils.clearSession(DisputeDetail.this);
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", sRequst, msg, "f");
                                    }
                                } else {
                                    // On a non-200 HTTP status the body is parsed in the same way
                                    // as a success. The responseCode is read only so that its
                                    // absence throws into the catch below.
                                    String json = response.body().toString();
                                    Log.d("onResponse", "" + response.body().toString());
                                    JSONObject jsonObject = new JSONObject(json);
                                    jsonObject.getString("responseCode");
                                    String msg = jsonObject.getString("responseMessage");
                                    AppUtils.clearSession(DisputeDetail.this);
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", sRequst, msg, "f");
                                }
                            } catch (Exception e) {
                                // JSON errors and missing keys end up here and are reported
                                // together with the original request text.
                                ExceptionFormatter.reporter(e).sendLog(ExtApp.getAppContext(), "TrackGST", sRequst, ExceptionFormatter.format(e, ExceptionFormatter.label("onResponse Exception -")), "f");
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            try {

                                // Network failures are only logged. The user gets no dialog from
                                // trackGst.
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "TrackGST", sRequst, t.getMessage(), "f");
                                Log.d("onFailure", "" + t.getMessage());
                            } catch (Exception e) {
                                ExceptionFormatter.reporter(e).sendLog(ExtApp.getAppContext(), "TrackGST", sRequst, ExceptionFormatter.format(e, ExceptionFormatter.label("onFailure Exception -")), "f");
                            }
                        }
                    });
        } catch (Exception e) {
            // This catch covers building the request before it is sent. It reports an empty
            // request string because sRequst is declared inside the try.
            ExceptionFormatter.reporter(e).sendLog(ExtApp.getAppContext(), "TrackGST", "", e.getMessage(), "f");
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation resets the pending navigation source and the session through AppUtils,
        // then finishes this screen rather than returning to a previous one.
        ActivityHelper.clearStack();
        AppUtils.pendingSource = "";
        AppUtils.clearSession(this);
        finish();
    }

    /**
     * Fetches GST filing rows for the shown GST number and shows them in fileStatusRecycler. A
     * modal progress dialog is shown until a callback runs. Only a non-empty responseData array
     * creates fileStatusAdapter; every other outcome leaves it as it was and shows the
     * no-filing-status dialog. The file-status row calls this method only while fileStatusAdapter
     * is null, so after one successful fetch its taps toggle the list instead of fetching again.
     */
    public void fetchFileStatus() {

        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            // Making the dialog non-cancellable right after show means only the callbacks below
            // can remove it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("gstno", gstNoView.getText().toString());

            String sRequst = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "getFileStatus",
                    sRequst, new ApiClient.ApiCallback() {

                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                // The dialog is dismissed before any parsing, so it is gone on
                                // every branch. The catch dismisses it again, which has no further
                                // effect.
                                progressDialog.dismiss();
                                // Built before the status check but filled only in the success
                                // branch. On other branches it stays empty and is discarded.
                                List<FileStatus> files = new ArrayList<>();
                                if (response.code() == 200) {
                                    String json = response.body().toString();

                                    // An empty body skips JSON parsing, which would otherwise
                                    // throw on "", and goes straight to the no-status dialog.
                                    if (!json.isEmpty()) {
                                        JSONObject jsonObject = new JSONObject(json);
                                        if (jsonObject.has("responseData")) {
                                            // This compares the raw text of responseData with
                                            // "[]", so an empty array is the "no rows" case. A
                                            // value that is not an array passes this test but
                                            // makes getJSONArray throw, which leads to the catch
                                            // and the same dialog.
                                            if (!jsonObject.getString("responseData").equals("[]")) {
                                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, "", "s");
                                                JSONArray fArray = jsonObject.getJSONArray("responseData");
                                                for (int i = 0; i < fArray.length(); i++) {
                                                    // Each element must hold all four keys. A missing
                                                    // key throws, and that discards the whole list, not
                                                    // just the bad row.
                                                    JSONObject fObject = fArray.getJSONObject(i);
                                                    String fdate = fObject.getString("fdate");
                                                    String gmonth = fObject.getString("gmonth");
                                                    String mof = fObject.getString("mof");
                                                    String rtype = fObject.getString("rtype");
                                                    files.add(new FileStatus(fdate, gmonth, mof, rtype));
                                                }

                                                // The layout manager and adapter are rebuilt on
                                                // every successful fetch. Rows from an earlier fetch
                                                // are not merged but replaced through clearItems
                                                // then addAll.
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                                                fileStatusRecycler.setLayoutManager(linearLayoutManager);
                                                fileStatusRecycler.setItemAnimator(new DefaultItemAnimator());
                                                // The callback is an empty anonymous implementation,
                                                // so rows in this list react to nothing beyond the
                                                // adapter's own behaviour.
                                                fileStatusAdapter = new FileStatusAdapter(getApplicationContext(), new FileStatusAdapter.FileStatusCallback() {
                                                });
                                                fileStatusRecycler.setAdapter(fileStatusAdapter);
                                                fileStatusAdapter.clearItems();
                                                fileStatusAdapter.addAll(files);

                                            } else {
                                                showInfoDialog(getResources().getString(R.string.no_gst_filing_status_found));
                                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, "empty", "f");
                                            }
                                        } else {
                                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, "responseData not found - ", "f");
                                            Log.d("onResponseSub", "res key not");
                                            showInfoDialog(getResources().getString(R.string.no_gst_filing_status_found));

                                        }
                                    } else {
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, "responseData empty", "f");
                                        Log.d("onResponseSub", "res empty");
                                        showInfoDialog(getResources().getString(R.string.no_gst_filing_status_found));

                                    }
                                } else {
                                    // The log records the HTTP status and message. The user sees
                                    // the same no-status dialog as for empty data.
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, "retrofit -" + response.code() + "--" + response.message(), "f");
                                    Log.d("onResponseSub", "res code not 200");
                                    showInfoDialog(getResources().getString(R.string.no_gst_filing_status_found));

                                }
                            } catch (Exception e) {
                                // A parse or view failure is logged, printed and shown as the same
                                // no-status dialog.
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, ExceptionFormatter.format(e, ExceptionFormatter.label("onResponse Exception -")), "f");
                                e.printStackTrace();
                                ExceptionFormatter.log(e, new StringBuilder().append("Exception "), "onResponseSub");
                                showInfoDialog(getResources().getString(R.string.no_gst_filing_status_found));
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            try {
                                // The dialog is dismissed before the failure is classified, so it
                                // also closes for the silent "Socket closed" case.
                                progressDialog.dismiss();
                                Log.d("onResponseSub", "onFailure " + t.getMessage());
                                // Failures whose message is "Socket closed" (any case) show no
                                // dialog. A null message shows the dialog.
                                if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                                    showInfoDialog(getResources().getString(R.string.something_went_wrong));
                                }
                                Log.d("onFailure", "" + t.getMessage());
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", sRequst, ExceptionFormatter.format(e, ExceptionFormatter.label("onFailure Exception -")), "f");
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // This catch covers setting up the dialog and the request before sending, and logs an
            // empty request string.
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getFileStatus", "", ExceptionFormatter.format(e, ExceptionFormatter.label("Exception -")), "f");
            e.printStackTrace();
        }
    }

    /**
     * Loads the dispute named by AppUtils.disputeId and renders it. The progress bar is shown and
     * both the data and error layouts are hidden before the call. On an HTTP 200 the handler first
     * marks the related notifications read, then checks three things: a responseData key, a body
     * responseCode of "200" and data that is not "[]". Only when all three hold are the views
     * filled and the attachments added; otherwise the no-data error layout is shown. It relies on
     * initViews having bound every view and on setupList having created adapter.
     */
    public final void fetchDisputeDetail() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);


            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("did", AppUtils.disputeId);

            String sRequst = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/",
                    "getDisputeDetail", sRequst, new ApiClient.ApiCallback() {

                        @SuppressLint("RestrictedApi")
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                // The scroll position is reset before rendering and again at the
                                // end of the callback, so the screen opens at the top whichever
                                // branch runs.
                                scrollView.scrollTo(0, 0);
                                progressBar.setVisibility(View.GONE);
                                List<Attachment> items = new ArrayList<>();
                                if (response.code() == 200) {
                                    // When the screen was opened from a notification and the
                                    // notification list exists, the single notification at
                                    // AppUtils.notificationId is stored as read. Its row at
                                    // AppUtils.position is replaced, and the tab badge is
                                    // refreshed. This happens before the body is examined, so it
                                    // runs even if the body later turns out to be empty.
                                    if (AppUtils.source.equals("notification")) {
                                        if (DisputeNotificationFragment.getInstance() != null) {
                                            DisputeNotification disputeNotification = disputeStore.getDisputeNotificationById(AppUtils.notificationId);
                                            if (disputeNotification != null) {
                                                disputeNotification.setRead("1");
                                                disputeStore.updateDisputeNotification(disputeNotification);
                                                if (DisputeNotificationFragment.getInstance() != null) {
                                                    DisputeNotificationFragment.getInstance().adapter.setItem(AppUtils.position, disputeNotification);
                                                    DisputeNotificationFragment.getInstance().updateTabBadge();
                                                }
                                            }
                                            int count = PreferenceStore.getUnreadCount();
                                            // The stored unread count is lowered by one but never
                                            // below zero: 3 becomes 2 and 0 stays 0. It is lowered
                                            // whenever this branch runs, whatever the
                                            // notification's previous read state.
                                            count = count != 0 ? count - 1 : count;
                                            PreferenceStore.setUnreadCount(count);
                                        }
                                        if (HomeFragment.getInstance() != null) {
                                            HomeFragment.getInstance().observeCounts();
                                        }
                                    } else if (disputeStore != null) {
                                        if (disputeStore.getDisputeNotificationsByDid(AppUtils.disputeId).size() != 0) {
                                            List<DisputeNotification> disputeNotifications = disputeStore.getDisputeNotificationsByDid(AppUtils.disputeId);
                                            for (int i = 0; i < disputeNotifications.size(); i++) {
                                                DisputeNotification disputeNotification = disputeNotifications.get(i);
                                                if (disputeNotification != null) {
                                                    disputeNotification.setRead("1");
                                                    disputeStore.updateDisputeNotification(disputeNotification);
                                                }
                                            }
                                        }
                                    }
                                    // A null body makes this throw, which goes to the catch and
                                    // shows the no-data layout.
                                    String json = response.body().toString();
                                    Log.d("onResponse", "" + response.body().toString());
                                    if (!json.isEmpty()) {
                                        JSONObject jsonObject = new JSONObject(json);
                                        if (jsonObject.has("responseData")) {
                                            String code = jsonObject.getString("responseCode");
                                            if (code.equals("200")) {
                                                // An empty array, "[]", counts as no data. Any other
                                                // value must be a JSON object, because getJSONObject
                                                // below throws otherwise.
                                                if (!jsonObject.getString("responseData").equals("[]")) {
                                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, "", "s");
                                                    errorLayout.setVisibility(View.GONE);
                                                    dataLayout.setVisibility(View.VISIBLE);
                                                    dataRecycler.setVisibility(View.VISIBLE);
                                                    commentButton.setVisibility(View.VISIBLE);
                                                    // Every getString below throws if its key is
                                                    // missing. A single absent field sends the whole
                                                    // response to the catch, and the screen then shows
                                                    // no data.
                                                    JSONObject rData = jsonObject.getJSONObject("responseData");
                                                    String gstno = rData.getString("gstno");
                                                    String dtypename = rData.getString("dtypename");
                                                    // dtypeId and the other instance fields set in this
                                                    // block are kept for the edit action. Local strings
                                                    // are used only for display.
                                                    dtypeId = rData.getString("dtypeid");
                                                    String companyname = rData.getString("companyname");
                                                    rData.getString("contactno");
                                                    String personname = rData.getString("personname");
                                                    String address = rData.getString("address");
                                                    String city = rData.getString("city");
                                                    String state = rData.getString("state");
                                                    String email = rData.getString("email");
                                                    contactNoText = rData.getString("contactno");
                                                    String btypename = rData.getString("btypename");
                                                    disputeText = rData.getString("dispute");
                                                    agentDetailText = rData.getString("agentdetail");
                                                    agentNumber = rData.getString("agentnumber");
                                                    damountText = rData.getString("damount");
                                                    String addtime = rData.getString("addtime");
                                                    String status = rData.getString("status");
                                                    String rdetail = rData.getString("rdetail");
                                                    String rtime = rData.getString("rtime");
                                                    String add1 = rData.getString("add1");
                                                    String add2 = rData.getString("add2");
                                                    String add3 = rData.getString("add3");
                                                    String createdBy = rData.getString("createdby");
                                                    policeComplain = rData.getString("policecomplain");
                                                    policeStationText = rData.getString("policestation");
                                                    advocateText = rData.getString("advocate");
                                                    String gstStatus = rData.getString("gststatus");

                                                    // Only the exact string "1" shows the police-station
                                                    // card. Its two texts are filled only in that case.
                                                    if (policeComplain.equals("1")) {
                                                        policeStationCard.setVisibility(View.VISIBLE);
                                                        policeStationView.setText(policeStationText);
                                                        advocateView.setText(advocateText);
                                                    } else {
                                                        policeStationCard.setVisibility(View.GONE);
                                                    }

                                                    String reply = rData.getString("reply");
                                                    String replytime = rData.getString("replytime");


                                                    // From here on the menu is used without a null
                                                    // check, so the options menu must already be created
                                                    // when this response arrives; otherwise the
                                                    // exception is handled by the catch below.
                                                    if (AppUtils.source.equals("disputeAgainst"))
                                                        menu.findItem(R.id.action_replay).setVisible(true);

                                                    // A non-empty reply hides the reply action even if
                                                    // the line above has just shown it. So for a dispute
                                                    // against the user, reply is offered only until a
                                                    // reply exists.
                                                    if (!reply.isEmpty()) {
                                                        menu.findItem(R.id.action_replay).setVisible(false);
                                                        repliedByLayout.setVisibility(View.VISIBLE);
                                                        replayMessageView.setText(reply);
                                                        replayTimeView.setText(replytime);
                                                    } else {
                                                        repliedByLayout.setVisibility(View.GONE);
                                                    }


                                                    // When isgsttrack is "1" the item ends up hidden
                                                    // whatever the source, because the last call in this
                                                    // branch hides it. In the else branch it shows for
                                                    // every source except disputeSubmit and
                                                    // disputeAgainst.
                                                    if (rData.getString("isgsttrack").equals("1") && menu != null) {

                                                        if (AppUtils.source.equals("disputeSubmit") || AppUtils.source.equals("disputeAgainst")) {
                                                            menu.findItem(R.id.action_trackgst).setVisible(false);
                                                        } else {
                                                            menu.findItem(R.id.action_trackgst).setVisible(true);
                                                        }
                                                        menu.findItem(R.id.action_trackgst).setVisible(false);

                                                    } else {
                                                        if (AppUtils.source.equals("disputeSubmit") || AppUtils.source.equals("disputeAgainst")) {
                                                            menu.findItem(R.id.action_trackgst).setVisible(false);
                                                        } else {
                                                            menu.findItem(R.id.action_trackgst).setVisible(true);
                                                        }
                                                    }

                                                    contactNo2 = rData.getString("contactno2");
                                                    // Each optional row is hidden when its text is
                                                    // empty. The row's text view is still set further
                                                    // below, so hidden rows get their values too.
                                                    if (!address.isEmpty()) {
                                                        addressLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        addressLayout.setVisibility(View.GONE);
                                                    }
                                                    if (!contactNoText.isEmpty()) {
                                                        mobileNoLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        mobileNoLayout.setVisibility(View.GONE);
                                                    }
                                                    if (!email.isEmpty()) {
                                                        emailLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        emailLayout.setVisibility(View.GONE);
                                                    }
                                                    if (!btypename.isEmpty()) {
                                                        businessTypeLayout.setVisibility(View.VISIBLE);
                                                    } else {
                                                        businessTypeLayout.setVisibility(View.GONE);
                                                    }

                                                    // The three extra address lines are written only
                                                    // when non-empty. A hidden line keeps whatever text
                                                    // it had before.
                                                    if (!add1.isEmpty()) {
                                                        address1Layout.setVisibility(View.VISIBLE);
                                                        add1View.setText(add1);
                                                    } else {
                                                        address1Layout.setVisibility(View.GONE);
                                                    }
                                                    if (!add2.isEmpty()) {
                                                        address2Layout.setVisibility(View.VISIBLE);
                                                        add2View.setText(add2);
                                                    } else {
                                                        address2Layout.setVisibility(View.GONE);
                                                    }
                                                    if (!add3.isEmpty()) {
                                                        address3Layout.setVisibility(View.VISIBLE);
                                                        add3View.setText(add3);
                                                    } else {
                                                        address3Layout.setVisibility(View.GONE);
                                                    }


                                                    /*Comming from dispute submited*/
                                                    try {
                                                        // The same "fromSubbmited" extra is read in
                                                        // updateStatus. Absent or empty, it gives the
                                                        // "created by" label; any other value gives "posted
                                                        // by".
                                                        String msg = "";
                                                        if (getIntent() != null)
                                                            msg = getIntent().getStringExtra("fromSubbmited");

                                                        if (msg == null || msg.isEmpty()) {
                                                            createPostedView.setText(getString(R.string.created_by));
                                                        } else {
                                                            createPostedView.setText(getString(R.string.posted_by));
                                                        }

                                                        // createdBy replaces the contact text only when it
                                                        // is non-empty. That text is later quoted in the
                                                        // "please contact" dialog shown for open disputes.
                                                        if (!createdBy.isEmpty()) {
                                                            contactNoView.setText(createdBy);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Records a viewed-dispute row for this id at most
                                                    // once. A row is inserted when the table is empty or
                                                    // when no row yet exists for this id.
                                                    if (disputeStore != null) {
                                                        if (disputeStore.getDisputeViews().size() != 0) {
                                                            if (disputeStore.getDisputeViewByDid(AppUtils.disputeId) == null)
                                                                disputeStore.insertDisputeView(new DisputeView(AppUtils.disputeId, AppUtils.getCurrentTime()));
                                                        } else {
                                                            disputeStore.insertDisputeView(new DisputeView(AppUtils.disputeId, AppUtils.getCurrentTime()));
                                                        }
                                                    }

                                                    // For the home source, the item at AppUtils.position
                                                    // is read and handed back to updateItem at the same
                                                    // position, so the home list is given that row
                                                    // again.
                                                    if (AppUtils.source.equals("home")) {
                                                        if (HomeFragment.getInstance() != null) {
                                                            DisputeItem2 disputeItem = HomeFragment.getInstance().disputeAdapter.getItem(AppUtils.position);
                                                            HomeFragment.getInstance().disputeAdapter.updateItem(AppUtils.position, disputeItem);
                                                        }
                                                    }

                                                    // The status text is matched ignoring case and shown
                                                    // as received. Values other than cancel, active or
                                                    // empty leave gstStatusView exactly as it was.
                                                    if (gstStatus.equalsIgnoreCase("cancel")) {
                                                        gstStatusView.setVisibility(View.VISIBLE);
                                                        gstStatusView.setBackground(getResources().getDrawable(R.drawable.round_background));
                                                        gstStatusView.setText(gstStatus);
                                                    } else if (gstStatus.equalsIgnoreCase("active")) {
                                                        gstStatusView.setVisibility(View.VISIBLE);
                                                        gstStatusView.setBackground(getResources().getDrawable(R.drawable.round_background_green));
                                                        gstStatusView.setText(gstStatus);
                                                    } else if (gstStatus.equalsIgnoreCase("")) {
                                                        gstStatusView.setVisibility(View.GONE);
                                                    }

                                                    // updateStatus sets a lower-case badge text, but the
                                                    // raw status overwrites it a few lines later. A
                                                    // status of "Open" gets the open background from the
                                                    // case-insensitive match, yet displays "Open".
                                                    updateStatus(status);

                                                    // The click handler compares status exactly and with
                                                    // case. "open" shows a contact prompt, "resolved"
                                                    // and "rejected" show rdetail and rtime under
                                                    // different titles, and any other value, such as
                                                    // "Open", does nothing.
                                                    statusView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            if (status.equals("open")) {
                                                                AppUtils.showConfirm(DisputeDetail.this, "", getString(R.string.please_contact)
                                                                                + " " + contactNoView.getText().toString() + " " + getString(R.string.to_resolve_this_dispute),
                                                                        getString(R.string.cancel), "", false, new AppUtils.ConfirmListener() {
                                                                            @Override
                                                                            public void onConfirm(int which, AlertDialog dialog) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                            } else if (status.equals("resolved")) {
                                                                AppUtils.showDetailDialog(DisputeDetail.this, getString(R.string.how_is_this_resolve),
                                                                        rdetail, rtime, new AppUtils.ConfirmListener() {
                                                                            @Override
                                                                            public void onConfirm(int which, AlertDialog dialog) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                            } else if (status.equals("rejected")) {
                                                                AppUtils.showDetailDialog(DisputeDetail.this, getString(R.string.rejected_reason),
                                                                        rdetail, rtime, new AppUtils.ConfirmListener() {
                                                                            @Override
                                                                            public void onConfirm(int which, AlertDialog dialog) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    });


                                                    statusView.setVisibility(View.VISIBLE);
                                                    statusView.setText(status);
                                                    gstNoView.setText(gstno);
                                                    companyNameView.setText(companyname);

                                                    // The history button is hidden only for sources
                                                    // outside the four listed in initViews. In that case
                                                    // the name view is capped at the length of this
                                                    // name: a 12-character name sets a 12-character
                                                    // filter, so the setText below is not shortened.
                                                    if (disputeHistoryButton.getVisibility() == View.GONE) {
                                                        int maxLength = personname.length();
                                                        InputFilter fArray[] = new InputFilter[1];
                                                        fArray[0] = new InputFilter.LengthFilter(maxLength);
                                                        personNameView.setFilters(fArray);
                                                    }

                                                    personNameView.setText(personname);
                                                    dateView.setText(addtime);
                                                    // The parts are joined with commas even when empty,
                                                    // so an address "", city "X" and state "Y" display
                                                    // as ",X,Y".
                                                    addressView.setText(address + "," + city + "," + state);
                                                    mobileNoView.setText(contactNoText);
                                                    emailView.setText(email);
                                                    btypeNameView.setText(btypename);
                                                    disputeView.setText(disputeText);
                                                    // The dispute type name is shown followed by " - ",
                                                    // and the amount goes into its own view.
                                                    dtypeNameView.setText(dtypename + " - ");
                                                    damountView.setText(damountText);
                                                    // Taken together, these branches hide the agent card
                                                    // only when both the number and the detail are
                                                    // empty. Every other combination shows it.
                                                    if (agentNumber.isEmpty() && agentDetailText.isEmpty()) {
                                                        agentDetailCard.setVisibility(View.GONE);
                                                    } else if (!agentDetailText.isEmpty() || agentNumber.isEmpty()) {
                                                        agentDetailCard.setVisibility(View.VISIBLE);
                                                    } else if (!agentDetailText.isEmpty() || !agentNumber.isEmpty()) {
                                                        agentDetailCard.setVisibility(View.VISIBLE);
                                                    }
                                                    // A detail equal to the text "null" leaves the
                                                    // view's previous text in place, while an empty
                                                    // detail is written as an empty string.
                                                    if (!agentDetailText.equals("null")) {
                                                        agentDetailView.setText(agentDetailText);
                                                    }

                                                    // The number is added to the title only when it is
                                                    // neither empty nor the text "null"; otherwise the
                                                    // title keeps its layout value.
                                                    if (!agentNumber.equals("null") && !agentNumber.isEmpty())
                                                        agentTitleView.setText(getString(R.string.agent_detail) + " - " + agentNumber);

                                                    // "File" must be present as an array, even an empty
                                                    // one; otherwise this throws into the catch. An
                                                    // empty array hides the proof card.
                                                    JSONArray jsonArr = rData.getJSONArray("File");

                                                    if (jsonArr.length() == 0) {
                                                        proofEvidenceCard.setVisibility(View.GONE);
                                                    } else {
                                                        proofEvidenceCard.setVisibility(View.VISIBLE);
                                                    }

                                                    List<JSONObject> attachmentObjects = new ArrayList<JSONObject>();

                                                    for (int i = 0; i < jsonArr.length(); i++) {
                                                        JSONObject fileObject = jsonArr.getJSONObject(i);
                                                        attachmentObjects.add(fileObject);
                                                        // Each file entry needs daid, dfilepath and dthumb.
                                                        // Each attachment is created with its last argument
                                                        // set to false.
                                                        String daid = fileObject.getString("daid");
                                                        String dfilepath = fileObject.getString("dfilepath");
                                                        String dthumb = fileObject.getString("dthumb");
                                                        items.add(new Attachment(daid, dfilepath, dthumb, false));
                                                    }

                                                    // In the refresh branch, items are appended. The
                                                    // progress row is shown while currentPage is within
                                                    // pageLimit; past it, refreshPending is set instead.
                                                    if (isRefresh) {
                                                        adapter.addAttachments(items);
                                                        if (currentPage <= pageLimit)
                                                            adapter.showProgress();
                                                        else
                                                            refreshPending = true;
                                                    } else {
                                                        // In the normal branch, any progress row is removed
                                                        // and loading is marked finished before the items
                                                        // are added. setupList cleared the adapter just
                                                        // before this fetch, so the grid holds exactly this
                                                        // response's files.
                                                        adapter.removeProgress();
                                                        loadInProgress = false;
                                                        adapter.addAttachments(items);
                                                    }

                                                } else {
                                                    // A responseCode of "200" with an empty data array
                                                    // shows the no-data screen without a retry card,
                                                    // through showError(false). It also stops paging by
                                                    // removing progress and setting refreshPending.
                                                    String msg = jsonObject.getString("responseMessage");
                                                    dataLayout.setVisibility(View.GONE);
                                                    errorLayout.setVisibility(View.VISIBLE);
                                                    errorMsgView.setText(getResources().getString(R.string.no_data_found));
                                                    showError(false, getResources().getString(R.string.no_data_found));
                                                    adapter.removeProgress();
                                                    loadInProgress = false;
                                                    refreshPending = true;
                                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, code + "--" + msg, "s");
                                                }
                                            }else{
                                                // A responseData key with a responseCode other than
                                                // "200" gets the same no-data handling and paging
                                                // stop as an empty array.
                                                String msg = jsonObject.getString("responseMessage");
                                                dataLayout.setVisibility(View.GONE);
                                                errorLayout.setVisibility(View.VISIBLE);
                                                errorMsgView.setText(getResources().getString(R.string.no_data_found));
                                                showError(false, getResources().getString(R.string.no_data_found));
                                                adapter.removeProgress();
                                                loadInProgress = false;
                                                refreshPending = true;
                                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, code + "--" + msg, "s");
                                            }
                                        } else {
                                            // A body without a responseData key shows no-data but
                                            // leaves the attachment adapter's progress and paging
                                            // flags untouched.
                                            dataLayout.setVisibility(View.GONE);
                                            errorLayout.setVisibility(View.VISIBLE);
                                            errorMsgView.setText(getResources().getString(R.string.no_data_found));
                                            showError(false, getResources().getString(R.string.no_data_found));
                                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, "reponse empty", "s");
                                        }
                                    } else {
                                        // An empty body, and the non-200 status below, are only
                                        // logged. The progress bar is already hidden and both
                                        // layouts stay hidden from the start of the call.
                                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, "reponse empty", "s");
                                    }
                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, "retrofit " + response.code() + "--" + response.message(), "s");
                                }
                            } catch (Exception e) {
                                // The catch does not call showError, so the retry card and error
                                // image keep their earlier state; only the layouts and the message
                                // change.
                                dataLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorMsgView.setText(getResources().getString(R.string.no_data_found));
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "getDisputeDetail", sRequst, ExceptionFormatter.format(e, ExceptionFormatter.label("onResponse Exception ")), "s");
                                e.printStackTrace();
                            }
                            scrollView.scrollTo(0, 0);
                        }


                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            try {
                                // As in fetchFileStatus, "Socket closed" is silent, and a null
                                // message is handled like any other failure.
                                if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                                    // A network failure shows the error layout with the retry
                                    // card, whose tap runs setupList again. showError also hides
                                    // the progress bar.
                                    showError(true, getResources().getString(R.string.internet_connection_error));
                                }
                                Log.d("onFailure", "" + t.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            ExceptionFormatter.reporter(e).sendLog(ExtApp.getAppContext(), "getDisputeDetail", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception ")), "s");
        }
    }

    public void initViews() {
        // The database helper is created first, because the detail response uses it to mark
        // notifications read and to record views.
        disputeStore = new DatabaseHelper(this);

        scrollView = findViewById(R.id.nestScroll);
        replayMessageView = findViewById(R.id.tvReplayMessage);
        replayTimeView = findViewById(R.id.tvReplayTime);
        add1View = findViewById(R.id.tvAdd1);
        add2View = findViewById(R.id.tvAdd2);
        add3View = findViewById(R.id.tvAdd3);
        addressLayout = findViewById(R.id.llAddress);
        mobileNoLayout = findViewById(R.id.llMobileNo);
        emailLayout = findViewById(R.id.llEmail);
        businessTypeLayout = findViewById(R.id.llBusinessType);
        address1Layout = findViewById(R.id.llAddress1);
        address2Layout = findViewById(R.id.llAddress2);
        address3Layout = findViewById(R.id.llAddress3);
        repliedByLayout = findViewById(R.id.llRepliedBy);
        fileStatusLayout = findViewById(R.id.llFileStatus);
        agentTitleView = findViewById(R.id.tvAgentTitle);
        createPostedView = findViewById(R.id.tvCreatePosted);
        contactNoView = findViewById(R.id.tvContactNo);
        proofEvidenceCard = findViewById(R.id.cvProofEvidence);
        agentDetailCard = findViewById(R.id.cvAgentDetail);
        policeStationCard = findViewById(R.id.cvPoliceStationDetail);
        retryCard = findViewById(R.id.cvRetry);
        progressBar = findViewById(R.id.prg);
        commentButton = findViewById(R.id.ivComment);
        disputeHistoryButton = findViewById(R.id.ivDisputeHistory);
        dataLayout = findViewById(R.id.llData);
        // repliedByLayout and toolbar are each looked up twice in this method. The second lookup
        // returns the same view, so the result is unchanged.
        repliedByLayout = findViewById(R.id.llRepliedBy);
        errorLayout = findViewById(R.id.llTodayError);
        errorImage = findViewById(R.id.ivError);
        errorMsgView = findViewById(R.id.tvTodayErrorMsg);
        toolbar = findViewById(R.id.toolbar);
        gstNoView = findViewById(R.id.tvGstNo);
        companyNameView = findViewById(R.id.tvCompanyname);
        personNameView = findViewById(R.id.tvPersonname);
        statusView = findViewById(R.id.tvStatus);
        dateView = findViewById(R.id.tvDate);
        disputeView = findViewById(R.id.tvDispute);
        addressView = findViewById(R.id.tvAddress);
        mobileNoView = findViewById(R.id.tvMobileNo);
        emailView = findViewById(R.id.tvEmail);
        btypeNameView = findViewById(R.id.tvBtypeName);
        dtypeNameView = findViewById(R.id.tvDtypeName);
        damountView = findViewById(R.id.tvDamount);
        agentDetailView = findViewById(R.id.tvAgentDetail);
        policeStationView = findViewById(R.id.tvPoliceStation);
        advocateView = findViewById(R.id.tvAdvocate);
        businessDetailLayout = findViewById(R.id.llBusinessDetail);
        businessVisibleLayout = findViewById(R.id.llBusinessVisible);
        agentDetailVisibleLayout = findViewById(R.id.llAgentDetailVisible);
        agentDetailLayout = findViewById(R.id.llAgentDetail);
        dataRecycler = findViewById(R.id.rlData);
        fileStatusRecycler = findViewById(R.id.rvFileStatus);
        gstStatusView = findViewById(R.id.txt_gst_status);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the menu is inflated, so that
        // onCreateOptionsMenu supplies the menu this screen changes.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The history button starts hidden and becomes visible only for the four listed sources.
        // The detail handler reads this visibility to decide whether to cap the person name's
        // length.
        disputeHistoryButton.setVisibility(View.GONE);
        if (AppUtils.source.equals("home"))
            disputeHistoryButton.setVisibility(View.VISIBLE);
        if (AppUtils.source.equals("disputeSubmit"))
            disputeHistoryButton.setVisibility(View.VISIBLE);
        if (AppUtils.source.equals("disputeAgainst"))
            disputeHistoryButton.setVisibility(View.VISIBLE);
        if (AppUtils.source.equals("notification"))
            disputeHistoryButton.setVisibility(View.VISIBLE);

        // The row toggles on the current visibility of its content: visible content collapses,
        // otherwise it expands. A tap during a running animation decides from the visibility at
        // that moment.
        businessDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (businessVisibleLayout.getVisibility() == View.VISIBLE) {
                        collapse(businessVisibleLayout);
                    } else {
                        expand(businessVisibleLayout);
                    }

                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java - llBusinessDetail ", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception - ")), "f");
                    e.printStackTrace();
                }
            }
        });

        agentDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (agentDetailVisibleLayout.getVisibility() == View.VISIBLE) {
                        collapse(agentDetailVisibleLayout);
                    } else {
                        expand(agentDetailVisibleLayout);
                    }
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java - llAgentDetail ", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception - ")), "f");
                    e.printStackTrace();

                }
            }
        });


        mobileNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog shows the stored contact text with a single cancel button. The
                    // row is hidden when that text is empty, so it is normally tapped only with a
                    // number present.
                    AppUtils.showConfirm(DisputeDetail.this, "", contactNoText, getString(R.string.cancel), "", false, new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(int which, AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        retryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Retry rebuilds the adapter and refetches, then clears the session through
                    // AppUtils. setupList rethrows wrapped exceptions, which this catch logs.
                    setupList();
                    AppUtils.clearSession(DisputeDetail.this);
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java - cvRetry ", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception - ")), "f");
                    e.printStackTrace();
                }
            }
        });

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The button is disabled so that repeated taps do not start several comment
                    // screens; onResume enables it again. The GST number and company name reach
                    // the comment screen through AppUtils statics rather than extras.
                    view.setEnabled(false);
                    AppUtils.gstNo = gstNoView.getText().toString();
                    AppUtils.companyName = companyNameView.getText().toString();
                    Intent intent = new Intent(DisputeDetail.this, Comments.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java - ivComment ", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception - ")), "f");
                    e.printStackTrace();
                }
            }
        });

        disputeHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppUtils.animateView(DisputeDetail.this, disputeHistoryButton);
                    // Clearing AppUtils.source means later fetches in this activity, such as a
                    // retry, take the non-notification path and compute the menu items for an
                    // empty source.
                    AppUtils.source = "";
                    view.setEnabled(false);
                    Intent intent = new Intent(DisputeDetail.this, GSTNoDetail.class);
                    intent.putExtra("gstno", gstNoView.getText().toString());
                    startActivity(intent);
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java - ivDisputeHistory ", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception - ")), "f");
                    e.printStackTrace();
                }
            }
        });

        // With no adapter yet, a tap fetches the filing rows when the network is up and shows the
        // retry error otherwise. With an adapter that holds zero rows, a tap does nothing; with
        // rows, it toggles the list.
        fileStatusLayout.setOnClickListener(view -> {
            if (fileStatusAdapter != null) {
                if (fileStatusAdapter.getItemCount() != 0)
                    if (fileStatusRecycler.getVisibility() == View.VISIBLE) {
                        collapse(fileStatusRecycler);
                    } else {
                        expand(fileStatusRecycler);
                    }
            } else {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    fetchFileStatus();
                } else {
                    showError(true, getString(R.string.internet_connection_error));
                }
            }
        });

        gstNoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppUtils.animateView(DisputeDetail.this, gstNoView);
                AppUtils.copyText(DisputeDetail.this, gstNoView.getText().toString());
                // Returning false leaves the long press unconsumed after the number is copied.
                return false;
            }
        });

        try {
            // The first load starts here, so every view and listener above is in place before the
            // response callback can use them.
            setupList();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java - CallMe ", "", ExceptionFormatter.format(e, ExceptionFormatter.label(" Exception - ")), "f");
            e.printStackTrace();
        }
    }

    /**
     * isTop true is used for connectivity failures and adds the retry card with the older no-data
     * image. false is used for empty results and hides the retry card. Either way it hides the
     * progress bar and the data and shows the message.
     */
    public void showError(boolean isTop, String msg) {
        try {
            if (isTop) {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                retryCard.setVisibility(View.VISIBLE);
            } else {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                retryCard.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMsgView.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInfoDialog(String msg) {
        try {
            // A one-button dialog with a fixed "CANCEL" label. Its listener only dismisses it.
            AppUtils.showConfirm(this, "", msg, "CANCEL", "", false, new AppUtils.ConfirmListener() {
                @Override
                public void onConfirm(int which, AlertDialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first part sets the menu and canReport, but only when the menu exists. Without the
     * "fromSubbmited" extra, reporting is offered. With it, the status decides: rejected offers
     * edit only, resolved offers report, and any other status offers resolve and edit. The second
     * part styles the status badge and ignores unknown statuses.
     */
    public void updateStatus(String status) {
        try {
            String msg = "";
            if (getIntent() != null)
                msg = getIntent().getStringExtra("fromSubbmited");

            if (msg == null || msg.isEmpty()) {
                if (menu != null) {
                    // canReport changes only inside these menu checks. If the menu is still null,
                    // the flag keeps its previous value, false on a fresh screen.
                    canReport = true;
                    menu.findItem(R.id.action_reportORrespolved).setVisible(true);
                    menu.findItem(R.id.action_reportORrespolved).setTitle(getResources().getString(R.string.report_to_vcredit));
                }
            } else {
                if (menu != null) {
                    // These comparisons are exact and case-sensitive. A status "Rejected" falls to
                    // the final else and is offered resolve and edit, while the badge below still
                    // matches it ignoring case.
                    if (status.equals("rejected")) {
                        menu.findItem(R.id.action_reportORrespolved).setVisible(false);
                        menu.findItem(R.id.action_edit).setVisible(true);
                        menu.findItem(R.id.action_trackgst).setVisible(false);
                        menu.findItem(R.id.action_replay).setVisible(false);
                    } else if (status.equals("resolved")) {
                        canReport = true;
                        menu.findItem(R.id.action_edit).setVisible(false);
                        menu.findItem(R.id.action_reportORrespolved).setVisible(true);
                        menu.findItem(R.id.action_reportORrespolved).setTitle(getResources().getString(R.string.report_to_vcredit));
                    } else {
                        canReport = false;
                        menu.findItem(R.id.action_reportORrespolved).setVisible(true);
                        menu.findItem(R.id.action_reportORrespolved).setTitle(getResources().getString(R.string.resolve));
                        menu.findItem(R.id.action_edit).setVisible(true);
                        menu.findItem(R.id.action_edit).setTitle(getResources().getString(R.string.edit));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For example, "RESOLVED" gets the green background and the text "resolved". A value
            // such as "pending" leaves the badge's background and text unchanged.
            if (status.equalsIgnoreCase("open")) {
                statusView.setBackground(getResources().getDrawable(R.drawable.round_background));
                statusView.setText("open");
            } else if (status.equalsIgnoreCase("resolved")) {
                statusView.setBackground(getResources().getDrawable(R.drawable.round_background_green));
                statusView.setText("resolved");
            } else if (status.equalsIgnoreCase("rejected")) {
                statusView.setBackground(getResources().getDrawable(R.drawable.round_background));
                statusView.setText("rejected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view and fails
        // on a missing one.
        setContentView(R.layout.activity_dispute_detail);

        try {
            // The static instance is published before initViews, so it is already set while the
            // first fetch is in flight.
            disputeDetail = this;
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept for the detail response and for updateStatus. The item
        // visibility they set applies only after this has run.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.dispute_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String msg;
        String ok;
        String cancel;
        AppUtils.ConfirmListener confirmListener;

        // Dialog actions start an activity only when the listener receives which == 1; any other
        // value just dismisses the dialog.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_edit:
                // The edit screen receives the values captured from the last detail response, or
                // empty strings if none has loaded.
                Intent intent = new Intent(this, EditDispute.class);
                intent.putExtra("gstno", gstNoView.getText().toString());
                intent.putExtra("dtypeid", dtypeId);
                intent.putExtra("contactno2", contactNo2);
                intent.putExtra("dispute", disputeText);
                intent.putExtra("damount", damountText);
                intent.putExtra("agentnumber", agentNumber);
                intent.putExtra("agentdetail", agentDetailText);
                intent.putExtra("policecomplain", policeComplain);
                intent.putExtra("policestation", policeStationText);
                intent.putExtra("advocate", advocateText);
                startActivity(intent);
                break;
            case R.id.action_reportORrespolved:
                // canReport picks between the report and resolve prompts. Both open
                // ReportResolved, and only reportMode tells that screen which action was chosen.
                if (canReport) {
                    msg = getResources().getString(R.string.report_to_vcredit_viloation);
                    ok = getResources().getString(R.string.report);
                    cancel = getResources().getString(R.string.cancel);
                    confirmListener = new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(int which, AlertDialog dialog) {
                            if (which == 1) {
                                reportMode = true;
                                startActivity(new Intent(DisputeDetail.this, ReportResolved.class));
                            }
                            dialog.dismiss();
                        }
                    };
                } else {
                    msg = getResources().getString(R.string.once_you_update_as_resolve);
                    ok = getResources().getString(R.string.resolve);
                    cancel = getResources().getString(R.string.cancel);
                    confirmListener = new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(int which, AlertDialog dialog) {
                            if (which == 1) {
                                reportMode = false;
                                startActivity(new Intent(DisputeDetail.this, ReportResolved.class));
                            }
                            dialog.dismiss();
                        }
                    };
                }
                AppUtils.showConfirm(DisputeDetail.this, "", msg,
                        ok, cancel, true, confirmListener);
                break;
            case R.id.action_trackgst: {
                // The network is checked before asking for confirmation. trackGst runs only after
                // the dialog returns which == 1.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    msg = getResources().getString(R.string.are_you_sure_want_to_track) + " " +
                            gstNoView.getText().toString() + " " + getResources().getString(R.string.gstin) + " ?";
                    ok = getResources().getString(R.string.yes);
                    cancel = getResources().getString(R.string.cancel);
                    confirmListener = new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(int which, AlertDialog dialog) {
                            if (which == 1) {
                                DisputeDetail.startTrackGst(DisputeDetail.this);
                                dialog.dismiss();
                            }
                        }
                    };
                    AppUtils.showConfirm(DisputeDetail.this, "", msg,
                            ok, cancel, true, confirmListener);
                } else {
                    showInfoDialog(getString(R.string.internet_connection_error));
                }
                break;
            }
            case R.id.action_replay: {

                msg = getResources().getString(R.string.reply_gstin);
                ok = getResources().getString(R.string.reply);
                cancel = getResources().getString(R.string.cancel);
                confirmListener = new AppUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(int which, AlertDialog dialog) {
                        if (which == 1)
                            startActivity(new Intent(DisputeDetail.this, Reply.class));
                        dialog.dismiss();
                    }
                };

                AppUtils.showConfirm(DisputeDetail.this, "", msg,
                        ok, cancel, true, confirmListener);
                break;
            }
        }
        // Handled and unhandled items alike go through the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Buttons disabled on click are enabled again on return, including the attachment tile
        // stored in clickedView.
        super.onResume();
        try {
            if (commentButton != null)
                commentButton.setEnabled(true);
            if (disputeHistoryButton != null)
                disputeHistoryButton.setEnabled(true);
            if (clickedView != null)
                clickedView.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, this only shows the retry error and leaves the current adapter and paging state as
     * they are. Online, it resets the paging statics, replaces the static adapter, attaches it to
     * a three-column grid, clears it and starts the detail fetch. Any exception is wrapped and
     * rethrown, so callers must catch it.
     */
    public void setupList() throws Exception {
        try {

            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                startPosition = 0;
                pageLimit = 1;
                currentPage = startPosition;
                isRefresh = false;
                // The adapter is rebuilt on every call, so the static adapter always refers to the
                // grid of the latest setup.
                adapter = new DisputeAttachmentAdapter(getApplicationContext(), this, new DisputeAttachmentAdapter.AttachmentClickListener() {

                    @Override
                    public void onItemClick(View v, int p) {
                        try {
                            clickedView = v;
                            Intent intent = new Intent(DisputeDetail.this, DisputeViewSlider.class);
                            // The tapped position is passed as a string extra, together with a
                            // flag marking the dispute-detail context.
                            intent.putExtra("pos", String.valueOf(p));
                            intent.putExtra("isDisputeOrEditDispute", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeDetail.java adapter onItemClick", "", ExceptionFormatter.format(e, ExceptionFormatter.label("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }

                });
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                dataRecycler.setLayoutManager(gridLayoutManager);
                dataRecycler.setItemAnimator(new DefaultItemAnimator());
                dataRecycler.setAdapter(adapter);
                // The grid is emptied before the fetch, so the response's attachments are never
                // appended to an older set.
                adapter.clearAttachments();
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    fetchDisputeDetail();
                } else {
                    showError(true, getString(R.string.internet_connection_error));
                }
            } else {
                showError(true, getString(R.string.internet_connection_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }

}
