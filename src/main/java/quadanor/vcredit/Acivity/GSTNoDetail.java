/*
 * Shows the detail screen for one GST number. On start it reads the "gstno" intent extra, builds
 * the list adapters and posts a "searchQry" request; the reply fills the business header, the
 * dispute list and, when related entries come back, a RELATED tab. The "GST FILING" tab calls
 * "getFileStatus" the first time it is selected, and a toolbar action posts "TrackGST" after a
 * confirmation dialog. All three requests go through ApiClient.send with a JSON body and anonymous
 * callbacks that update views. Their outcomes are logged through ErrorReporter with an "s" or "f"
 * flag. Most search and filing failures end in showError, which replaces the whole data area, or
 * in showEmptyState, which keeps the header and only swaps the list for a message.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.FileStatusAdapter;
import app.adapter.FileStatus;
import app.adapter.DisputeItem;
import app.adapter.SearchSubmittedAdapter;
import app.adapter.AgainstItem;
import app.adapter.SearchAgainstAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Activity bound to activity_gstno_detail. Its lifecycle runs onCreate, then initViews, then
 * initAndLoad, then searchGst. The dispute and related adapters and the paging flags are static
 * and shared by every open instance, so each instance keeps private copies of its adapters and
 * swaps them back in onResume.
 */
public class GSTNoDetail extends AppCompatActivity
{
    /**
     * Header text views filled from the searchQry reply. gstNoText also supplies the number sent
     * by trackGst and loadFileStatus and the number quoted in the track confirmation dialog.
     */
    public TextView gstNoText, companyNameText, personNameText, addressText, mobileText, emailText, businessTypeText, address1Text,
            address2Text, address3Text, gstStatusText;
    public Toolbar toolbar;
    public CardView retryCard;
    /**
     * Search key. It starts as the "gstno" intent extra and is overwritten with the "gstno" the
     * server returns, which is then stamped on every DisputeItem built from the same reply.
     */
    public String gstNumber = "";
    /**
     * Each optional header row is hidden when its field arrives empty. appBarLayout is made
     * visible only on a successful search.
     */
    public LinearLayout addressLayout, mobileNoLayout, emailLayout, businessTypeLayout, appBarLayout,
            address1Layout, address2Layout, address3Layout;
    /**
     * errorLayout and dataLayout are toggled by showError and showEmptyState. businessDetailLayout
     * is the tap target that expands or collapses businessVisibleLayout.
     */
    public LinearLayout errorLayout, dataLayout, businessDetailLayout, businessVisibleLayout;
    public RecyclerView dataList;
    public ImageView errorImage;
    public TextView errorMessageText;
    /**
     * A single client per screen instance carries the search, filing and track requests.
     */
    public ApiClient apiClient = new ApiClient();
    /**
     * The paging state is static, so it is shared by every instance of this screen. initAndLoad
     * resets pageNo to 0, lastPage to 1 and loadedPage to pageNo before each search. searchGst
     * compares loadedPage with lastPage to decide whether a progress row stays at the end of the
     * dispute list.
     */
    public static int pageNo;
    public static int lastPage = 1;
    /**
     * Takes pageNo's value when the class is loaded. Before a search it is reassigned in
     * initAndLoad.
     */
    public static int loadedPage = pageNo;
    /**
     * Chooses which of the two append branches in searchGst runs. initAndLoad sets it to false
     * before each search.
     */
    public static boolean isRefreshing;
    public static boolean hasMorePages;
    public static boolean allPagesLoaded;

    /**
     * Static, so a RELATED click that opens another GSTNoDetail replaces these with that screen's
     * adapters. That is why the private copies below exist.
     */
    public static SearchSubmittedAdapter disputeAdapter;
    public static SearchAgainstAdapter relatedAdapter;
    /**
     * This instance's own adapters, saved in initAndLoad. onResume puts them back into the static
     * fields, and onDestroy clears the statics only while they still hold these.
     */
    private SearchSubmittedAdapter screenDisputeAdapter;
    private SearchAgainstAdapter screenRelatedAdapter;
    /**
     * Null until the first getFileStatus reply. The GST FILING tab reads null as "not loaded yet"
     * and fires loadFileStatus.
     */
    public FileStatusAdapter filingAdapter;
    /**
     * The row or comment button that was disabled on tap to block a second launch. onResume
     * re-enables it when the user comes back.
     */
    public View clickedView;

    /**
     * Placeholder shown while searchQry is in flight. It is started in initViews and searchGst and
     * stopped on success or in showError.
     */
    public ShimmerFrameLayout shimmerContainer;

    public TabLayout tabs;
    /**
     * 0 for DISPUTE, 1 for RELATED and 3 for GST FILING. loadFileStatus attaches its adapter only
     * when this is 3, so a reply that arrives after the user has left that tab does not replace
     * the list being shown.
     */
    public int selectedTab;

    /**
     * Saved in onCreateOptionsMenu so that reply handlers can show or hide the track action.
     */
    public Menu menu;

    /**
     * Posts the number shown in gstNoText with action "TrackGST". On an HTTP 200 reply it parses
     * the body and hides the track menu item, then logs success when the inner responseCode is
     * "200"; otherwise it logs responseMessage as a failure. Other HTTP codes also parse the body
     * for responseMessage and log a failure. No view reports the outcome other than the menu item.
     */
    public final void trackGst()
    {
        try
        {
            // Body is {"gstno": number}. It uses the displayed number, which searchGst sets from
            // gstNumber, rather than the field itself.
            JsonObject bodyObj = new JsonObject();
            bodyObj.addProperty("gstno", gstNoText.getText().toString());

            // Strip the surrounding quotes and unescape the inner ones
            final String bodyString = bodyObj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            // bodyString is final so that both anonymous callbacks can capture it and repeat it in
            // every log entry for this call.
            apiClient.send(GSTNoDetail.this, true, "https://api.service.example:8443/ws/dispute/", "TrackGST", bodyString, new ApiClient.ApiCallback()
            {
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    try
                    {
                        if (response.code() == 200)
                        {
                            String resp = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());

                            JSONObject jsonObject = new JSONObject(resp);
                            String responseCode = jsonObject.getString("responseCode");
                            // The item is hidden for any HTTP 200 reply, before the inner
                            // responseCode is checked. So a rejected request also removes the
                            // action until a later search sets its visibility from "isgsttrack".
                            if (menu != null)
                                menu.findItem(R.id.action_trackgst).setVisible(false);

                            if (responseCode.equals("200"))
                                new ErrorReporter().sendLog(ExtApp.getContext(), "TrackGST", bodyString, "", "s");
                            else
                            {
                                // On a non-"200" responseCode, the server's responseMessage
                                // becomes the logged failure text.
                                String resMsg = jsonObject.getString("responseMessage");
                                AppUtils.hideKeyboard(GSTNoDetail.this);
                                new ErrorReporter().sendLog(ExtApp.getContext(), "TrackGST", bodyString, resMsg, "f");
                            }
                        }
                        else
                        {
                            // For a non-200 HTTP status the body is still parsed as JSON. If
                            // reading or parsing throws, the catch below logs the exception
                            // instead.
                            String resp = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());

                            JSONObject jsonObject = new JSONObject(resp);
                            String responseCode = jsonObject.getString("responseCode");
                            String resMsg = jsonObject.getString("responseMessage");
                            AppUtils.hideKeyboard(GSTNoDetail.this);
                            new ErrorReporter().sendLog(ExtApp.getContext(), "TrackGST", bodyString, resMsg, "f");
                        }
                    }
                    catch (Exception e)
                    {
                        // Parse errors are sent through a reporter chosen for the exception, with
                        // its description prefixed by "onResponse Exception -".
                        ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getContext(), "TrackGST", bodyString, ExceptionFormatter.describe(e, ExceptionFormatter.prefix("onResponse Exception -")), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t)
                {
                    try
                    {
                        // Transport failure: the throwable's message is logged as the failure
                        // reason.
                        new ErrorReporter().sendLog(ExtApp.getContext(), "TrackGST", bodyString, t.getMessage(), "f");
                        Log.d("onFailure", "" + t.getMessage());
                    }
                    catch (Exception e)
                    {
                        ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getContext(), "TrackGST", bodyString, ExceptionFormatter.describe(e, ExceptionFormatter.prefix("onFailure Exception -")), "f");
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Covers building the body and sending it. The body is logged as empty because
            // bodyString is scoped to the try block.
            ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getContext(), "TrackGST", "", e.getMessage(), "f");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving this screen does not set a result. The keyboard is hidden before finish so it
        // does not stay open over the previous screen.
        ActivityHelper.reset();
        AppUtils.hideKeyboard(GSTNoDetail.this);
        finish();
    }

    /**
     * Fetches the filing history for the displayed number with action "getFileStatus". Each entry
     * of the "responseData" array must carry fdate, gmonth, mof and rtype, which become one
     * FileStatus. An empty array, a missing key, an empty body, a non-200 status or any exception
     * shows the "no filing status" empty state. A transport failure shows the connection message
     * instead.
     */
    public void loadFileStatus()
    {
        try
        {
            // The dialog is not cancelable, so the user waits until a callback dismisses it. Each
            // callback dismisses it as its first step, so a later parse error cannot leave it on
            // screen.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Please Wait...");
            dialog.setCancelable(false);
            dialog.show();

            JsonObject bodyObj = new JsonObject();
            bodyObj.addProperty("gstno", gstNoText.getText().toString());

            // Strip the surrounding quotes and unescape the inner ones
            final String bodyString = bodyObj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(GSTNoDetail.this, true, "https://api.service.example:8443/ws/dispute/", "getFileStatus", bodyString, new ApiClient.ApiCallback()
            {
                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    try
                    {
                        dialog.dismiss();
                        List<FileStatus> statusList = new ArrayList<>();

                        if (response.code() == 200)
                        {
                            String res = response.body().toString();
                            if (!res.isEmpty())
                            {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.has("responseData"))
                                {
                                    // Compares the string form of responseData with "[]". So an
                                    // empty array counts as "nothing filed" and is logged with the
                                    // message "empty".
                                    if (jsonObject.getString("responseData").equals("[]"))
                                    {
                                        showEmptyState(false, getResources().getString(R.string.no_gst_filing_status_found));
                                        new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, "empty", "f");
                                    }
                                    else
                                    {
                                        new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, "", "s");
                                        // Any entry missing one of the four keys makes getString
                                        // throw and sends the whole reply to the catch. No partial
                                        // list is shown.
                                        JSONArray resArray = jsonObject.getJSONArray("responseData");

                                        for (int i = 0; i < resArray.length(); i++)
                                        {
                                            JSONObject jsonObj = resArray.getJSONObject(i);

                                            String date = jsonObj.getString("fdate");
                                            String month = jsonObj.getString("gmonth");
                                            String mof = jsonObj.getString("mof");
                                            String reportType = jsonObj.getString("rtype");

                                            statusList.add(new FileStatus(date, month, mof, reportType));
                                        }

                                        // The layout manager is set again here because this
                                        // adapter may be attached to the same RecyclerView the tab
                                        // listener uses.
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                        dataList.setLayoutManager(layoutManager);
                                        dataList.setItemAnimator(new DefaultItemAnimator());

                                        // A new adapter with an empty callback is built for each
                                        // reply. Once it exists, the tab listener reuses it and
                                        // never calls loadFileStatus again for this screen.
                                        filingAdapter = new FileStatusAdapter(getApplicationContext(), new FileStatusAdapter.FileStatusCallback()
                                        {
                                        });

                                        // Attached only while GST FILING is the selected tab.
                                        // Otherwise the tab listener attaches it later, when the
                                        // user selects that tab.
                                        if (selectedTab == 3)
                                            dataList.setAdapter(filingAdapter);

                                        // The list and error views are switched only when at least
                                        // one entry was added. With zero entries they are left as
                                        // they were.
                                        filingAdapter.clearItems();
                                        filingAdapter.addAll(statusList);

                                        if (filingAdapter.getItemCount() != 0)
                                        {
                                            dataList.setVisibility(View.VISIBLE);
                                            errorLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                else
                                {
                                    // A reply without a "responseData" key is logged with that
                                    // message and ends in the same empty state.
                                    new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, "responseData not found - ", "f");
                                    Log.d("onResponseSub", "res key not");
                                    showEmptyState(false, getResources().getString(R.string.no_gst_filing_status_found));
                                }
                            }
                            else
                            {
                                // An empty body is logged as "responseData empty".
                                new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, "responseData empty", "f");
                                Log.d("onResponseSub", "res empty");
                                showEmptyState(false, getResources().getString(R.string.no_gst_filing_status_found));
                            }
                        }
                        else
                        {
                            // The log message carries the HTTP code and message, for example
                            // "retrofit -500--Internal Server Error".
                            new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, "retrofit -" + response.code() + "--" + response.message(), "f");
                            Log.d("onResponseSub", "res code not 200");
                            showEmptyState(false, getResources().getString(R.string.no_gst_filing_status_found));
                        }
                    }
                    catch (Exception e)
                    {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, ExceptionFormatter.describe(e, ExceptionFormatter.prefix("onResponse Exception -")), "f");
                        e.printStackTrace();
                        ExceptionFormatter.log(e, new StringBuilder().append("Exception "), "onResponseSub");
                        showEmptyState(false, getResources().getString(R.string.no_gst_filing_status_found));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t)
                {
                    try
                    {
                        dialog.dismiss();
                        Log.d("onResponseSub", "onFailure " + t.getMessage());

                        // A failure whose message equals "Socket closed", ignoring case, leaves
                        // the screen unchanged. Any other failure shows the connection-error empty
                        // state.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage()))
                            showEmptyState(false, getResources().getString(R.string.internet_connection_error));

                        Log.d("onFailure", "" + t.getMessage());
                    }
                    catch (Exception e)
                    {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", bodyString, ExceptionFormatter.describe(e, ExceptionFormatter.prefix("onFailure Exception -")), "f");
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Exceptions from building the dialog or the body are logged with an empty body,
            // because bodyString is out of scope here.
            new ErrorReporter().sendLog(ExtApp.getContext(), "getFileStatus", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix("Exception -")), "f");
            e.printStackTrace();
        }
    }

    /**
     * Runs the main lookup with action "searchQry" and body {"search": gstNumber}. A usable reply
     * needs HTTP 200, a non-empty body, a "responseData" key, responseCode "200" and a
     * responseData that is not "[]" and has no "apierror" or "gsterror" key. Only then are the
     * header, the dispute "records" and the "related" entries shown. An empty body, an HTTP error
     * or a transport failure shows showError with the retry card. Server-side "no data" answers
     * and exceptions show it without the retry card.
     */
    public final void searchGst()
    {
        try
        {
            // The shimmer placeholder replaces both the data area and the error area while the
            // request runs.
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();

            dataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            JsonObject bodyObj = new JsonObject();
            // The request key is "search" here, not "gstno" as in the other two calls.
            bodyObj.addProperty("search", gstNumber);

            // Strip the surrounding quotes and unescape the inner ones
            final String bodyString = bodyObj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(GSTNoDetail.this, true, "https://api.service.example:8443/ws/dispute/", "searchQry", bodyString, new ApiClient.ApiCallback()
            {
                @Override
                public void onFailure(Call<String> call, Throwable t)
                {
                    try
                    {
                        // A transport failure is not sent to ErrorReporter. It only shows the
                        // connection message with the retry card and writes to logcat.
                        showError(true, getString(R.string.internet_connection_error));
                        Log.d("onFailure", "" + t.getMessage());
                    }
                    catch (Exception e)
                    {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, ExceptionFormatter.describe(e, ExceptionFormatter.prefix("onFailure - ")), "f");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response)
                {
                    try
                    {
                        // Filled from "records" and "related" and then appended to the static
                        // adapters.
                        final List<DisputeItem> mList = new ArrayList<>();
                        final List<AgainstItem> againstItemList = new ArrayList<>();

                        // When the HTTP status is not 200 or the body is empty, a log entry is
                        // written and the retry error is shown.
                        if (response.code() == 200)
                        {
                            String res = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());

                            if (!res.isEmpty())
                            {
                                JSONObject jsonObject = new JSONObject(res);
                                if (jsonObject.has("responseData"))
                                {
                                    // responseCode is read only when responseData exists. A
                                    // non-"200" code goes to the branch further down that logs the
                                    // code and message.
                                    String resCode = jsonObject.getString("responseCode");
                                    if (resCode.equals("200"))
                                    {
                                        if (!jsonObject.getString("responseData").equals("[]"))
                                        {

                                            // Here responseData is a JSON object, not an array. An
                                            // "apierror" or "gsterror" key inside it means the
                                            // lookup failed; it shows "no data" without retry and
                                            // logs the key name as the message.
                                            JSONObject jsonObj = jsonObject.getJSONObject("responseData");

                                            if (jsonObj.has("apierror"))
                                            {
                                                showError(false, getResources().getString(R.string.no_data_found));
                                                new ErrorReporter().sendLog(ExtApp.getContext(), "verifyGST", bodyString, "apierror", "f");
                                            }
                                            else if (jsonObj.has("gsterror"))
                                            {
                                                showError(false, getResources().getString(R.string.no_data_found));
                                                new ErrorReporter().sendLog(ExtApp.getContext(), "verifyGST", bodyString, "gsterror", "f");
                                            }
                                            else
                                            {
                                                // Success path. It logs success, swaps the error
                                                // view for the data view, stops the placeholder and
                                                // reveals the app bar, all before any field is
                                                // parsed.
                                                new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, "", "s");
                                                errorLayout.setVisibility(View.GONE);
                                                dataLayout.setVisibility(View.VISIBLE);

                                                shimmerContainer.setVisibility(View.INVISIBLE);
                                                shimmerContainer.stopShimmer();
                                                appBarLayout.setVisibility(View.VISIBLE);

                                                dataList.setVisibility(View.VISIBLE);

                                                Log.d("ERRRORRRR", "" + jsonObj.toString());

                                                // gstNumber is replaced with the server's value.
                                                // Every key below is read with getString, so a
                                                // single missing key throws, and the catch replaces
                                                // the partly shown data with "no data".
                                                gstNumber = jsonObj.getString("gstno");
                                                String companyName = jsonObj.getString("companyname");
                                                String personName = jsonObj.getString("personname");
                                                String address = jsonObj.getString("address");
                                                String city = jsonObj.getString("city");
                                                String state = jsonObj.getString("state");
                                                String mobileNo = jsonObj.getString("contactno");
                                                String email = jsonObj.getString("email");
                                                String businessType = jsonObj.getString("btypename");
                                                String address1 = jsonObj.getString("add1");
                                                String address2 = jsonObj.getString("add2");
                                                String address3 = jsonObj.getString("add3");
                                                final String isTrackGst = jsonObj.getString("isgsttrack");
                                                final String gstStatus = jsonObj.getString("gststatus");

                                                // "cancel" and "active", in any case, pick the plain
                                                // or the green rounded background and show the value
                                                // as returned. An empty status hides the badge. Any
                                                // other value leaves the badge as the layout set it.
                                                if (gstStatus.equalsIgnoreCase("cancel"))
                                                {
                                                    gstStatusText.setVisibility(View.VISIBLE);
                                                    gstStatusText.setBackground(getResources().getDrawable(R.drawable.round_background));
                                                    gstStatusText.setText(gstStatus);
                                                }
                                                else if (gstStatus.equalsIgnoreCase("active"))
                                                {
                                                    gstStatusText.setVisibility(View.VISIBLE);
                                                    gstStatusText.setBackground(getResources().getDrawable(R.drawable.round_background_green));
                                                    gstStatusText.setText(gstStatus);
                                                }
                                                else if (gstStatus.equalsIgnoreCase(""))
                                                {
                                                    gstStatusText.setVisibility(View.GONE);
                                                }

                                                // "isgsttrack" equal to "1" hides the track action;
                                                // any other value shows it.
                                                if (isTrackGst.equals("1"))
                                                    menu.findItem(R.id.action_trackgst).setVisible(false);
                                                else
                                                    menu.findItem(R.id.action_trackgst).setVisible(true);

                                                // The address row needs only the address to be
                                                // non-empty. It joins the parts with bare commas, so
                                                // "A", "B", "C" gives "A,B,C", and an empty city
                                                // gives "A,,C".
                                                if (!address.isEmpty())
                                                {
                                                    addressLayout.setVisibility(View.VISIBLE);
                                                    addressText.setText(address + "," + city + "," + state);
                                                }
                                                else
                                                {
                                                    addressLayout.setVisibility(View.GONE);
                                                }

                                                // The same show-if-non-empty rule applies to the
                                                // mobile, email and business type rows and to the
                                                // three extra address lines below.
                                                if (!mobileNo.isEmpty())
                                                {
                                                    mobileNoLayout.setVisibility(View.VISIBLE);
                                                    mobileText.setText(mobileNo);
                                                }
                                                else
                                                {
                                                    mobileNoLayout.setVisibility(View.GONE);
                                                }

                                                if (!email.isEmpty())
                                                {
                                                    emailLayout.setVisibility(View.VISIBLE);
                                                    emailText.setText(email);
                                                }
                                                else
                                                {
                                                    emailLayout.setVisibility(View.GONE);
                                                }

                                                if (!businessType.isEmpty())
                                                {
                                                    businessTypeLayout.setVisibility(View.VISIBLE);
                                                    businessTypeText.setText(businessType);
                                                }
                                                else
                                                {
                                                    businessTypeLayout.setVisibility(View.GONE);
                                                }

                                                if (!address1.isEmpty())
                                                {
                                                    address1Layout.setVisibility(View.VISIBLE);
                                                    address1Text.setText(address1);
                                                }
                                                else
                                                {
                                                    address1Layout.setVisibility(View.GONE);
                                                }

                                                if (!address2.isEmpty())
                                                {
                                                    address2Layout.setVisibility(View.VISIBLE);
                                                    address2Text.setText(address2);
                                                }
                                                else
                                                {
                                                    address2Layout.setVisibility(View.GONE);
                                                }

                                                if (!address3.isEmpty())
                                                {
                                                    address3Layout.setVisibility(View.VISIBLE);
                                                    address3Text.setText(address3);
                                                }
                                                else
                                                {
                                                    address3Layout.setVisibility(View.GONE);
                                                }

                                                gstNoText.setText(gstNumber);
                                                companyNameText.setText(companyName);
                                                // Also stored in a static AppUtils field, where the
                                                // value outlives this screen.
                                                AppUtils.companyName = companyName;
                                                personNameText.setText(personName);

                                                // Each "records" entry becomes a DisputeItem. It
                                                // carries the server's GST number and passes
                                                // commentcount before viewcount, in the
                                                // constructor's order rather than the order the
                                                // values are read.
                                                final JSONArray jsonArray = jsonObj.getJSONArray("records");
                                                final List<JSONObject> mJson = new ArrayList<>();

                                                for (int x = 0; x < jsonArray.length(); x++)
                                                {
                                                    JSONObject tempRes = jsonArray.getJSONObject(x);
                                                    mJson.add(tempRes);

                                                    final String mobNo = tempRes.getString("mobileno");
                                                    String did = tempRes.getString("did");
                                                    String type = tempRes.getString("dtypename");
                                                    String amount = tempRes.getString("damount");
                                                    String dispute = tempRes.getString("dispute");
                                                    String dateTime = tempRes.getString("addtime");
                                                    String status = tempRes.getString("status");
                                                    String viewCount = tempRes.getString("viewcount");
                                                    String commentCount = tempRes.getString("commentcount");

                                                    mList.add(new DisputeItem(gstNumber, mobNo, did, type, amount, dispute, dateTime, status, commentCount, viewCount));
                                                }

                                                // Each "related" entry becomes an AgainstItem of
                                                // gstno, companyname and personname. Tapping one
                                                // opens another GSTNoDetail for that gstno.
                                                final JSONArray jsonArray1 = jsonObj.getJSONArray("related");
                                                final List<JSONObject> mJson1 = new ArrayList<>();

                                                for (int y = 0; y < jsonArray1.length(); y++)
                                                {
                                                    JSONObject tempRes = jsonArray1.getJSONObject(y);
                                                    mJson1.add(tempRes);

                                                    String gstNo = tempRes.getString("gstno");
                                                    String relatedCompanyName = tempRes.getString("companyname");
                                                    String relatedPersonName = tempRes.getString("personname");

                                                    againstItemList.add(new AgainstItem(gstNo, relatedCompanyName, relatedPersonName));
                                                }

                                                // Append branch used while isRefreshing is true. A
                                                // progress row is added while loadedPage is at most
                                                // lastPage; otherwise allPagesLoaded is set.
                                                if (isRefreshing)
                                                {
                                                    disputeAdapter.addItems(mList);
                                                    relatedAdapter.addItems(againstItemList);

                                                    if (loadedPage <= lastPage)
                                                    {
                                                        disputeAdapter.showProgress();
                                                        relatedAdapter.showProgress();
                                                    }
                                                    else
                                                        allPagesLoaded = true;
                                                }
                                                else
                                                {
                                                    // Fresh-load branch. It drops the dispute progress
                                                    // row and the last related item, appends the new
                                                    // lists, then shows a progress row unless loadedPage
                                                    // equals lastPage. Right after initAndLoad,
                                                    // loadedPage is 0 and lastPage is 1, so showProgress
                                                    // is called.
                                                    disputeAdapter.hideProgress();
                                                    relatedAdapter.removeLastItem();

                                                    hasMorePages = false;
                                                    disputeAdapter.addItems(mList);
                                                    relatedAdapter.addItems(againstItemList);

                                                    if (loadedPage != lastPage)
                                                        disputeAdapter.showProgress();
                                                    else
                                                        allPagesLoaded = true;
                                                }

                                                // An empty dispute adapter switches to the
                                                // empty-state message while the header stays
                                                // visible.
                                                if (disputeAdapter.getItemCount() == 0)
                                                    showEmptyState(false, getResources().getString(R.string.no_dispute_found));

                                                // The RELATED tab is added only when the reply has
                                                // related entries. It goes after the existing
                                                // DISPUTE and GST FILING tabs.
                                                if (againstItemList.size() != 0)
                                                    tabs.addTab(tabs.newTab().setText("RELATED"));
                                            }
                                        }
                                        else
                                        {
                                            // responseData is "[]". The server's code and message
                                            // are logged, "no data" is shown, the progress rows
                                            // are removed and paging is marked finished.
                                            String responseMessage = jsonObject.getString("responseMessage");
                                            new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, " " + resCode + "--" + responseMessage, "f");
                                            dataLayout.setVisibility(View.GONE);
                                            errorLayout.setVisibility(View.VISIBLE);
                                            errorMessageText.setText(getResources().getString(R.string.no_data_found));

                                            showError(false, getResources().getString(R.string.no_data_found));
                                            disputeAdapter.hideProgress();
                                            relatedAdapter.removeLastItem();

                                            hasMorePages = false;
                                            allPagesLoaded = true;
                                        }
                                    }
                                    else
                                    {
                                        // responseCode is not "200". Handling is the same as for
                                        // an empty responseData.
                                        String responseMessage = jsonObject.getString("responseMessage");
                                        new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, " " + resCode + "--" + responseMessage, "f");
                                        dataLayout.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        errorMessageText.setText(getResources().getString(R.string.no_data_found));

                                        showError(false, getResources().getString(R.string.no_data_found));
                                        disputeAdapter.hideProgress();
                                        relatedAdapter.removeLastItem();

                                        hasMorePages = false;
                                        allPagesLoaded = true;
                                    }
                                }
                                else
                                {
                                    // No "responseData" key. The error views are set here, and
                                    // then showError repeats that state and also stops the
                                    // shimmer.
                                    new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, "data empty ", "f");

                                    shimmerContainer.setVisibility(View.INVISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    errorMessageText.setText(getResources().getString(R.string.no_data_found));

                                    showError(false, getResources().getString(R.string.no_data_found));
                                }
                            }
                            else
                            {
                                // An empty body counts as a retryable failure, so the retry card
                                // is shown.
                                new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, "data empty ", "f");
                                showError(true, getResources().getString(R.string.no_data_found));
                            }
                        }
                        else
                        {
                            // Non-200 HTTP status. The code and message are logged and the retry
                            // card is shown.
                            new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, "retrofit - " + response.code() + "--" + response.message(), "f");
                            showError(true, getResources().getString(R.string.no_data_found));
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception during parsing, including a missing key, ends in "no data"
                        // without the retry card.
                        new ErrorReporter().sendLog(ExtApp.getContext(), "searchQry", bodyString, ExceptionFormatter.describe(e, ExceptionFormatter.prefix("onResponse - ")), "f");
                        shimmerContainer.setVisibility(View.INVISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMessageText.setText(getResources().getString(R.string.no_data_found));

                        showError(false, getResources().getString(R.string.no_data_found));
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Errors raised before the request is sent are only printed and not reported.
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that runs trackGst on the given screen. The confirmation dialog's
     * listener calls it.
     */
    public static void confirmTrack(GSTNoDetail activity)
    {
        activity.trackGst();
    }

    /**
     * Shrinks a view from its current measured height to nothing. The animation lasts one
     * millisecond per dp of that height, and the view ends as GONE.
     */
    public static void collapse(final View v)
    {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                // On the final frame the view is set to GONE instead of being given a zero height.
                // expand sets the height itself, so the last height left here does not matter.
                if (interpolatedTime == 1)
                    v.setVisibility(View.GONE);
                else
                {
                    // Height shrinks linearly. With an initial height of 300 px at interpolated
                    // time 0.25, it becomes 300 − 75 = 225 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Returning true marks the animation as changing the view's bounds, which fits the
            // height being rewritten on every frame.
            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // Duration in ms equals the height in dp. For example, 300 px at density 2.0 gives 150 ms,
        // so taller views collapse more slowly at the same pace.
        a.setDuration((int) (initialHeight / v.getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public static void expand(final View v)
    {
        // Measures the view at the parent's exact width with unbounded height to get its natural
        // height. This needs the parent to have been laid out already.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // The view starts at 1 px before it becomes visible, so the first frame appears closed
        // rather than at full height.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Grows linearly, for example to 120 px at time 0.5 for a target of 240 px. On the
                // last frame it switches to WRAP_CONTENT, so later content changes can still
                // resize the view.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };

        // Same pacing as collapse: a 240 px target at density 3.0 runs for 80 ms.
        a.setDuration((int) (targetHeight / v.getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Binds every view, sets up the toolbar, the first two tabs and the click listeners, then
     * starts the first load. initAndLoad runs in its own try, so its failure leaves the listeners,
     * including retry, in place.
     */
    public void initViews()
    {
        try
        {
            address1Text = this.findViewById(R.id.tvAdd1);
            address2Text = this.findViewById(R.id.tvAdd2);
            address3Text = this.findViewById(R.id.tvAdd3);
            address1Layout = findViewById(R.id.llAddress1);
            address2Layout = findViewById(R.id.llAddress2);
            address3Layout = findViewById(R.id.llAddress3);

            // Read before any request is made, because searchGst sends this value as the search
            // key.
            gstNumber = getIntent().getStringExtra("gstno");

            businessDetailLayout = findViewById(R.id.llBusinessDetail);
            businessVisibleLayout = findViewById(R.id.llBusinessVisible);
            addressLayout = findViewById(R.id.llAddress);
            mobileNoLayout = findViewById(R.id.llMobileNo);
            emailLayout = findViewById(R.id.llEmail);
            businessTypeLayout = findViewById(R.id.llBtypeName);
            appBarLayout = findViewById(R.id.llAppBar);
            retryCard = findViewById(R.id.cvRetry);

            gstNoText = this.findViewById(R.id.tvGstNo);
            companyNameText = this.findViewById(R.id.tvCompanyname);
            personNameText = this.findViewById(R.id.tvPersonname);
            addressText = this.findViewById(R.id.tvAddress);
            mobileText = this.findViewById(R.id.tvMobileNo);
            emailText = this.findViewById(R.id.tvEmail);
            businessTypeText = this.findViewById(R.id.tvBtypeName);

            toolbar = this.findViewById(R.id.toolbar);
            // The toolbar acts as the action bar with an empty title and an up arrow. The arrow
            // arrives in onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            tabs = findViewById(R.id.tabs);
            // The tabs are added before the listener is registered. TabLayout selects the first
            // tab added, and that selection fires no callback here, so DISPUTE starts selected
            // with the adapter initAndLoad attaches.
            tabs.addTab(tabs.newTab().setText("DISPUTE"));
            tabs.addTab(tabs.newTab().setText("GST FILING"));

            RelativeLayout searchLayout = findViewById(R.id.llSearchData);
            dataLayout = findViewById(R.id.llDataView);

            shimmerContainer = findViewById(R.id.shimmer_view_container);
            // The shimmer starts at once, so the placeholder is visible before the first request
            // is even sent.
            shimmerContainer.startShimmer();

            errorLayout = findViewById(R.id.llTodayError);
            errorImage = findViewById(R.id.ivError);
            errorMessageText = findViewById(R.id.tvTodayErrorMsg);
            dataList = findViewById(R.id.rlData);
            gstStatusText = findViewById(R.id.txt_gst_status);

            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    // Tabs are matched by their exact label. Renaming a label in an addTab call,
                    // including "RELATED" in searchGst, needs the same change here. The three ifs
                    // are independent and at most one matches.
                    if (tab.getText().equals("DISPUTE"))
                    {
                        selectedTab = 0;

                        // The adapter is null when initAndLoad never created it, for example when
                        // no network was available. An empty-state message is shown instead of a
                        // list.
                        if (disputeAdapter == null)
                            showEmptyState(false, getResources().getString(R.string.no_dispute_found));
                        else
                        {
                            if (disputeAdapter.getItemCount() == 0)
                                showEmptyState(false, getResources().getString(R.string.no_dispute_found));
                            else
                            {
                                dataList.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                dataList.setAdapter(disputeAdapter);
                            }
                        }
                    }

                    if (tab.getText().equals("RELATED"))
                    {
                        selectedTab = 1;

                        // The related message is a literal string, not a string resource like the
                        // other two tab messages.
                        if (relatedAdapter == null)
                            showEmptyState(false, "No GST related data found!..");
                        else
                        {
                            if (relatedAdapter.getItemCount() == 0)
                                showEmptyState(false, "No GST related data found!..");
                            else
                            {
                                dataList.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                dataList.setAdapter(relatedAdapter);
                            }
                        }
                    }

                    if (tab.getText().equals("GST FILING"))
                    {
                        selectedTab = 3;

                        // Filing results are cached after the first load. Only a selection made
                        // while filingAdapter is still null calls loadFileStatus. Without network
                        // it shows the connection message, and a later selection tries again
                        // because the adapter is still null.
                        if (filingAdapter != null)
                        {
                            if (filingAdapter.getItemCount() != 0)
                            {
                                dataList.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                                dataList.setAdapter(filingAdapter);
                            }
                            else
                                showEmptyState(false, getResources().getString(R.string.no_gst_filing_status_found));
                        }
                        else
                        {
                            if (AppUtils.isNetworkAvailable(getApplicationContext()))
                                loadFileStatus();
                            else
                                showEmptyState(false, getString(R.string.internet_connection_error));
                        }
                    }
                }

                // Reselecting the active tab does nothing, so it never reloads its data.
                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {
                }
            });

            // Set here for the first layout. initAndLoad and loadFileStatus set a layout manager
            // again before attaching their adapters.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            dataList.setLayoutManager(layoutManager);
            dataList.setItemAnimator(new DefaultItemAnimator());

            businessDetailLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The toggle decides from current visibility. collapse sets GONE only on its
                    // final frame.
                    if (businessVisibleLayout.getVisibility() == View.VISIBLE)
                        collapse(businessVisibleLayout);
                    else
                        expand(businessVisibleLayout);
                }
            });

            retryCard.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Retry runs the whole initAndLoad again. That rebuilds both adapters,
                        // resets the paging state and starts a new search.
                        initAndLoad();
                        AppUtils.hideKeyboard(GSTNoDetail.this);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            gstNoText.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // Long press highlights the number and copies it to the clipboard. Returning
                    // false means the long click is not reported as consumed.
                    AppUtils.highlightText(GSTNoDetail.this, gstNoText);
                    AppUtils.copyToClipboard((Context) GSTNoDetail.this, gstNoText.getText().toString());
                    return false;
                }
            });

            try
            {
                // First load for this screen. initAndLoad rethrows, so its failure is caught here
                // and does not skip the outer logging.
                initAndLoad();
                AppUtils.hideKeyboard(GSTNoDetail.this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            // Reported under the tag "GSTNoDetail.java init()" with an empty body.
            new ErrorReporter().sendLog(ExtApp.getContext(), "GSTNoDetail.java init()", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix(" Exception ")), "f");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole data area with the error view and stops the shimmer. retry chooses
     * between the old no-data image with the retry card and the plain image without it.
     */
    public void showError(boolean retry, String data)
    {
        try
        {
            if (retry)
            {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                retryCard.setVisibility(View.VISIBLE);
            }
            else
            {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                retryCard.setVisibility(View.GONE);
            }

            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageText.setText(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps dataLayout, with the header and tabs, visible and swaps only the list for the message.
     * It does not touch the shimmer or the error image, so the image from the last showError call
     * stays.
     */
    public void showEmptyState(boolean retry, String data)
    {
        try
        {
            if (retry)
                retryCard.setVisibility(View.VISIBLE);
            else
                retryCard.setVisibility(View.GONE);

            dataLayout.setVisibility(View.VISIBLE);
            dataList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageText.setText(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void showAlert(String msg)
    {
        try
        {
            // One-button dialog with an empty title. Its confirm handler only closes it.
            AppUtils.showDialog(GSTNoDetail.this, "", msg,
                    "CANCEL", "", false, new AppUtils.ConfirmListener()
                    {
                        @Override
                        public void onConfirm(int which, AlertDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_gstno_detail);

        try
        {
            initViews();
        }
        catch (Exception e)
        {
            // Same tag as the handler inside initViews. It catches anything that escapes that
            // method's own try.
            new ErrorReporter().sendLog(ExtApp.getContext(), "GSTNoDetail.java init()", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix(" Exception ")), "f");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Stored before inflating, so that dispute_detail's action_trackgst item can be found
        // through this reference later.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.dispute_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        // Up arrow works like the back button. There is no early return, so the call still reaches
        // super.
        if (menuItem.getItemId() == android.R.id.home)
            onBackPressed();

        if (menuItem.getItemId() == R.id.action_trackgst)
        {
            // Network is checked before the confirmation. Offline, only the one-button alert with
            // the connection message is shown.
            if (AppUtils.isNetworkAvailable(getApplicationContext()))
            {
                AppUtils.showDialog(GSTNoDetail.this, "",
                        getResources().getString(R.string.are_you_sure_want_to_track) + " " + gstNoText.getText().toString() + " " + getResources().getString(R.string.gstin) + " ?",
                        getResources().getString(R.string.yes), getResources().getString(R.string.cancel),
                        true, new AppUtils.ConfirmListener()
                        {
                            @Override
                            public void onConfirm(int which, AlertDialog dialog)
                            {
                                // 1 is the confirming button
                                if (which == 1)
                                {
                                    confirmTrack(GSTNoDetail.this);
                                    dialog.dismiss();
                                }
                            }
                        });
            }
            else
                showAlert(getString(R.string.internet_connection_error));
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enables the row or button that was disabled when it launched another screen.
        if (clickedView != null)
            clickedView.setEnabled(true);
        // Returning from a GSTNoDetail opened through RELATED: that screen replaced the static
        // adapters, so this screen's own adapters are put back.
        if (screenDisputeAdapter != null)
        {
            disputeAdapter = screenDisputeAdapter;
            relatedAdapter = screenRelatedAdapter;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The statics are cleared only while they still hold this screen's adapters. So destroying
        // a second detail screen does not wipe adapters an earlier one is using; that screen's
        // onResume restores them anyway.
        if (disputeAdapter == screenDisputeAdapter)
            disputeAdapter = null;
        if (relatedAdapter == screenRelatedAdapter)
            relatedAdapter = null;
    }

    /**
     * With network it resets the paging state, builds fresh dispute and related adapters, attaches
     * the dispute one, saves private copies, empties both and calls searchGst. Without network it
     * shows the retryable connection error. Exceptions are logged and rethrown wrapped, so both
     * callers catch them.
     */
    public void initAndLoad() throws Exception
    {
        try
        {
            if (AppUtils.isNetworkAvailable(getApplicationContext()))
            {
                // Paging restarts at page 0 with one expected page. isRefreshing is false, so
                // searchGst takes its fresh-load branch.
                pageNo = 0;
                lastPage = 1;
                loadedPage = pageNo;
                isRefreshing = false;

                // A new adapter is built on every call. Its listener reads items through the
                // static disputeAdapter, which onResume keeps pointing at this screen's adapter.
                disputeAdapter = new SearchSubmittedAdapter(getApplicationContext(), GSTNoDetail.this, new SearchSubmittedAdapter.SearchSubmittedListener()
                {
                    @Override
                    public void onItemClick(View clickedView, int position)
                    {
                        try
                        {
                            // The parameter has the same name as the field, so the field must be
                            // qualified. Disabling the row blocks a second tap until onResume.
                            GSTNoDetail.this.clickedView = clickedView;
                            clickedView.setEnabled(false);

                            String disputeId = disputeAdapter.getItem(position).disputeId;
                            String gstNo = disputeAdapter.getItem(position).gstNo;

                            // DisputeDetail is started without extras. The selected dispute
                            // travels through these static AppUtils fields, which must be set
                            // before startActivity.
                            AppUtils.disputeId = disputeId;
                            AppUtils.gstNo = gstNo;

                            Intent intent = new Intent(GSTNoDetail.this, DisputeDetail.class);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "GSTNoDetail.java adapter onItemClick", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCommentClick(View v, int position)
                    {
                        try
                        {
                            // The parameter here is named v, so the unqualified clickedView refers
                            // to the field.
                            clickedView = v;
                            v.setEnabled(false);

                            DisputeItem disputeItem = disputeAdapter.getItem(position);
                            // The Comments screen receives its context through static AppUtils
                            // fields: the item's position, the source tag "searchdispute", the
                            // dispute id and the current comment count.
                            AppUtils.itemPosition = position;
                            AppUtils.commentSource = "searchdispute";
                            AppUtils.disputeId = disputeItem.disputeId;
                            AppUtils.commentCount = disputeItem.commentCount;

                            Intent intent = new Intent(getApplicationContext(), Comments.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReportClick(View v, int position)
                    {
                        try
                        {
                            // Reporting is delegated with the dispute id of the tapped row only.
                            AppUtils.reportDispute(GSTNoDetail.this, disputeAdapter.getItem(position).disputeId);
                        }
                        catch (Exception e)
                        {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "GSTNoDetail.java adapter onReportClick", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }
                });

                relatedAdapter = new SearchAgainstAdapter(getApplicationContext(), GSTNoDetail.this, new SearchAgainstAdapter.AgainstListener()
                {
                    @Override
                    public void onItemClicked(View clickedView, int position)
                    {
                        try
                        {
                            // Opens another detail screen for the related number, which is passed
                            // as the "gstno" extra from the item's title. That screen's
                            // initAndLoad replaces the static adapters until this one resumes.
                            AgainstItem againstItem = relatedAdapter.getItem(position);
                            Intent intentDetail = new Intent(getApplicationContext(), GSTNoDetail.class);
                            intentDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentDetail.putExtra("gstno", againstItem.title);
                            startActivity(intentDetail);
                        }
                        catch (Exception e)
                        {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "GSTNoDetail.java adapter1 onItemClick", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }
                });

                // The dispute adapter is attached first because DISPUTE is the tab selected at
                // start.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                dataList.setLayoutManager(layoutManager);
                dataList.setAdapter(disputeAdapter);
                // Private copies let onResume and onDestroy tell this screen's adapters apart from
                // those of another open instance.
                screenDisputeAdapter = disputeAdapter;
                screenRelatedAdapter = relatedAdapter;

                disputeAdapter.clearItems();
                relatedAdapter.clearItems();

                // Network is checked a second time. If it is lost by now, control falls through to
                // the retryable connection error below.
                if (AppUtils.isNetworkAvailable(getApplicationContext()))
                {
                    searchGst();
                    return;
                }
            }

            // Reached only when a network check failed.
            showError(true, getString(R.string.internet_connection_error));
        }
        catch (Exception e)
        {
            new ErrorReporter().sendLog(ExtApp.getContext(), "GSTNoDetail.java callme", "", ExceptionFormatter.describe(e, ExceptionFormatter.prefix(" Exception ")), "f");
            e.printStackTrace();
            // Rethrown after logging, so the retry listener and initViews can catch and print it.
            throw new Exception(e);
        }
    }
}
