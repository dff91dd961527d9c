/*
 * Shows a two-column grid of supporting associations loaded from a server, and swaps the grid for
 * a scrolling detail pane when an item is tapped; back returns to the grid. initViews wires the
 * views and calls loadList, which cancels the client's earlier call, builds a fresh adapter and
 * calls fetchAssociations, whose callback either fills the adapter or routes to showErrorState. A
 * second path takes a contact result (request code 100), trims the number's country code, asks for
 * confirmation and posts it through addSubUser, which reloads the list on success. The static
 * adapter and shimmerView are shared state and are nulled in onDestroy.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.ItemData;
import app.adapter.LocalContact;
import app.adapter.SupportedByAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class SupportedBy extends AppCompatActivity {

    /**
     * Static, replaced by every loadList and nulled in onDestroy; onResume checks it before
     * re-enabling pendingView.
     */
    public static SupportedByAdapter adapter;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CardView retryCard;
    /**
     * Reset to 0 by each loadList; nothing else in this class reads it.
     */
    public static int position;
    public TextView joinUsText,visionMissionText,detailText;
    /**
     * clickedView is the join-us text view that is disabled when JoinUs opens, and onResume
     * enables it again so the link works after returning; pendingView is only read in onResume.
     */
    public View clickedView,pendingView;
    /**
     * Replaced with a one-entry list each time the add dialog is confirmed; addSubUser reads it.
     */
    public ArrayList<LocalContact> selectedUsers;
    public CountryCodePicker countryCodePicker;
    public LinearLayout errorLayout;
    /**
     * A single client serves both requests; loadList cancels it before a new fetch, and
     * showErrorState checks isExecuting on it.
     */
    public ApiClient apiClient = new ApiClient();
    public static ShimmerFrameLayout shimmerView;
    public ImageView errorImage;
    public TextView errorMessage;
    public NestedScrollView detailScroll;

    /**
     * Asks the user to confirm adding mobileNo. On ADD it wraps the number in one selected
     * LocalContact with an empty name and calls addSubUser if a network is connected, or shows the
     * no-internet dialog otherwise. The dialog is not cancelable, so only its two buttons close
     * it.
     */
    public void showAddUserDialog(final String mobileNo) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).create();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // Setting Dialog Title
            dialog.setTitle(getResources().getString(R.string.adding_user));
            // Setting Dialog Message
            dialog.setMessage(getResources().getString(R.string.are_you_sure_adding_this) + " " + mobileNo + " Mobile Number?");

            // Setting Icon to Dialog
            dialog.setIcon(android.R.drawable.ic_dialog_alert);

            // Setting OK Button
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "ADD", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    try {
                        LocalContact obj = new LocalContact("",mobileNo,true);
                        // A new list replaces any earlier selection, so only this number is sent.
                        selectedUsers = new ArrayList<>();
                        selectedUsers.add(obj);
                        if (AppUtils.isNetworkConnected(getApplicationContext())) {
                            addSubUser();
                        } else {
                            AppUtils.showNoInternetDialog(SupportedBy.this);
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Setting Cancel Button
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // just dismissing dialog
                    dialog.dismiss();
                }
            });

            // Showing Alert Message
            dialog.show();
        } catch (Exception ex) {
            // A failure while building the dialog is only logged; nothing is shown to the user.
            Log.d("", "Show Dialog: " + ex.getMessage());
        }
    }

    /**
     * Shows msg in a modal dialog with a single dismiss button; any exception while building it is
     * swallowed.
     */
    public void showErrorDialog(final String msg) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).create();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // Setting Dialog Title
            dialog.setTitle(getResources().getString(R.string.error));
            // Setting Dialog Message
            dialog.setMessage(msg);

            // Setting Icon to Dialog
            dialog.setIcon(android.R.drawable.ic_dialog_alert);

            // Setting OK Button
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            // Showing Alert Message
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed(){
        // The first back press while the detail pane is open returns to the grid and restores the
        // join-us text and title. Otherwise the screen resets ActivityHelper, runs the exit helper
        // and finishes.
        if(detailScroll.getVisibility() == View.VISIBLE){
            recyclerView.setVisibility(View.VISIBLE);
            detailScroll.setVisibility(View.GONE);
            joinUsText.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("Supported By");

        }
        else{
            ActivityHelper.reset();
            AppUtils.onScreenExit(SupportedBy.this);
            finish();
        }
    }

    /**
     * Posts every selected number as one comma-separated string under "subuser". The progress
     * dialog stays up until the callback or the catch below dismisses it.
     */
    public final void addSubUser() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        try {
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();

            // Orders the entries by name so the joined string follows that order; from
            // showAddUserDialog the list holds a single entry with an empty name.
            Collections.sort(selectedUsers, new Comparator<LocalContact>() {
                @Override
                public int compare(LocalContact lhs, LocalContact rhs) {
                    return lhs.name.compareTo(rhs.name);
                }
            });
            JSONArray jsonArray = new JSONArray();
            String submobileno = "";
            for (int i = 0; i < selectedUsers.size(); i++) {

                if (selectedUsers.get(i).selected) {
                    String mobile = selectedUsers.get(i).mobile;
                    // Keeps only digits, then the last ten: "+91 98765 43210" becomes
                    // "919876543210" and then "9876543210". With fewer than ten digits the
                    // substring start is negative and throws, which lands in the outer catch and
                    // shows the generic error dialog.
                    mobile = mobile.replaceAll(" ", "");
                    mobile = mobile.replaceAll("[^0-9]", "");
                    mobile = mobile.substring(mobile.length() - 10);
                    if (!submobileno.isEmpty()) {
                        submobileno = submobileno + "," + mobile;
                    } else {
                        submobileno = mobile;
                    }
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("mobileno", selectedUsers.get(i).mobile);
                    jsonArray.put(i, jsonObject1);
                }
            }
            // Two numbers give {"subuser":"9876543210,9123456789"}.
            jsonObject.addProperty("subuser", submobileno);
            // Drops a quote at the very start or end and turns each escaped quote into a plain one
            // before sending.
            final String requestJson = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(SupportedBy.this, true, "https://ws.app.example:8443/ws/login/", "addSubUser", requestJson, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        // A null body throws here and is reported through the catch below.
                        String res = response.body().toString();
                        Log.d("onResponse", res+"");
                        JSONObject jsonResponse = new JSONObject(res);
                        String code = jsonResponse.getString("responseCode");
                        // Success is judged by the responseCode field in the JSON body, not the
                        // HTTP status. On success the request is logged with "s" and the grid is
                        // reloaded.
                        if (code.equals("200")) {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "addSubUser", requestJson, "",
                                    "s");
                            loadList();
                        } else {
                            // Any other code shows the server message both as a dialog and as a
                            // toast, and logs it with "f".
                            String msg = jsonResponse.getString("responseMessage");
                            showErrorDialog(msg);
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            new ErrorReporter().sendLog(ExtApp.getContext(), "addSubUser", requestJson, code + " - " + msg,
                                    "f");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getContext(), "addSubUser", requestJson, "onResponse - Exception " + ex.getMessage(),
                                "f");
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                        Log.d("onFailure", t.getMessage()+"");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // Reached when sorting, number trimming or JSON building throws before the request is
            // sent.
            ex.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getContext(), "addSubUser", "", " Exception " + ex.getMessage(),
                    "f");
            progressDialog.dismiss();
            showErrorDialog(getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Must run after setContentView so that findViewById finds the layout's views. Builds the two
     * clickable texts, sets up the toolbar with an up button, starts the shimmer placeholder and
     * calls loadList; the retry card calls loadList again.
     */
    public void initViews() {
        try {
            countryCodePicker = findViewById(R.id.ccp);
            detailScroll = findViewById(R.id.DetailScrollview);
            joinUsText = findViewById(R.id.tvJoinUs);
            visionMissionText = findViewById(R.id.tvVisionMission);
            // Both texts are replaced below by their spannable versions.
            joinUsText.setText(getResources().getString(R.string.visionmission));
            visionMissionText.setText(getResources().getString(R.string.visionmission));
            getResources().getString(R.string.joinus);
            SpannableString ss = new SpannableString(getString(R.string.joinus));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // The view stays disabled until onResume re-enables it, so repeated taps
                    // cannot open JoinUs more than once.
                    textView.setEnabled(false);
                    clickedView = textView;
                    startActivity(new Intent(SupportedBy.this, JoinUs.class));
                        }
            };
            SpannableString ss2 = new SpannableString(getString(R.string.visionmission));
            ClickableSpan visionMissionableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    AppUtils.showVisionMissionDialog(SupportedBy.this, new AppUtils.ConfirmListener() {
                        @Override
                        public void onConfirm(int i, AlertDialog alertDialog) {
                            alertDialog.dismiss();
                    }});
                        }
            };
            // the link covers the last 8 characters of the join-us text
            ss.setSpan(clickableSpan, ss.length()-8, ss.length(), 33);
            joinUsText.setText(ss, TextView.BufferType.SPANNABLE);
            joinUsText.setMovementMethod(LinkMovementMethod.getInstance());

            // The start offset is the string's length minus that same length, which is 0, so the
            // whole vision-mission text is the link. If the join-us string is shorter than 8
            // characters, the span above gets a negative start and throws, and the outer catch
            // skips the rest of setup.
            ss2.setSpan(visionMissionableSpan, ss2.length()-getString(R.string.visionmission).length(), ss2.length(), 33);
            visionMissionText.setText(ss2, TextView.BufferType.SPANNABLE);
            visionMissionText.setMovementMethod(LinkMovementMethod.getInstance());
            detailText = findViewById(R.id.tvDetail);
            // Lets the detail text scroll within itself and shows its HTML links in blue.
            detailText.setMovementMethod(new ScrollingMovementMethod());
            detailText.setLinkTextColor(Color.BLUE);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Supported By");
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Supported By");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            recyclerView = (RecyclerView) findViewById(R.id.rlUser);
            RelativeLayout llSubmit = findViewById(R.id.llSubmit);
            shimmerView = findViewById(R.id.shimmer_view_container);
            errorLayout = findViewById(R.id.llTodayError);
            errorImage = findViewById(R.id.ivError);
            errorMessage = findViewById(R.id.tvTodayErrorMsg);
            retryCard = findViewById(R.id.cvRetry);
            // The shimmer placeholder stays visible until the fetch callback hides it, or until
            // showErrorState does.
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
            // loadList declares throws Exception; here the outer catch reports it.
            loadList();
            retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadList();
                    } catch (Exception ex) {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "UsersActivity.java - cvRetry - CallMe() ",
                                "", "Exception - " + ex.getMessage(), "f");
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "UsersActivity.java - init() ", "",
                    "Exception - " + ex.getMessage(), "f");
            ex.printStackTrace();
        }
    }

    /**
     * Acts only when from is 1 and the client reports no call executing; otherwise the screen is
     * left unchanged. A true flag selects one image and shows the retry card, while false selects
     * the other and hides it. Both cases hide the shimmer, grid and detail pane and show msg in
     * the error layout.
     */
    public void showErrorState(int from, boolean flag, String msg) {
        try {
            if (from == 1 && !apiClient.isExecuting()) {
                if (flag) {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                    retryCard.setVisibility(View.VISIBLE);
                } else {
                    errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                    retryCard.setVisibility(View.GONE);
                }
                shimmerView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.GONE);
                detailScroll.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorMessage.setText(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets CountryCodePicker detect the country from the full number, then cuts the prefix. With a
     * leading "+" the cut is the code plus one character, so "+919876543210" with code "91" loses
     * 3 and gives "9876543210". A leading "0" loses one character, and any other start loses the
     * code's length. Any exception returns "".
     */
    public String removeCountryCode(String customer_mobile) {
        try {
            countryCodePicker.setFullNumber(customer_mobile);
            String countryCode = countryCodePicker.getSelectedCountryCode();
            int codeLength = 0;

            if(customer_mobile.startsWith("+")){
                codeLength = countryCode.length()+1;
            }
            else if(customer_mobile.startsWith("0")){
                codeLength = 1;

            }
            else{
                codeLength = countryCode.length();
            }
            return customer_mobile.substring(codeLength);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // check whether the result is ok
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Cursor contacts = null;
            try {
                // get the uri
                Uri uri = data.getData();

                // query the data
                String[] female_projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                contacts = getContentResolver().query(uri, female_projection, null, null, null);
                // With an empty cursor, moveToFirst returns false and the getString below throws,
                // which is reported by the catch.
                contacts.moveToFirst();

                String customer_mobile = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "");
                // Numbers of 10 characters or fewer are passed on unchanged.
                if (customer_mobile.length() > 10) {
                    customer_mobile = removeCountryCode(customer_mobile);
                }

                showAddUserDialog(customer_mobile);

            } catch (Exception ex) {
                ex.printStackTrace();
                new ErrorReporter().sendLog(ExtApp.getContext(), "UserActivity.java - onActivityResult - CallMe()",
                        "", "onFailure - Exception - " + ex.getMessage(), "f");
                ex.printStackTrace();
            } finally {
                if (contacts != null) {
                    contacts.close();
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supportedby);
        try {
            // The layout is already set, so initViews can look up its views.
            initViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Nulls the static fields so they no longer hold views of this destroyed activity.
        super.onDestroy();
        adapter = null;
        shimmerView = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.supported_by, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back, including leaving the detail pane first, and the add
        // item opens JoinUs. Both fall through to the superclass result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        else if(item.getItemId() == (R.id.add)){
            Intent intent = new Intent(this, JoinUs.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Re-enables views that were disabled before another screen opened.
        super.onResume();
        if (adapter != null && pendingView != null) {
            pendingView.setEnabled(true);
        }
        if(clickedView != null){
            clickedView.setEnabled(true);
        }
    }

    /**
     * Cancels any running call and builds a new adapter whose clicks fill the detail pane, then
     * shows it in a two-column grid, clears it and fetches the data. When offline it shows the
     * connection error with retry. Any exception is printed, wrapped and rethrown to the caller.
     */
    public void loadList() throws Exception {
        try {
            Log.d("callmeapi", "VideoListConst");
            String errorMessage;
            if (AppUtils.isNetworkConnected((Context) this)) {
                apiClient.cancel();
                position = 0;

                adapter = new SupportedByAdapter(SupportedBy.this, new SupportedByAdapter.SupportedByCallback() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        try {
                            recyclerView.setVisibility(View.GONE);
                            detailScroll.setVisibility(View.VISIBLE);
                            joinUsText.setVisibility(View.GONE);
                            // The item's label becomes the toolbar title and its value is rendered
                            // as HTML, using FROM_HTML_MODE_COMPACT on API 24 and up and the
                            // single-argument form below that.
                            getSupportActionBar().setTitle(adapter.getItem(pos).label);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                detailText.setText(Html.fromHtml(adapter.getItem(pos).value, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                detailText.setText(Html.fromHtml(adapter.getItem(pos).value));
                            }

                        } catch (Exception ex) {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "Supported By.java adapter onItemClick", "", "Exception - " + ex.getMessage(), "f");
                            ex.printStackTrace();
                        }
                    }
                });

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

                GridLayoutManager gLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(gLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);

                adapter.clearItems();
                // The network is checked again here; if it dropped since the first check, the
                // error layout is shown directly and also through showErrorState.
                if (AppUtils.isNetworkConnected((Context) this)) {
                    fetchAssociations();
                }
                else {
                    recyclerView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    showErrorState(1, true, getString(R.string.internet_connection_error));
                }
            } else {
                errorMessage = getString(R.string.internet_connection_error);
                showErrorState(1, true, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }


    /**
     * Posts an empty JSON object under "getAssociation" while the shimmer runs. Only an HTTP 200
     * reply with a non-empty body and a non-empty responseData array fills the adapter. Every
     * other reply shows the no-data state without retry, and onFailure shows the generic error
     * with retry.
     */
    public final void fetchAssociations() {
        try {

            JsonObject jsonObject = new JsonObject();
            errorLayout.setVisibility(View.GONE);
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
            // For an empty object the request body is "{}".
            final String requestJson = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(SupportedBy.this, true, "https://ws.app.example:8443/ws/common/", "getAssociation", requestJson, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        List<ItemData> list = new ArrayList();

                        // Checks the raw HTTP status, unlike addSubUser, which checks a code in
                        // the body.
                        if (response.raw().code() == 200) {

                            String res = response.body().toString();

                            if(!res.isEmpty()) {
                                shimmerView.setVisibility(View.INVISIBLE);
                                shimmerView.stopShimmer();
                                errorLayout.setVisibility(View.GONE);

                                JSONObject jsonResponse = new JSONObject(res);
                                if (jsonResponse.has("responseData")) {
                                    // Compares the text form of responseData with "[]". If
                                    // responseData is not an array, getJSONArray throws and the
                                    // catch shows the no-data state.
                                    if (!jsonResponse.getString("responseData").equals("[]")) {
                                        new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "",
                                                "s");

                                        errorLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);

                                        final JSONArray finalResJson = jsonResponse.getJSONArray("responseData");
                                        for (int i = 0; i < finalResJson.length(); i++) {


                                            JSONObject itemJSON = finalResJson.getJSONObject(i);
                                            Log.d("ERRRORRRR", itemJSON.toString()+"");
                                            // Each element needs aname, aimg, awebsite and
                                            // adetail; a missing key throws, and the catch shows
                                            // the no-data state.
                                            String name = itemJSON.getString("aname");
                                            String image = itemJSON.getString("aimg");
                                            String website = itemJSON.getString("awebsite");
                                            String detail = itemJSON.getString("adetail");
                                            list.add(new ItemData(name, image,website,detail));
                                        }
                                        // Items are added only after every element has parsed, so
                                        // one bad element drops the whole batch.
                                        adapter.addItems(list);
                                    } else {
                                        new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "empty",
                                                "f");

                                        shimmerView.setVisibility(View.GONE);
                                        shimmerView.stopShimmer();
                                        recyclerView.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        Log.d("onResponseSub", "morePagei == 1");
                                        errorMessage.setText(getResources().getString(R.string.no_data_found));
                                        // Sets the message text, although showErrorState sets it
                                        // again when its condition holds.
                                        showErrorState(1, false, getResources().getString(R.string.no_data_found));
                                    }
                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "responseData not found - ",
                                            "f");
                                    Log.d("onResponseSub", "res key not");
                                    shimmerView.setVisibility(View.GONE);
                                    shimmerView.stopShimmer();
                                    recyclerView.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);

                                    showErrorState(1, false, getResources().getString(R.string.no_data_found));
                                }
                            } else {
                                new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "responseData empty",
                                        "f");
                                Log.d("onResponseSub", "res empty");

                                // The shimmer is not stopped here; showErrorState hides it only
                                // when its condition holds.
                                showErrorState(1, false, getResources().getString(R.string.no_data_found));

                            }

                        } else {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "retrofit -" + response.raw().code() + "--" + response.raw().message(),
                                    "f");
                            Log.d("onResponseSub", "res code not 200");
                            showErrorState(1, false, getResources().getString(R.string.no_data_found));

                        }

                    } catch (Exception ex) {

                        new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "onResponse Exception -" + ex.getMessage(),
                                "f");
                        ex.printStackTrace();
                        Log.d("onResponseSub", "Exception " + ex.getMessage());
                        // Parsing errors and a null body both end in the no-data state without a
                        // retry card.
                        showErrorState(1, false, getResources().getString(R.string.no_data_found));

                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        Log.d("onResponseSub", "onFailure " + t.getMessage());
                        // A failure with the message "Socket closed" gets no error screen.
                        // loadList cancels any earlier call before starting a new one. A null
                        // message counts as a failure and shows the error screen.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage())) {
                            // Unlike the empty-data cases, this shows the retry card.
                            showErrorState(1, true, getResources().getString(R.string.something_went_wrong));
                        }
                        Log.d("onFailure", t.getMessage()+"");
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", requestJson, "onFailure Exception -" + e.getMessage(),
                                "f");
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception ex) {
            // Reached if the request cannot be set up, for example when a view field is null; the
            // shimmer keeps running.
            new ErrorReporter().sendLog(ExtApp.getContext(), "getAssociation", "", "Exception -" + ex.getMessage(),
                    "f");
            ex.printStackTrace();
        }
    }
}
