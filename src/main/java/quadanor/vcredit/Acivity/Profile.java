/*
 * Loads a business profile from the server, shows it in a form, and lets the user change the
 * business type, business sector, interest areas and email before sending them back. On start it
 * checks the network and calls loadProfile. loadProfile fills the text fields and builds the type
 * and sector spinners and picker dialogs from the reply's btype and bnature arrays. Those pickers
 * write into businessTypeId, businessNatureId and the checked flags of interestAreaItems, and
 * updateProfile reads that same state when it builds its request. The reply's editable flag
 * decides whether the pickers and update button stay active. A failed load switches to an error
 * layout, which has a retry card only after a transport failure.
 */
package quadanor.vcredit.Acivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.adapter.CheckableListAdapter;
import app.adapter.FileItem;
import app.adapter.TextListAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * All screen state lives in public fields. The lists and dialogs below stay null until a load
 * succeeds, so each picker listener checks its dialog for null before showing it.
 */
public class Profile extends AppCompatActivity {
    public Toolbar toolbar;
    public NestedScrollView scrollView;

    /**
     * updateProfile reads only emailEdit's text. validateForm reads businessSectorEdit and
     * businessTypeEdit just to check that a choice was shown, and the remaining fields are filled
     * from the profile but never read back.
     */
    public EditText contactNoEdit,gstEdit, personNameEdit,emailEdit,companyNameEdit,addressEdit,stateEdit,cityEdit,
            businessSectorEdit,businessTypeEdit,interestAreaEdit;
    public Button updateButton;
    /**
     * Each spinner is hidden when its matching edit field loses focus, and setupTypeSpinner and
     * setupNatureSpinner fill it from the same name lists the dialogs use.
     */
    public Spinner natureSpinner,typeSpinner;

    public LinearLayout errorLayout;
    public TextView errorMessageView;
    public ImageView errorImageView;
    public CardView retryCard;
    public ShimmerFrameLayout shimmerView;
    public LinearLayout dataLayout;

    public TextInputLayout emailLayout,
            sectorLayout,typeLayout;

    /**
     * The picker dialogs are created by the show* methods during a successful load. disableEditing
     * sets them back to null, and that null is what keeps the click and focus listeners from
     * opening them.
     */
    public AlertDialog sectorDialog, typeDialog, interestDialog;

    public ApiClient apiClient = new ApiClient();

    /**
     * These hold the raw objects from the btype and bnature arrays in reply order. Index i of
     * businessTypeJson matches businessTypeNames, and natureJson, sectorJson, businessNatureNames
     * and interestAreaItems share indices, which lets a clicked position be mapped straight back
     * to its id.
     */
    public ArrayList<JSONObject> businessTypeJson, natureJson, sectorJson;
    public List<String> businessTypeNames, businessNatureNames;
    /**
     * interestAreaItems holds exactly one entry per bnature object. Its checked flag is the only
     * record of which interest areas are selected.
     */
    public List<FileItem> interestAreaItems;

    public ArrayList<Integer> selectedInterestList;
    public CheckableListAdapter interestAdapter;

    /**
     * businessNatureId and businessTypeId are sent in the update; they start empty, are set from
     * the profile, and are changed by the pickers. interestAreaIds keeps the loaded
     * comma-separated list and is read only while interestAreaItems is being built.
     */
    public String businessNatureId = "", businessTypeId = "",interestAreaIds = "";

    /**
     * Set to the latest created Profile in onCreate and cleared when that Profile is destroyed.
     */
    public static Profile instance;

    /**
     * The layout has to be set before initViews, or every findViewById there returns null.
     * instance is assigned before initViews starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        instance = Profile.this;
        initViews();
    }

    /**
     * instance is cleared only while it still points at this screen, so destroying an older
     * Profile after a newer one has been created leaves the newer one registered.
     */
    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Toolbar home and the no-internet dialog's button both route through here, so every exit
     * resets ActivityHelper and hides the keyboard before finish.
     */
    @Override
    public void onBackPressed() {

        ActivityHelper.reset();

        AppUtils.hideKeyboard(Profile.this);
        finish();
    }

    /**
     * Binds the views and wires the listeners, then starts the first load only when the network is
     * available. Without a network the user sees a toast and the no-internet dialog, whose button
     * closes the screen. Any exception is reported with the tag below and leaves the screen as it
     * stands.
     */
    public void initViews() {
        try {
            retryCard = findViewById(R.id.cvRetry);
            dataLayout = findViewById(R.id.llData);
            shimmerView = findViewById(R.id.shimmer_view_container);
            // The shimmer animates from here until loadProfile's reply hides it or showEmptyState
            // replaces the screen.
            shimmerView.startShimmer();
            errorLayout = findViewById(R.id.llTodayError);
            errorMessageView = findViewById(R.id.tvTodayErrorMsg);
            errorImageView = findViewById(R.id.ivError);
            toolbar = findViewById(R.id.toolbar);
            scrollView = findViewById(R.id.nestScroll);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Profile");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            contactNoEdit = findViewById(R.id.etContactNo);
            gstEdit = findViewById(R.id.etGstNo);
            personNameEdit = findViewById(R.id.etPersonname);
            emailEdit = findViewById(R.id.etEmail);
            companyNameEdit = findViewById(R.id.etCompanyName);

            addressEdit = findViewById(R.id.etAddress);
            stateEdit = findViewById(R.id.etState);
            cityEdit = findViewById(R.id.etCity);
            AppUtils.setUpInput(cityEdit);

            businessSectorEdit = findViewById(R.id.etBusinessSector);
            businessTypeEdit = findViewById(R.id.etBusinessType);
            interestAreaEdit = findViewById(R.id.etIntrestArea);

            // Only emailLayout, typeLayout and sectorLayout are kept in fields, because
            // validateForm sets and clears errors on them.
            TextInputLayout gstLayout = (TextInputLayout) findViewById(R.id.textInputGstNo);
            emailLayout = (TextInputLayout) findViewById(R.id.textInputEmail);
            TextInputLayout address_layout = (TextInputLayout) findViewById(R.id.textInputAddress);
            TextInputLayout companyLayout = (TextInputLayout) findViewById(R.id.textInputCompanyName);
            final TextInputLayout disputeTypeLayout = (TextInputLayout) findViewById(R.id.textInputDisputeType);
            typeLayout = (TextInputLayout) findViewById(R.id.textInputBusinessType);
            final TextInputLayout filesLayout = (TextInputLayout) findViewById(R.id.textInputFiles);
            sectorLayout = (TextInputLayout) findViewById(R.id.textInputBusinesssector);
            final TextInputLayout disputeType_Layout = (TextInputLayout) findViewById(R.id.textInputDisputeType);
            final TextInputLayout amountLayout = (TextInputLayout) findViewById(R.id.textInputDisputeAmount);
            final TextInputLayout agentLayout = (TextInputLayout) findViewById(R.id.textInputAgntDetail);
            final TextInputLayout detailLayout = (TextInputLayout) findViewById(R.id.textInputDisputeDetail);
            final TextInputLayout cityLayout = (TextInputLayout) findViewById(R.id.textInputCity);
            final TextInputLayout stateLayout = (TextInputLayout) findViewById(R.id.textInputState);
            TextInputLayout interestAreaLayout = (TextInputLayout) findViewById(R.id.textInputIntrestArea);

            natureSpinner = findViewById(R.id.spNature);
            typeSpinner = findViewById(R.id.spType);
            updateButton = findViewById(R.id.btnUpdate);

            // The update runs in order: network check, then validateForm, then a confirm dialog.
            // With no network the no-internet dialog appears and the form is not validated.
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        if (validateForm())
                            AppUtils.showConfirmDialog(Profile.this, "", getResources().getString(R.string.are_you_sure_want_update_profile), "UPDATE", "CANCEL", true, new AppUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(int choice, AlertDialog dialog) {
                                    // Only choice 1 submits, and in that case this listener also
                                    // dismisses the dialog itself.
                                    if (choice == 1) {
                                        submitProfile(Profile.this);
                                        dialog.dismiss();
                                    }
                                }
                            });
                    } else {
                        showNoInternetDialog();
                    }
                }
            });

            // Removing the key listener stops typing, so the field only changes through the
            // pickers or spinner. A click and gaining focus both open the dialog, because in touch
            // mode the first tap on a focusable field gives it focus instead of a click.
            businessSectorEdit.setKeyListener(null);
            businessSectorEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sectorDialog != null)
                        sectorDialog.show();
                }
            });

            businessSectorEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        if (sectorDialog != null)
                            sectorDialog.show();
                    } else {
                        // Leaving the sector field hides the nature spinner, so the spinner is
                        // only visible while the field has focus.
                        natureSpinner.setVisibility(View.GONE);
                    }
                }
            });

            // Works like the sector field, but opens typeDialog and hides typeSpinner on focus
            // loss.
            businessTypeEdit.setKeyListener(null);
            businessTypeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeDialog != null)
                        typeDialog.show();
                }
            });

            businessTypeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (typeDialog != null)
                            typeDialog.show();
                    } else {
                        typeSpinner.setVisibility(View.GONE);
                    }
                }
            });

            // Same pattern for interest areas, except that losing focus hides nothing, since no
            // spinner belongs to this field.
            interestAreaEdit.setKeyListener(null);
            interestAreaEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interestDialog != null)
                        interestDialog.show();
                }
            });

            interestAreaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (interestDialog != null)
                            interestDialog.show();
                    }
                }
            });

            // The retry card calls loadProfile again through reloadProfile, which resets the
            // loading state and rebuilds every list from scratch.
            retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        reloadProfile(Profile.this);
                    } else {
                        AppUtils.showToast("No Internet Connection Found!...");
                        showNoInternetDialog();
                    }

                }
            });

            // The first load happens only once, here. After that, loads come only from the retry
            // card.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadProfile();
            } else {
                AppUtils.showToast("No Internet Connection Found!...");
                showNoInternetDialog();
            }

        } catch (Exception e) {
            // Setup exceptions are reported with an "f" code and a tag naming this method, and are
            // otherwise swallowed.
            new ErrorReporter().sendLog(ExtApp.getContext(), "Profile.Java init() ", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }

    }

    /**
     * Puts the screen into its loading state: shimmer shown, form and update button hidden. It
     * then posts a getProfile request and fills everything from the reply. A reply counts as
     * success only when the HTTP code is 200 and the body's responseCode is the string "200". A
     * non-200 code, bad JSON or a missing key leads to showEmptyState(false, ...), and a transport
     * failure leads to showEmptyState(true, ...) with a retry card.
     */
    public final void loadProfile() {
        try {
            dataLayout.setVisibility(View.VISIBLE);
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();
            errorLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);

            // strip surrounding quotes and unescape inner quotes of the serialized request
            final String requestBody = new JsonObject().toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            // The request body is an empty Gson object, which serializes to {}, so the quote
            // handling above leaves it unchanged. requestBody is final so both callbacks can pass
            // it to ErrorReporter.
            apiClient.send(Profile.this, true, "https://backend.example:8443/service/login/", "getProfile", requestBody, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    try {

                        if (response.code() == 200) {

                            // If body() is null, toString throws a NullPointerException, and the
                            // catch below turns it into the no-data empty state.
                            String responseString = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObject = new JSONObject(responseString);
                            String responseCode = jsonObject.getString("responseCode");
                            String responseMsg;
                            if (responseCode.equals("200")) {
                                // Success is logged with "s" before the screen leaves its loading
                                // state. Every failure path below logs with "f".
                                new ErrorReporter().sendLog(ExtApp.getContext(), "getProfile", requestBody, "", "s");

                                dataLayout.setVisibility(View.VISIBLE);
                                shimmerView.setVisibility(View.GONE);
                                shimmerView.stopShimmer();
                                errorLayout.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                                updateButton.setVisibility(View.VISIBLE);

                                // responseData is read as a string and parsed a second time into
                                // its own object. editable is compared as a string, and only "1"
                                // enables editing.
                                String responseData = jsonObject.getString("responseData");
                                JSONObject dataObject = new JSONObject(responseData);
                                String editable = dataObject.getString("editable");

                                JSONObject profile = dataObject.getJSONObject("profile");
                                // getString throws JSONException when any of these keys is absent.
                                // That aborts the rest of the fill, and the catch replaces the
                                // half-filled form with the empty state.
                                String gst = profile.getString("gstno"),
                                        companyname = profile.getString("companyname"),
                                        personname = profile.getString("personname"),
                                        address = profile.getString("address"),
                                        city = profile.getString("city"),
                                        state = profile.getString("state"),
                                        contactno = profile.getString("contactno"),
                                        email = profile.getString("email");

                                // These ids overwrite whatever a previous load or picker left.
                                // They are the values updateProfile sends unless the user picks
                                // again.
                                businessNatureId = profile.getString("bnid");
                                businessTypeId = profile.getString("btypeid");
                                interestAreaIds = profile.getString("interestarea");

                                gstEdit.setText(gst);
                                companyNameEdit.setText(companyname);
                                personNameEdit.setText(personname);
                                addressEdit.setText(address);
                                cityEdit.setText(city);
                                stateEdit.setText(state);
                                contactNoEdit.setText(contactno);
                                emailEdit.setText(email);

                                // New lists are allocated on every load, so a retry rebuilds the
                                // pickers instead of appending duplicate entries.
                                businessTypeJson = new ArrayList<>();
                                natureJson = new ArrayList<>();

                                businessTypeNames = new ArrayList<>();
                                businessNatureNames = new ArrayList<>();

                                sectorJson = new ArrayList<>();
                                interestAreaItems = new ArrayList<>();
                                selectedInterestList = new ArrayList<>();

                                JSONArray btype = dataObject.getJSONArray("btype");

                                // For each business type, the name goes into the list, and the
                                // field shows the name whose btypeid equals the loaded
                                // businessTypeId. If no id matches, the field is not set, and
                                // validateForm rejects it when empty.
                                for (int i = 0; i < btype.length(); i++) {
                                    businessTypeJson.add(btype.getJSONObject(i));
                                    businessTypeNames.add(btype.getJSONObject(i).getString("btypename"));

                                    String btypeid = btype.getJSONObject(i).getString("btypeid");
                                    if (btypeid.equals(businessTypeId)) {
                                        businessTypeEdit.setText(btype.getJSONObject(i).getString("btypename"));
                                    }
                                }

                                // The spinner and the dialog share businessTypeNames, so a
                                // position in either maps to the same businessTypeJson entry.
                                setupTypeSpinner(businessTypeNames);
                                showBusinessTypeDialog(businessTypeNames,"Business Type");

                                // Each bnature entry feeds the sector list and the interest-area
                                // list at once. That is why a sector position can index
                                // interestAreaItems directly.
                                JSONArray natsec = dataObject.getJSONArray("bnature");

                                String selectedIntrest = "";

                                for (int i = 0; i < natsec.length(); i++) {
                                    natureJson.add(natsec.getJSONObject(i));
                                    businessNatureNames.add(natsec.getJSONObject(i).getString("bnname"));

                                    String bnid = natsec.getJSONObject(i).getString("bnid");
                                    if (bnid.equals(businessNatureId)) {
                                        businessSectorEdit.setText(natsec.getJSONObject(i).getString("bnname"));
                                    }

                                    // Example: interestAreaIds "3,7" gives items ["3","7"]. bnid 3
                                    // adds a checked item and sets the text to its name. bnid 5
                                    // finds no match and adds an unchecked item. bnid 7 adds a
                                    // checked item and appends ",name". Every pass adds exactly
                                    // one FileItem.
                                    boolean selected = false;
                                    String ids = interestAreaIds;
                                    List<String> items = Arrays.asList(ids.split(","));
                                    // String.split always returns at least one element, so this
                                    // test is true for any interestAreaIds, including one with no
                                    // commas.
                                    if (items.size() != 0) {

                                        for (int j = 0; j < items.size(); j++) {
                                            if (bnid.equals(items.get(j))) {
                                                StringBuilder sb = new StringBuilder();
                                                // The id stored here is items.get(j), which equals
                                                // bnid at this point, so checked and unchecked items
                                                // carry the same kind of id.
                                                FileItem fileItem = new FileItem(natsec.getJSONObject(i).getString("bnname"), items.get(j), true);
                                                interestAreaItems.add(fileItem);
                                                if (selectedIntrest.equals("")) {
                                                    selectedIntrest = natsec.getJSONObject(i).getString("bnname");
                                                } else {
                                                    // selectedIntrest is the comma-joined names of the
                                                    // matched interest areas, in bnature order, not in
                                                    // the order of interestAreaIds.
                                                    selectedIntrest = selectedIntrest + sb.append(",").append(natsec.getJSONObject(i).getString("bnname")).toString();
                                                }
                                                selected = true;
                                                break;
                                            }
                                        }
                                        if (!selected) {
                                            FileItem fileItem = new FileItem(natsec.getJSONObject(i).getString("bnname"), bnid, selected);
                                            interestAreaItems.add(fileItem);
                                        }
                                    } else {
                                        FileItem fileItem = new FileItem(natsec.getJSONObject(i).getString("bnname"), bnid, selected);
                                        interestAreaItems.add(fileItem);
                                    }

                                    // sectorJson receives the same objects as natureJson, in the
                                    // same order.
                                    sectorJson.add(natsec.getJSONObject(i));

                                }

                                // showInterestDialog recomputes this same text from the checked
                                // flags a few lines below, so both paths must agree on the join
                                // format.
                                interestAreaEdit.setText(selectedIntrest);

                                // The sector dialog is built before the interest dialog, but its
                                // click handler uses interestAdapter, which exists by the time a
                                // user can click.
                                showBusinessSectorDialog(businessNatureNames,"Business Sector");

                                setupNatureSpinner(businessNatureNames);

                                showInterestDialog(interestAreaItems,"Intrest Area");
                                // Dialogs are created before this check. enableEditing therefore
                                // finds them in place, while disableEditing drops them again.
                                if (editable.equals("1")) {
                                    editableLayout(emailEdit);
                                    enableEditing();
                                } else {
                                    nonEditableLayout(emailEdit);
                                    disableEditing();
                                }
                            } else {
                                // A non-200 responseCode must still carry responseMessage. If it
                                // is missing, getString throws and the catch shows the same empty
                                // state.
                                responseMsg = jsonObject.getString("responseMessage");
                                new ErrorReporter().sendLog(ExtApp.getContext(), "getProfile", requestBody, responseMsg, "f");
                                showEmptyState(false, getResources().getString(R.string.no_profile_data_found));
                            }
                        } else {
                            // Transport-level HTTP errors are logged with the code and message
                            // joined, then shown as no data without a retry card.
                            new ErrorReporter().sendLog(ExtApp.getContext(), "getProfile", requestBody, "retrofit -" + response.code() + response.message(), "f");
                            showEmptyState(false, getResources().getString(R.string.no_profile_data_found));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getContext(), "getProfile", requestBody, "Exception -" + e.getMessage(), "f");
                        showEmptyState(false, getResources().getString(R.string.no_profile_data_found));
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    try {
                        // Only this path passes true, so the retry card appears and a new load can
                        // be started.
                        showEmptyState(true, getResources().getString(R.string.something_went_wrong));
                        Log.d("onFailure", "" + throwable.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "getProfile", "", "Exception -" + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Shows a blocking progress dialog, builds a JSON body from the picker ids, the checked
     * interest areas and the email, and posts it as updateProfile. The callbacks dismiss the
     * progress dialog on each path. Success changes nothing else on screen. A non-200 responseCode
     * shows the server message in an error dialog and a toast.
     */
    public final void updateProfile() {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(Profile.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
            // Cancel is turned off after show, so the user cannot dismiss the wait dialog; only
            // the callbacks close it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            String profileData = null;
            JsonObject params = new JsonObject();

            // Checked items' ids are joined with commas in list order. With the first and third
            // items checked the result is "id1,id3".
            String selectedInterestArea = "";
            for (int i = 0; i < interestAreaItems.size(); i++) {
                StringBuilder sb = new StringBuilder();
                // The checked flag is set by the interest picker, by a sector pick, or by the
                // initial load, so all three feed this list.
                if (interestAreaItems.get(i).checked) {
                    String str = interestAreaItems.get(i).id;
                    if (selectedInterestArea.equals(""))
                        selectedInterestArea = str;
                    else
                        selectedInterestArea = selectedInterestArea + sb.append(",").append(str).toString();
                }
            }

            // businessTypeId and businessNatureId are sent as-is, and are empty after a spinner
            // selects position 0. Only email is taken from a text field; the other profile fields
            // are not part of the update.
            params.addProperty("btype", businessTypeId);
            params.addProperty("bnid", businessNatureId);
            params.addProperty("interestarea", selectedInterestArea);
            params.addProperty("email", emailEdit.getText().toString());

            // The body gets the same quote handling as in loadProfile. Gson output for an object
            // starts with { and ends with }, so the anchored replace strips nothing from it.
            profileData =
                    params.toString()
                            .replaceAll("^\"|\"$", "")
                            .replace("\\\"", "\"");
            final String requestBody = profileData;
            apiClient.send(Profile.this, true, "https://backend.example:8443/service/login/", "updateProfile", profileData, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {

                        AppUtils.hideKeyboard(Profile.this);
                        progressDialog.dismiss();

                        // Unlike loadProfile, the HTTP code is not checked here. Retrofit returns
                        // a null body for a non-2xx reply, so toString throws and the catch logs
                        // it and closes the progress dialog without telling the user.
                        String responseString = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());

                        JSONObject jsonObject = new JSONObject(responseString);
                        String responseCode = jsonObject.getString("responseCode");
                        // responseMessage is read before responseCode is tested, so a reply
                        // without it goes to the catch even when the code is "200".
                        String responseMsg = jsonObject.getString("responseMessage");
                        if (responseCode.equals("200")) {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "updateProfile", requestBody, "", "s");
                        } else {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "updateProfile", requestBody, responseMsg, "f");
                            showErrorDialog(responseMsg);
                            Toast.makeText(getApplicationContext(), responseMsg, Toast.LENGTH_LONG).show();
                            // The progress dialog was already dismissed at the top of this
                            // callback, so this is a second dismiss of the same dialog.
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "updateProfile", requestBody,
                                "onResponse Exception -" + e.getMessage(), "f");
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        Log.d("onFailure", "" + throwable.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "updateProfile", "", "Exception --" + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Shows msg in a dialog that only its dismiss button can close. Any exception while building
     * it is swallowed silently.
     */
    public void showErrorDialog(String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
            final AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setTitle("ERROR");
            dialog.setMessage(msg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }
            );
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its only button leaves the screen through
     * onBackPressed, so without a network the user exits instead of waiting on an empty form.
     */
    public void showNoInternetDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
            final AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.internet_connetion));
            String msg = getResources().getString(R.string.no_internet_msg);
            dialog.setMessage(msg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            onBackPressed();
                            dialogInterface.dismiss();
                        }
                    }
            );
            dialog.show();
        } catch (Exception e) {
            Log.e("", "Show Dialog: " + e.getMessage());
        }
    }

    /**
     * Both static helpers take the Profile explicitly, which lets the listeners pass Profile.this.
     */
    public static void submitProfile(Profile profile) {
        profile.updateProfile();
    }

    public static void reloadProfile(Profile profile) {
        profile.loadProfile();
    }

    /**
     * Checks email, then sector, then type, and stops at the first failure. That field's layout
     * gets an error, the scroll view jumps to it, and its edit takes focus. Later fields are not
     * checked or cleared in that pass. An empty email passes; only a non-empty malformed one
     * fails. Example: a bad email and an empty sector show only the email error, and the sector
     * error appears on the next press.
     */
    public boolean validateForm() {

        boolean valid = true;

        if (!emailEdit.getText().toString().trim().isEmpty() && !AppUtils.isValidEmail(emailEdit.getText().toString())) {
            emailLayout.setFocusable(true);
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.enter_valid_email_address));
            // getY is the layout's offset inside its parent, so the scroll lands exactly on it
            // only when the layout is a direct child of the scrolled content.
            scrollView.scrollTo(0, (int) emailLayout.getY());
            emailEdit.requestFocus();
            valid = false;
        } else {
            emailLayout.setErrorEnabled(false);
            if (businessSectorEdit.getText().toString().trim().isEmpty()) {
                sectorLayout.setFocusable(true);
                sectorLayout.setErrorEnabled(true);
                sectorLayout.setError(getResources().getString(R.string.select_business_sector));
                scrollView.scrollTo(0, (int) sectorLayout.getY());
                // Taking focus here fires the sector field's focus listener, which opens the
                // sector picker when its dialog exists.
                businessSectorEdit.requestFocus();
                valid = false;
            } else {
                sectorLayout.setErrorEnabled(false);
                if (businessTypeEdit.getText().toString().trim().isEmpty()) {
                    typeLayout.setFocusable(true);
                    typeLayout.setErrorEnabled(true);
                    typeLayout.setError(getResources().getString(R.string.select_business_type));
                    scrollView.scrollTo(0, (int) typeLayout.getY());
                    // Same effect as for the sector field: the type field's focus listener opens
                    // typeDialog when it exists.
                    businessTypeEdit.requestFocus();
                    valid = false;
                } else {
                    typeLayout.setErrorEnabled(false);
                }
            }
        }

        return valid;
    }

    /**
     * Makes the view fully interactive. It is used for emailEdit when the server allows editing.
     */
    public void editableLayout(View v) {
        v.setEnabled(true);
        v.setClickable(true);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
    }

    /**
     * Leaves the view enabled, so it keeps its normal look, but it cannot be clicked or focused,
     * and so cannot be typed into.
     */
    public void nonEditableLayout(View v) {
        v.setEnabled(true);
        v.setClickable(false);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
    }

    /**
     * Nulling the three dialogs is what keeps the picker listeners from opening anything. The
     * fields keep the enabled look but cannot be clicked or focused, and hiding the update button
     * removes the only way to call updateProfile.
     */
    public void disableEditing(){
        typeDialog = null;
        interestDialog = null;
        sectorDialog = null;

        businessSectorEdit.setEnabled(true);
        businessSectorEdit.setClickable(false);
        businessSectorEdit.setFocusable(false);
        businessSectorEdit.setFocusableInTouchMode(false);

        businessTypeEdit.setEnabled(true);
        businessTypeEdit.setClickable(false);
        businessTypeEdit.setFocusable(false);
        businessTypeEdit.setFocusableInTouchMode(false);

        interestAreaEdit.setEnabled(true);
        interestAreaEdit.setClickable(false);
        interestAreaEdit.setFocusable(false);
        interestAreaEdit.setFocusableInTouchMode(false);

        updateButton.setVisibility(View.GONE);
    }

    /**
     * Restores click and focus on the picker fields and shows the update button. It does not
     * create dialogs, so it relies on loadProfile having built them just before.
     */
    public void enableEditing(){

        businessSectorEdit.setClickable(true);
        businessSectorEdit.setEnabled(true);
        businessSectorEdit.setFocusable(true);
        businessSectorEdit.setFocusableInTouchMode(true);

        businessTypeEdit.setClickable(true);
        businessTypeEdit.setEnabled(true);
        businessTypeEdit.setFocusable(true);
        businessTypeEdit.setFocusableInTouchMode(true);

        interestAreaEdit.setClickable(true);
        interestAreaEdit.setEnabled(true);
        interestAreaEdit.setFocusable(true);
        interestAreaEdit.setFocusableInTouchMode(true);

        updateButton.setVisibility(View.VISIBLE);

    }

    /**
     * Binds the type names to the spinner. A selection at position p reads btypeid from
     * businessTypeJson at the same index, so the names list and businessTypeJson must stay
     * aligned.
     */
    public void setupTypeSpinner(final List<String> businessTypeNames) {

        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, businessTypeNames);
            typeSpinner.setAdapter(dataAdapter);

            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    try {
                        // Position 0 does not copy its entry into the field; it clears
                        // businessTypeId, as the nature spinner does for businessNatureId.
                        if (arg2 != 0) {
                        // Example: selecting position 2 sets businessTypeId to the third btype
                        // object's btypeid and shows its name in the field.
                        businessTypeId = businessTypeJson.get(arg2).getString("btypeid");
                        businessTypeEdit.setText(businessTypeNames.get(arg2));

                        } else {
                            businessTypeId = "";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the type picker once per load. A row click stores the btypeid at that position, shows
     * the name and closes the dialog. Unlike the sector and interest pickers, its list is not
     * height-capped and the More toggle is hidden.
     */
    public void showBusinessTypeDialog(final List<String> businessTypeNames, String type) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
            final View dialogView = Profile.this.getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(dialogView);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText(type);
            RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            TextListAdapter adapter = new TextListAdapter(getApplicationContext(), Profile.this, businessTypeNames, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View item, int position) {
                    try {
                        businessTypeId = businessTypeJson.get(position).getString("btypeid");
                        businessTypeEdit.setText(businessTypeNames.get(position));
                        // typeDialog is read when the click happens, and by then builder.create()
                        // below has assigned it.
                        typeDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            ImageView cancelBtn = dialogView.findViewById(R.id.ivClose);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeDialog.dismiss();
                }
            });

            final TextView more = dialogView.findViewById(R.id.tvMore);
            more.setVisibility(View.GONE);

            typeDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setupTypeSpinner, but maps positions into natureJson and writes businessNatureId and
     * the sector field.
     */
    public void setupNatureSpinner(List<String> businessNatureNames) {

        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, businessNatureNames);
            natureSpinner.setAdapter(dataAdapter);

            natureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    try {
                        if (arg2 != 0) {
                            businessNatureId = natureJson.get(arg2).getString("bnid");
                            businessSectorEdit.setText(businessNatureNames.get(arg2));
                        } else {
                            businessNatureId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sector picker. A row click stores that bnid, shows the name, marks the interest
     * item at the same index as checked, and rebuilds the interest dialog. The list starts capped
     * in height and can be expanded with More.
     */
    public void showBusinessSectorDialog(final List<String> businessNatureNames, String type) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
            final View dialogView = Profile.this.getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(dialogView);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText(type);
            final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            TextListAdapter adapter = new TextListAdapter(getApplicationContext(), Profile.this, businessNatureNames, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View item, int position) {
                    try {
                        businessNatureId = natureJson.get(position).getString("bnid");
                        businessSectorEdit.setText(businessNatureNames.get(position));
                        interestAdapter.notifyDataSetChanged();

                        // the chosen sector is also marked as an interest area
                        interestAreaItems.get(position).checked = true;

                        // The interest dialog is rebuilt with a new adapter and recomputes the
                        // interest field text, so the sector just marked shows up in both. This
                        // works only because interestAreaItems shares indices with natureJson.
                        showInterestDialog(interestAreaItems, "Intrest Area");

                        sectorDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            ImageView cancelBtn = dialogView.findViewById(R.id.ivClose);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sectorDialog.dismiss();
                }
            });

            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // LayoutParams height is in pixels, so the collapsed list is 400 px tall whatever the
            // screen density.
            layoutParams.height = 400;
            recyclerView.setLayoutParams(layoutParams);

            final TextView more = dialogView.findViewById(R.id.tvMore);
            more.setText("More");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle keeps its state in the label text. "More" expands the list to
                    // wrap its content and switches the label to "Less"; any other label collapses
                    // it back to 400 px.
                    if (more.getText().toString().equals("More")) {
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.setLayoutParams(layoutParams);
                        more.setText("Less");
                    } else {
                        more.setText("More");
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        layoutParams.height = 400;
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            });

            sectorDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh adapter and dialog from the shared interestAreaItems on every call: once per
     * load and once per sector pick. Before that, it rewrites the interest field from the checked
     * flags, so the field always matches the list.
     */
    public void showInterestDialog(final List<FileItem> interestAreaItems, String type) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
            final View dialogView = Profile.this.getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(dialogView);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText(type);
            final RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.rvData);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            // Checked items' names are joined with commas in list order. Checked names "Textile"
            // and "Food and grocery" give "Textile,Food and grocery".
            String selectedIntrest = "";

            for (int i = 0; i < interestAreaItems.size(); i++) {
                if (interestAreaItems.get(i).checked) {
                    StringBuilder sb = new StringBuilder();
                    if (selectedIntrest.equals(""))
                        selectedIntrest = interestAreaItems.get(i).name;
                    else
                        selectedIntrest = selectedIntrest + sb.append(",").append(interestAreaItems.get(i).name).toString();
                }
            }
            interestAreaEdit.setText(selectedIntrest);

            // The adapter gets the same list object, so the flags written in onCheckChanged are
            // the ones updateProfile reads.
            interestAdapter = new CheckableListAdapter(getApplicationContext(), Profile.this, interestAreaItems, true, "profile", new CheckableListAdapter.CheckListener() {
                @Override
                public void onCheckChanged(boolean isChecked, int pos) {
                    try {

                        // checked holds the ticked state for these items, and updateProfile
                        // reads the same flag.
                        if (isChecked) {
                            interestAreaItems.get(pos).checked = true;
                        } else {
                            interestAreaItems.get(pos).checked = false;
                        }

                        // Example: with "Alpha,Beta" shown, unticking Alpha leaves only Beta
                        // checked, and the loop rebuilds the text as "Beta".
                        String selectedIntrest = "";

                        for (int i = 0; i < interestAreaItems.size(); i++) {
                            if (interestAreaItems.get(i).checked) {
                                StringBuilder sb = new StringBuilder();
                                if (selectedIntrest.equals(""))
                                    selectedIntrest = interestAreaItems.get(i).name;
                                else
                                    selectedIntrest = selectedIntrest + sb.append(",").append(interestAreaItems.get(i).name).toString();
                            }
                        }

                        interestAreaEdit.setText(selectedIntrest);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onItemClick(View item, int position) {
                    try {
                        businessTypeEdit.setText(businessTypeNames.get(position));
                        interestDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(interestAdapter);
            ImageView cancelBtn = dialogView.findViewById(R.id.ivClose);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    interestDialog.dismiss();
                }
            });

            // Same 400 px cap and More/Less toggle as the sector picker.
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = 400;
            recyclerView.setLayoutParams(layoutParams);

            final TextView more = dialogView.findViewById(R.id.tvMore);
            more.setText("More");
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (more.getText().toString().equals("More")) {
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        recyclerView.setLayoutParams(layoutParams);
                        more.setText("Less");
                    } else {
                        more.setText("More");
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        layoutParams.height = 400;
                        recyclerView.setLayoutParams(layoutParams);
                    }
                }
            });

            // Replaces interestDialog, so a dialog built by an earlier call is no longer reachable
            // from the field's listeners.
            interestDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * internet true is passed only after a transport failure, and it shows the retry card with
     * ic_nodata_old. false hides the retry card and uses ic_nodata. In both cases the form is
     * hidden and msg is shown in the error layout.
     */
    public void showEmptyState(boolean internet, String msg) {
        try {
            if (internet) {
                errorImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                retryCard.setVisibility(View.VISIBLE);
            } else {
                errorImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                retryCard.setVisibility(View.GONE);
            }
            shimmerView.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageView.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's up arrow, enabled in initViews, behaves exactly like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
