/*
 * Lists the sub-users linked to the account, adds one by mobile number and removes one on
 * confirmation, sending all three requests through apiClient. init wires the views and listeners
 * and calls loadUsers, which resets the static paging state, builds a fresh adapter and scroll
 * listener, and then calls fetchSubUsers to fill the list from the response's responseData array.
 * A number reaches the add flow either typed or picked from contacts (onActivityResult, trimmed by
 * formatPhoneNumber), then passes validateMobileNumber, is confirmed in showAddUserDialog and is
 * sent by addSubUser. Removal runs from the adapter's remove click through a confirm dialog to
 * removeSubUser. Both add and remove reload the whole list on success, and the load failures land
 * in showErrorState.
 */
package quadanor.vcredit.Acivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import shared.util.text.format.ExceptionFormatter;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.LocalContact;
import app.adapter.UserItem;
import app.adapter.UserListAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.core.util.EndlessScrollListener;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * State is split between instance fields for views and static fields for the adapter, layout
 * manager, shimmer and paging flags, so the static ones are shared by every instance of this
 * screen and outlive it.
 */
public class UsersActivity extends AppCompatActivity {

    public TextInputLayout mobileInputLayout;
    public EditText contactNumberInput;
    public ImageView contactPickerIcon;
    public CountryCodePicker countryCodePicker;
    public Button addUserButton;

    /**
     * Reset to 50 on every loadUsers and also used there as the swipe spinner's end offset, so
     * changing it moves the spinner too.
     */
    public int pageSize = 50;
    /**
     * Written by the adapter's remove click before the confirm dialog opens, and read by
     * removeSubUser's success callback to drop that row.
     */
    public static int selectedPosition;
    public Toolbar mToolbar;
    public RecyclerView rlUsers;
    public static LinearLayoutManager layoutManager;
    /**
     * Replaced with a new adapter on each loadUsers; fetchSubUsers adds its rows to whichever
     * adapter is current when the response arrives.
     */
    public static UserListAdapter userAdapter;

    public SwipeRefreshLayout swipeRefreshProject;
    public static ShimmerFrameLayout shimmerContainer;

    /**
     * The only status value showErrorState acts on; any other uiStatus makes that method do
     * nothing.
     */
    private final static int VolleyErrorBackText = 1;
    public View actionView;

    public LinearLayout llErrorBar;
    public TextView tvTodayErrorMsg;

    public CardView cvRetry;
    /**
     * Rebuilt with a single entry by showAddUserDialog just before addSubUser, which sorts it, so
     * it must be non-null by then.
     */
    public ArrayList<LocalContact> selectedContacts;
    /**
     * One client per activity: loadUsers cancels its pending call before a reload, and
     * showErrorState asks it whether it is cancelled.
     */
    public ApiClient apiClient = new ApiClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {
            mobileInputLayout = findViewById(R.id.textInputContactNo);
            contactNumberInput = findViewById(R.id.etContactNo);
            contactPickerIcon = findViewById(R.id.ivSelectContactNumber);
            countryCodePicker = findViewById(R.id.ccp);
            addUserButton = findViewById(R.id.btnAddUser);

            mToolbar = findViewById(R.id.toolbar);
            mToolbar.setTitle("Users");
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("Users");
            // Turns on the up arrow, which onOptionsItemSelected routes to onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            rlUsers = findViewById(R.id.rlUser);
            FloatingActionButton btnAdd = findViewById(R.id.btnAdd);
            RelativeLayout llSubmit = findViewById(R.id.llSubmit);

            addUserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The confirm dialog opens only for input that passes validation;
                        // otherwise validateMobileNumber marks the field with an error.
                        if (validateMobileNumber()) {
                            showAddUserDialog(contactNumberInput.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            contactPickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Uri uri = Uri.parse("content://contacts");
                        Intent intentPickOrCreateContact = new Intent(Intent.ACTION_PICK, uri);

                        //Contacts multiple Pick
                        intentPickOrCreateContact.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intentPickOrCreateContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                        // Request code 100 must match the check in onActivityResult, which reads
                        // only the first row of what comes back even though multiple selection is
                        // allowed.
                        startActivityForResult(intentPickOrCreateContact, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            swipeRefreshProject = findViewById(R.id.swipeRefreshProject);
            shimmerContainer = findViewById(R.id.shimmer_view_container);
            llErrorBar = findViewById(R.id.llTodayError);
            tvTodayErrorMsg = findViewById(R.id.tvTodayErrorMsg);
            cvRetry = findViewById(R.id.cvRetry);
            // The list container is hidden and the shimmer started before the first load, so the
            // placeholder shows until fetchSubUsers' response swaps the views.
            swipeRefreshProject.setVisibility(View.GONE);
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();

            // Runs before the refresh and retry listeners are attached; it throws on failure,
            // which the outer catch reports.
            loadUsers();

            // Pull-to-refresh reruns the full loadUsers, so paging, adapter and scroll listener
            // are all rebuilt, not just refetched.
            swipeRefreshProject.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        loadUsers();
                    } catch (Exception e) {
                        // sendLog takes a label, the request body, a message and a status flag,
                        // here "f" for a failure.
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "UsersActivity.java - swipeRefreshProject - CallMe() ", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("Exception - ")), "f");
                        e.printStackTrace();
                    }
                }
            });

            // retry click
            cvRetry.setOnClickListener(new View.OnClickListener() {
                // Retry, like refresh, goes through loadUsers, so it also rechecks the network
                // first.
                @Override
                public void onClick(View v) {
                    try {
                        loadUsers();
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "UsersActivity.java - cvRetry - CallMe() ", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("Exception - ")), "f");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "UsersActivity.java - init() ", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("Exception - ")), "f");
            e.printStackTrace();
        }
    }

    /* shows the error view with the given message unless requests were cancelled */
    public void showErrorState(int uiStatus, boolean apiCallRequired, String msg) {
        try {
            // Only status 1 is handled; a call with any other value is ignored.
            if (uiStatus == VolleyErrorBackText) {
                // While the client reports itself cancelled, the current views are left untouched.
                if (apiClient.isCancelled()) {
                    return;
                }
                swipeRefreshProject.setVisibility(View.VISIBLE);
                // apiCallRequired decides the retry card: true for connection failures from
                // loadUsers and onFailure, false for the no-data cases.
                if (apiCallRequired) {
                    cvRetry.setVisibility(View.VISIBLE);
                } else {
                    cvRetry.setVisibility(View.GONE);
                }

                shimmerContainer.setVisibility(View.INVISIBLE);
                rlUsers.setVisibility(View.GONE);
                llErrorBar.setVisibility(View.VISIBLE);
                swipeRefreshProject.setRefreshing(false);
                tvTodayErrorMsg.setText(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK is handled; a cancelled pick leaves the field unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String contactNumber = "";
            try {
                // A null intent or an empty cursor throws here or below, and the catch reports it
                // and leaves the field as it was.
                Uri contactData = data.getData();

                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                try {
                    cursor.moveToFirst();
                    int numberColumnIndex = cursor.getColumnIndex(projection[0]);
                    // Only the first row is read and its spaces removed, e.g. "0123 456 7890"
                    // becomes "01234567890".
                    contactNumber = cursor.getString(numberColumnIndex).replaceAll(" ", "");
                } finally {
                    cursor.close();
                }

                // Numbers of ten characters or fewer are used as picked; longer ones, such as the
                // eleven-character example above, go through formatPhoneNumber.
                if (contactNumber.length() > 10) {
                    contactNumber = formatPhoneNumber(contactNumber);
                }

                contactNumberInput.setText(contactNumber);
            } catch (Exception e) {
                ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getInstance(), "UserActivity.java - onActivityResult - CallMe()", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("onFailure - Exception - ")), "f");
                e.printStackTrace();
            }
        }
    }

    /* strips the country code or a leading zero from a picked number */
    public String formatPhoneNumber(String contactNumber) {
        try {
            // The character class with * removes every '-', '+' and '^' anywhere in the string,
            // e.g. "44-1234" becomes "441234".
            contactNumber = contactNumber.replaceAll("[-+^]*", "");
            // Giving the picker the full number lets it select a country; the length of that
            // country's code sets how many leading digits are cut below.
            countryCodePicker.setFullNumber(contactNumber);
            String ccp = countryCodePicker.getSelectedCountryCode();

            int startIndex = 0;
            if (contactNumber.startsWith("+")) {
                startIndex = ccp.length() + 1;
            } else if (contactNumber.startsWith("0")) {
                // A leading trunk zero is dropped: "01234567890" becomes "1234567890".
                startIndex = 1;
            } else if (contactNumber.length() == 10) {
                // Exactly ten digits are kept whole.
                startIndex = 0;
            } else {
                // Any other length is taken to start with the country code: if the picker reports
                // "44", "441234567890" becomes "1234567890".
                startIndex = ccp.length();
            }

            contactNumber = contactNumber.substring(startIndex);

        } catch (Exception e) {
            e.printStackTrace();
            // On any exception an empty string is returned, which onActivityResult then writes
            // into the field.
            return "";
        }

        return contactNumber;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem featureItem) {
        int itemId = featureItem.getItemId();
        if (itemId == android.R.id.home) {
            // Up behaves like back; super is still called and its result returned for every item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(featureItem);
    }

    public final void fetchSubUsers() {
        try {
            // The error bar is hidden and the swipe spinner started as the request goes out.
            llErrorBar.setVisibility(View.GONE);
            swipeRefreshProject.setEnabled(true);
            swipeRefreshProject.setRefreshing(true);
            // While isFirstLoad is true the spinner is stopped again and the shimmer shown
            // instead, so only one loading indicator is visible.
            if (isFirstLoad) {
                swipeRefreshProject.setRefreshing(false);
                shimmerContainer.setVisibility(View.VISIBLE);
                shimmerContainer.startShimmer();
            }

            JsonObject jsonObject = new JsonObject();
            String data = jsonObject.toString();
            // The body is the empty object "{}"; the two replaces strip a wrapping pair of quotes
            // and unescape \" into ", which leaves "{}" as it is.
            String jsonString = data.replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.service.example:8443/ws/login/", "getSubUser", jsonString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // Pull-to-refresh is switched on once any response arrives, so the
                        // no-data panel without a retry button can be reloaded.
                        swipeRefreshProject.setEnabled(true);
                        swipeRefreshProject.setRefreshing(false);
                        // A fresh list per response; since loadUsers cleared the adapter, each
                        // load shows the rows of one response.
                        List<UserItem> userList = new ArrayList<>();

                        // Only HTTP 200 is parsed; any other code is logged with its code and
                        // message and shown as no data.
                        if (response.code() == 200) {
                            String jsonResponse = response.body().toString();
                            if (!jsonResponse.isEmpty()) {
                                // A non-empty body swaps the shimmer for the swipe layout before
                                // its content is checked.
                                shimmerContainer.setVisibility(View.INVISIBLE);
                                shimmerContainer.stopShimmer();
                                swipeRefreshProject.setVisibility(View.VISIBLE);
                                llErrorBar.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject(jsonResponse);
                                if (jsonObject.has("responseData")) {
                                    // An empty array is detected by comparing responseData's text
                                    // to "[]"; a value that is not an array throws at getJSONArray
                                    // and ends in the catch below.
                                    if (!jsonObject.getString("responseData").equals("[]")) {

                                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, "", "s");

                                        llErrorBar.setVisibility(View.GONE);
                                        swipeRefreshProject.setRefreshing(false);
                                        rlUsers.setVisibility(View.VISIBLE);
                                        swipeRefreshProject.setRefreshing(false);
                                        // Every element needs uid, mobileno and utype; one missing
                                        // key throws and aborts the whole list, and since rows are
                                        // added only after the loop, none of them appear.
                                        JSONArray jArray = jsonObject.getJSONArray("responseData");
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject jobj = jArray.getJSONObject(i);
                                            Log.d("ERRRORRRR", "" + jobj.toString());
                                            String uid = jobj.getString("uid");
                                            String mobileNo = jobj.getString("mobileno");
                                            String userType = jobj.getString("utype");
                                            UserItem userItem = new UserItem(uid, mobileNo, userType);
                                            userList.add(userItem);
                                        }

                                        // Added in one call after the loop, so the adapter sees
                                        // the whole page at once.
                                        userAdapter.addItems(userList);

                                    } else {

                                        // An empty array is logged as "empty" and shows the
                                        // no-data message without a retry card.
                                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, "empty", "f");

                                        shimmerContainer.setVisibility(View.GONE);
                                        shimmerContainer.stopShimmer();
                                        swipeRefreshProject.setVisibility(View.VISIBLE);
                                        swipeRefreshProject.setRefreshing(false);
                                        rlUsers.setVisibility(View.GONE);
                                        llErrorBar.setVisibility(View.VISIBLE);
                                        Log.d("onResponseSub", "morePagei == 1");
                                        tvTodayErrorMsg.setText(getResources().getString(R.string.no_data_found));
                                        showErrorState(VolleyErrorBackText, false, getResources().getString(R.string.no_data_found));
                                    }
                                } else {

                                    // A body without responseData gets the same no-data panel,
                                    // logged separately.
                                    new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, "responseData not found - ", "f");
                                    Log.d("onResponseSub", "res key not");
                                    shimmerContainer.setVisibility(View.GONE);
                                    shimmerContainer.stopShimmer();
                                    swipeRefreshProject.setVisibility(View.VISIBLE);
                                    swipeRefreshProject.setRefreshing(false);
                                    rlUsers.setVisibility(View.GONE);
                                    llErrorBar.setVisibility(View.VISIBLE);
                                    showErrorState(VolleyErrorBackText, false, getResources().getString(R.string.no_data_found));
                                }
                            } else {

                                // An empty body shows no data and is logged as such.
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, "responseData empty", "f");

                                Log.d("onResponseSub", "res empty");
                                showErrorState(VolleyErrorBackText, false, getResources().getString(R.string.no_data_found));
                            }
                        } else {

                            new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, "retrofit -" + response.code() + "--" + response.message(), "f");

                            Log.d("onResponseSub", "res code not 200");
                            showErrorState(VolleyErrorBackText, false, getResources().getString(R.string.no_data_found));
                        }
                    } catch (Exception e) {

                        // Any parse or view error is logged with the request body and shown as no
                        // data.
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("onResponse Exception -")), "f");

                        e.printStackTrace();
                        ExceptionFormatter.logMessage(e, new StringBuilder().append("Exception "), "onResponseSub");
                        showErrorState(VolleyErrorBackText, false, getResources().getString(R.string.no_data_found));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        Log.d("onResponseSub", "onFailure " + t.getMessage());

                        // A failure whose message is "Socket closed", in any case, leaves the view
                        // as it is; every other failure shows the error panel with the retry card.
                        if (!"Socket closed".equalsIgnoreCase(t.getMessage()))
                            showErrorState(VolleyErrorBackText, true, getResources().getString(R.string.something_went_wrong));
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {

                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", jsonString, ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("onFailure Exception -")), "f");

                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "getSubUser", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("Exception -")), "f");
            e.printStackTrace();
        }
    }

    public final void addSubUser(String mobileNo) {

        try {

            // The progress dialog is dismissed in both callbacks.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();

            JsonObject subuser = new JsonObject();
            // Sorts selectedContacts by mobile as plain strings, so "10" comes before "9"; a null
            // list or null mobile throws, which the outer catch reports.
            Collections.sort(selectedContacts, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    LocalContact extractText1 = (LocalContact) o1;
                    LocalContact extractText2 = (LocalContact) o2;
                    return extractText1.mobile.compareTo(extractText2.mobile);
                }
            });

            new JSONArray();
            // The body is {"subuser": mobileNo}, and the quote handling below leaves it unchanged.
            subuser.addProperty("subuser", mobileNo);

            String data = subuser.toString();
            final String jsonString = data.replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(UsersActivity.this, true, "https://api.service.example:8443/ws/login/", "addSubUser", jsonString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        // body() is null for an unsuccessful HTTP response, so that case throws
                        // here and ends in the generic error dialog.
                        String jsonResponse = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String responseCode = jsonObject.getString("responseCode");
                        // Success is the responseCode field inside the body equal to the string
                        // "200", not the HTTP status.
                        if (responseCode.equals("200")) {

                            new ErrorReporter().sendLog(ExtApp.getInstance(), "addSubUser", jsonString, "", "s");
                            // The field is cleared and the list reloaded, which rebuilds the
                            // adapter and refetches all users.
                            contactNumberInput.setText("");
                            loadUsers();
                        } else {
                            // A rejection shows the server's responseMessage both in a dialog and
                            // as a toast.
                            final String responseMessage = jsonObject.getString("responseMessage");
                            showErrorDialog(responseMessage);
                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();

                            new ErrorReporter().sendLog(ExtApp.getInstance(), "addSubUser", jsonString, responseCode + " - " + responseMessage, "f");
                        }

                    } catch (Exception e) {

                        ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getInstance(), "addSubUser", jsonString, ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("onResponse - Exception ")), "f");
                        showErrorDialog(getResources().getString(R.string.something_went_wrong));
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        // A network failure only dismisses the progress dialog; no message is
                        // shown.
                        progressDialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            ExceptionFormatter.reporterFor(e).sendLog(ExtApp.getInstance(), "addSubUser", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage(" Exception ")), "f");
        }
    }

    public final void removeSubUser(String mobileNo) {

        try {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait_removing_user));
            progressDialog.show();
            JsonObject subuser = new JsonObject();
            subuser.addProperty("subuser", mobileNo);

            String data = subuser.toString();
            final String jsonString = data.replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.service.example:8443/ws/login/", "removeSubUser", jsonString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        String jsonResponse = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String responseCode = jsonObject.getString("responseCode");
                        if (responseCode.equals("200")) {
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "addSubUser", jsonString, "", "s");
                            // Drops the row at selectedPosition from the current adapter, after
                            // which loadUsers replaces the adapter and refetches anyway.
                            userAdapter.removeItem(userAdapter.getItem(selectedPosition));
                            loadUsers();

                        } else {
                            final String responseMessage = jsonObject.getString("responseMessage");

                            new ErrorReporter().sendLog(ExtApp.getInstance(), "addSubUser", jsonString, responseCode + "---" + responseMessage, "f");
                            showErrorDialog(responseMessage);
                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "addSubUser", jsonString, ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("onResponse - Exception")), "f");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "addSubUser", jsonString, ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("onFailure - Exception  ")), "f");
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging state read by the scroll listener through getCurrentPage, isLoading and isLastPage;
     * loadUsers resets all of it.
     */
    public static int currentPage = 1;
    public static int itemOffset = 0;
    public static boolean isLastPage = false, isLoading = false, isFirstLoad = true;

    /**
     * Rebuilds the list from scratch: cancels the pending call, resets paging, installs a new
     * adapter and scroll listener, then fetches; failures are rethrown wrapped so callers can
     * report them.
     */
    public void loadUsers() throws Exception {
        try {
            Log.d("callmeapi", "VideoListConst");
            if (AppUtils.isNetworkAvailable(this)) {
                // The client's pending call is cancelled before the adapter is replaced.
                apiClient.cancel();
                pageSize = 50;
                // Spinner start offset 0 and end offset pageSize, i.e. 50.
                swipeRefreshProject.setProgressViewOffset(true, 0, pageSize);
                itemOffset = 0;
                isLastPage = false;
                isLoading = false;
                currentPage = 1;
                isFirstLoad = true;

                userAdapter = new UserListAdapter(this, new UserListAdapter.UserClickListener() {
                    public void onRemoveClick(View v, int position) {
                        try {
                            // The position is stored before the dialog opens because
                            // removeSubUser's success callback reads it.
                            selectedPosition = position;

                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                                AppUtils.hideKeyboard(UsersActivity.this);
                                AppUtils.showConfirmDialog(UsersActivity.this, "", getResources().getString(R.string.want_remove_this_number), getResources().getString(R.string.remove), getResources().getString(R.string.cancel), true, new AppUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(int yesNo, AlertDialog dialog) {
                                        // Only yesNo 1 removes; the number is read from the
                                        // adapter at that position when confirmed, and the dialog
                                        // is dismissed either way.
                                        if (yesNo == 1) {
                                            String mobileNumber = userAdapter.getItem(position).mobileNo;
                                            removeSubUser(mobileNumber);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // Offline remove clicks show the no-internet dialog and send
                                // nothing.
                                AppUtils.showNoInternetDialog(UsersActivity.this);
                            }
                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "UserActivity.java adapter onItemClick", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.startMessage("Exception - ")), "f");
                            e.printStackTrace();
                        }
                    }
                });

                // A new layout manager is created each time and handed to the new scroll listener.
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                rlUsers.setLayoutManager(layoutManager);
                rlUsers.setItemAnimator(new DefaultItemAnimator());
                rlUsers.setAdapter(userAdapter);
                // The adapter is cleared right after attaching, so the list is empty until the
                // response adds rows.
                userAdapter.clear();

                // Every call to loadUsers replaces the scroll listener of the same RecyclerView.
                // The listener reads the static paging flags above.
                rlUsers.clearOnScrollListeners();
                rlUsers.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    @Override
                    public int getCurrentPage() {
                        return UsersActivity.currentPage;
                    }

                    @Override
                    public void onStateChanged(RecyclerView recyclerView, int newState) {
                    }

                    @Override
                    public void onScrollChanged(RecyclerView recyclerView, int dx, int dy) {
                    }

                    @Override
                    public boolean isLoading() {
                        return UsersActivity.isLoading;
                    }

                    @Override
                    public boolean isLastPage() {
                        return UsersActivity.isLastPage;
                    }

                    @Override
                    public void loadMoreItems() {

                    }
                });


                // The network is checked a second time, just before the request is sent.
                if (AppUtils.isNetworkAvailable(this)) {
                    fetchSubUsers();
                } else {
                    rlUsers.setVisibility(View.GONE);
                    llErrorBar.setVisibility(View.VISIBLE);
                    showErrorState(VolleyErrorBackText, true, getString(R.string.internet_connection_error));
                }
            } else {
                // Offline, the error panel shows with a retry card and nothing is rebuilt.
                showErrorState(VolleyErrorBackText, true, getString(R.string.internet_connection_error));
                return;
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping keeps the checked signature, so init and both listeners catch and report
            // it.
            throw new Exception(e);
        }

    }

    @Override
    public void onBackPressed() {
        // Calls ActivityHelper.clear() and hides the keyboard, then finishes without calling
        // super.
        ActivityHelper.clear();
        AppUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // actionView is re-enabled only when both it and the adapter exist.
        if (userAdapter != null && actionView != null) {
            actionView.setEnabled(true);
        }
    }

    /**
     * Non-cancelable confirm dialog; only the Add button leads to addSubUser, Cancel just closes
     * it.
     */
    public void showAddUserDialog(String mobileNo) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.adding_user));
            String msg = getResources().getString(R.string.are_you_sure_adding_this) + " " + mobileNo + " Mobile Number?";
            alertDialog.setMessage(msg);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {

                        // A new list is made rather than appended to, so addSubUser always sorts
                        // exactly this one contact.
                        LocalContact localContact = new LocalContact("", mobileNo, true);
                        selectedContacts = new ArrayList<>();
                        selectedContacts.add(localContact);
                        // Connectivity is rechecked at confirm time, since it may have changed
                        // while the dialog was open.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            addSubUser(mobileNo);
                        } else {
                            AppUtils.showNoInternetDialog(UsersActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            ExceptionFormatter.logMessage(e, ExceptionFormatter.startMessage("Show Dialog: "), "");
        }
    }

    /**
     * Shows msg in a non-cancelable dialog with only a Dismiss button; any exception while
     * building it is swallowed.
     */
    public void showErrorDialog(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(msg);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Passes when the field is not empty and its trimmed text has at least 10 characters of any
     * kind; "12345 " fails with 5.
     */
    public boolean validateMobileNumber() {
        if (!ExceptionFormatter.isEmpty(contactNumberInput)) {
            mobileInputLayout.setErrorEnabled(false);
            if (contactNumberInput.getText().toString().trim().length() >= 10) {
                mobileInputLayout.setErrorEnabled(false);
                return true;
            }
        }

        // On failure the contact picker icon is shown, the field gets its error text and takes
        // focus.
        contactPickerIcon.setVisibility(View.VISIBLE);
        mobileInputLayout.setFocusable(true);
        mobileInputLayout.setErrorEnabled(true);
        mobileInputLayout.setError(getResources().getString(R.string.enter_mobile_number));
        contactNumberInput.requestFocus();
        return false;
    }

}
