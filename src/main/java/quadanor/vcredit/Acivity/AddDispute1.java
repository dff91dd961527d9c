/*
 * Collects a dispute over three form steps (GSTIN and company details, then dispute details, then
 * evidence files) and sends everything to the server as one multipart upload. initViews wires the
 * views and listeners, asks for storage permission and, when online, calls fetchDropdownData. That
 * call fills parallel id and name lists which back both hidden spinners and pick-list dialogs, and
 * each pick stores its id in btypeId, dtypeId or bnatureId. Typing a 15-character GSTIN starts a
 * single verification request handled by AddDispute1LoadCallback. Each Next button validates its
 * step before showStep moves on; the last one wraps the body in ProgressRequestBody so upload
 * progress reaches AddDispute1UploadProgressListener.
 */
package quadanor.vcredit.Acivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import app.adapter.AttachedFilesAdapter;
import app.adapter.TextListAdapter;
import app.callbacks.AddDispute1LoadCallback;
import app.callbacks.AddDispute1SubmitCallback;
import app.callbacks.AddDispute1UploadProgressListener;
import app.api.ApiCallbacks;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class AddDispute1 extends AppCompatActivity {
    /**
     * Form inputs for all three steps. businessSector, businessType and disputeType get no key
     * listener in initViews, so their text comes only from the pick-list dialogs or spinners.
     */
    public EditText companyName, personName, email, address, state, city, contactNo, disputeText, agentDetail, disputeAmount, gstNo, adharNo, businessSector, businessType, disputeType;
    public Spinner btypeSpinner, dtypeSpinner, natureSpinner;
    public Button chooseFileButton, nextButton1, nextButton2, nextButton3;
    public RelativeLayout form1Layout, form2Layout, form3Layout, mainLayout;
    public RecyclerView filesRecyclerView;
    public NestedScrollView scrollView;
    public TextInputLayout companyNameLayout, emailLayout, addressLayout, disputeDetailLayout, contactNoLayout, agentDetailLayout, disputeAmountLayout, filesLayout, cityLayout, stateLayout, gstNoLayout, businessSectorLayout, businessTypeLayout, disputeTypeLayout;
    public TextView fileNamesView;
    /**
     * Raw JSON entries from the getCombo reply, one list per category. Each name list holds the
     * display names at the same indexes, so a position chosen in a dialog or spinner reads the
     * matching id from the same index here.
     */
    public ArrayList<JSONObject> btypeList, dtypeList, bnatureList;
    public List<String> btypeNames, dtypeNames, bnatureNames;
    /**
     * Pick-list dialogs that the show*Dialog methods build but do not show. They stay null until
     * getCombo succeeds, which is why every listener that opens one checks for null first.
     */
    public AlertDialog businessSectorDialog, businessTypeDialog, disputeTypeDialog;
    public ProgressDialog progressDialog;
    /**
     * Evidence files to upload. The field is static and onCreate replaces it with a new empty
     * list. onActivityResult adds to it, validateFilesStep checks it, and the submit handler reads
     * it.
     */
    public static ArrayList<File> selectedFiles;
    /**
     * Gets one entry, the URI string, for each item in a multi-select pick, whether or not the
     * file later passes the size and count checks.
     */
    public ArrayList<String> uri_of_file = new ArrayList();
    public AttachedFilesAdapter attachedFilesAdapter;
    /**
     * Which form step is visible, from 1 to 3. showStep sets it and onBackPressed reads it to
     * choose between going back a step and offering to discard.
     */
    public int currentStep = 1;
    public ApiCallbacks apiCallbacks = new ApiCallbacks();
    /**
     * Running byte total of the selected files, added to in the submit handler before the upload
     * starts.
     */
    public long file_size = 0;
    /**
     * Starts false and is read by validateGstStep to decide whether a 15-character GSTIN can pass.
     */
    public boolean validateGstFormat = false;
    /**
     * When true, finishing through the discard dialog (or the last branch of onBackPressed) first
     * sends a local "refreshhome" broadcast with message "true".
     */
    public boolean refreshHomeNeeded = false;
    public ApiClient apiClient = new ApiClient();
    public Toolbar toolbar;
    /**
     * Server ids of the chosen dispute type, business type and business nature. An empty string
     * means nothing is chosen. They are sent as dtype, btype and bnid.
     */
    public String dtypeId = "", btypeId = "", bnatureId = "";
    /**
     * Set just before the GSTIN verification request goes out, so later edits to the field start
     * no second lookup. Nothing in this class clears it.
     */
    public boolean gstLookupStarted = false;

    /**
     * Shows a non-cancelable alert titled GST ERROR with the given message and a single dismiss
     * button. Any exception while building or showing it is swallowed.
     */
    public void showGstError(String msg) {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            final AlertDialog mAlert = adb.create();
            mAlert.requestWindowFeature(1);
            mAlert.setCancelable(false);
            mAlert.setTitle("GST ERROR");
            mAlert.setMessage(msg);
            mAlert.setIcon(android.R.drawable.ic_dialog_alert);
            mAlert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mAlert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Back walks the steps in reverse: 3 goes to 2, 2 goes to 1, and 1 asks whether to discard.
     * The final branch, for any other step value, broadcasts the refresh when needed, hides the
     * keyboard and finishes.
     */
    @Override
    public void onBackPressed() {
        if (currentStep == 3) {
            showStep(2);
        } else if (currentStep == 2) {
            showStep(1);
        } else if (currentStep == 1) {
            showDiscardDialog();
        } else {
            if (refreshHomeNeeded) {
                Intent i = new Intent("refreshhome");
                i.putExtra("message", "true");
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            }
            AppUtils.hideKeyboard(this);
            finish();
            ActivityHelper.onActivityFinished();
        }
    }

    /**
     * Handles the answer to requestStoragePermission, which uses request code 100. On denial it
     * either asks again in place or sends the user to the app's system settings; pressing Cancel
     * closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // On a grant, requestStoragePermission runs again, but its check now passes, so it
            // asks for nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                AlertDialog.Builder builder;

                // The platform returns true here when the user has denied the permission without
                // choosing not to be asked again. In that case the dialog can simply re-request
                // with the same code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(AddDispute1.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                } else {
                    // Otherwise the request would be refused silently, so Grant opens this app's
                    // system settings page with request code 101, and onActivityResult checks the
                    // permission again on return.
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 101);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Cancel on either rationale dialog finishes the activity, so the form cannot stay
                // open without storage permission once the user refuses.
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AddDispute1.this.finish();
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * Confirms leaving step 1. The dialog is non-cancelable, so the user must answer: YES
     * broadcasts the home refresh if refreshHomeNeeded, hides the keyboard and finishes, and NO
     * just closes the dialog.
     */
    public void showDiscardDialog() {
        try {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            if (refreshHomeNeeded) {
                                Intent i = new Intent("refreshhome");
                                i.putExtra("message", "true");
                                LocalBroadcastManager.getInstance(AddDispute1.this).sendBroadcast(i);
                            }
                            AppUtils.hideKeyboard(AddDispute1.this);
                            finish();
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            final AlertDialog mAlert = adb.create();
            mAlert.requestWindowFeature(1);
            mAlert.setCancelable(false);
            mAlert.setTitle("Alert");
            mAlert.setMessage("Are you sure want to discard changes?");
            mAlert.setIcon(android.R.drawable.ic_dialog_alert);
            mAlert.setButton(AlertDialog.BUTTON_POSITIVE, "YES", dialogClickListener);
            mAlert.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", dialogClickListener);
            mAlert.show();
        } catch (Exception e) {
            // The formatted message built from the exception is discarded, so a failure here
            // leaves no visible trace.
            ExceptionFormatter.appendMessage(e, ExceptionFormatter.startMessage("Show Dialog: "), "");
        }
    }



    /**
     * Tells the user there is no connection. Only a positive button is added, so the dialog's one
     * button always hides the keyboard and closes the activity.
     */
    public void showNoInternetDialog() {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            AppUtils.hideKeyboard(AddDispute1.this);
                            finish();
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            final AlertDialog mAlert = adb.create();
            mAlert.requestWindowFeature(1);
            mAlert.setCancelable(false);
            mAlert.setTitle(getResources().getString(R.string.internet_connetion));
            String msg = getResources().getString(R.string.no_internet_msg);
            mAlert.setMessage(msg);
            mAlert.setIcon(android.R.drawable.ic_dialog_alert);
            mAlert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), dialogClickListener);
            mAlert.show();
        } catch (Exception e) {
            ExceptionFormatter.appendMessage(e, ExceptionFormatter.startMessage("Show Dialog: "), "");
        }
    }

    /**
     * Turns off company, contact and address inputs plus two pickers. It is called at the end of
     * initViews, so these fields start disabled.
     */
    public void disableFields() {
        companyName.setEnabled(false);
        personName.setEnabled(false);
        email.setEnabled(false);
        address.setEnabled(false);
        state.setEnabled(false);
        city.setEnabled(false);
        contactNo.setEnabled(false);
        businessSector.setEnabled(false);
        businessType.setEnabled(false);
    }


    /**
     * Checks step 1 top to bottom and stops at the first problem. For that field it shows the
     * error, scrolls the form to it, focuses it and returns false; for each field that passes it
     * clears the error. It returns true only when every check passes.
     */
    public boolean validateGstStep() {
        if (ExceptionFormatter.isEmpty(gstNo)) {

            gstNoLayout.setFocusable(true);
            gstNoLayout.setErrorEnabled(true);
            gstNoLayout.setError("Please Enter your GSTIN");
            scrollView.scrollTo(0, (int) gstNoLayout.getY());
            gstNo.requestFocus();
            return false;
        } else {
            gstNoLayout.setErrorEnabled(false);
        }
        // Unless validateGstFormat is set, the GSTIN is always reported as invalid
        if(validateGstFormat) {
            gstNoLayout.setErrorEnabled(false);
            // Only an exact length passes: a 14- or 16-character entry shows the invalid GSTIN
            // error.
            if (gstNo.getText().length() == 15) {
            } else {
                gstNoLayout.setFocusable(true);
                gstNoLayout.setErrorEnabled(true);
                gstNoLayout.setError(getResources().getString(R.string.enter_valid_gstin));
                scrollView.scrollTo(0, (int) gstNoLayout.getY());
                gstNo.requestFocus();
                return false;
            }

        } else {
            gstNoLayout.setFocusable(true);
            gstNoLayout.setErrorEnabled(true);
            gstNoLayout.setError(getResources().getString(R.string.enter_valid_gstin));
            scrollView.scrollTo(0, (int) gstNoLayout.getY());
            gstNo.requestFocus();
            return false;
        }

        gstNoLayout.setErrorEnabled(false);
        if (ExceptionFormatter.isEmpty(companyName)) {
            companyNameLayout.setFocusable(true);
            companyNameLayout.setErrorEnabled(true);
            companyNameLayout.setError(getResources().getString(R.string.enter_company_name));
            scrollView.scrollTo(0, (int) companyNameLayout.getY());
            companyName.requestFocus();
            return false;
        } else {
            companyNameLayout.setErrorEnabled(false);
        }

        // Email is optional: an empty field skips the format check, and only non-empty text must
        // satisfy AppUtils.isValidEmail.
        if (!ExceptionFormatter.isEmpty(email) && !AppUtils.isValidEmail(email.getText().toString())) {
            emailLayout.setFocusable(true);
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.enter_valid_email_address));
            scrollView.scrollTo(0, (int) emailLayout.getY());
            email.requestFocus();
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(address)) {
            addressLayout.setFocusable(true);
            addressLayout.setErrorEnabled(true);
            addressLayout.setError(getResources().getString(R.string.enter_address));
            scrollView.scrollTo(0, (int) addressLayout.getY());
            address.requestFocus();
            return false;
        } else {
            addressLayout.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(state)) {
            stateLayout.setFocusable(true);
            stateLayout.setErrorEnabled(true);
            stateLayout.setError(getResources().getString(R.string.enter_state));
            scrollView.scrollTo(0, (int) stateLayout.getY());
            state.requestFocus();
            return false;
        } else {
            stateLayout.setErrorEnabled(false);
        }
        if (ExceptionFormatter.isEmpty(city)) {
            cityLayout.setFocusable(true);
            cityLayout.setErrorEnabled(true);
            cityLayout.setError(getResources().getString(R.string.enter_city));
            scrollView.scrollTo(0, (int) cityLayout.getY());
            city.requestFocus();
            return false;
        } else {
            cityLayout.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(contactNo)) {
            contactNoLayout.setFocusable(true);
            contactNoLayout.setErrorEnabled(true);
            contactNoLayout.setError("Please Enter DisputeView Number");
            scrollView.scrollTo(0, (int) contactNoLayout.getY());
            contactNo.requestFocus();
            return false;
        } else {
            contactNoLayout.setErrorEnabled(false);
        }
        // Length is counted after trimming outer spaces, so "123456789 " (9 digits plus a space)
        // fails, while ten digits pass.
        if (contactNo.getText().toString().trim().length() < 10) {
            contactNoLayout.setFocusable(true);
            contactNoLayout.setErrorEnabled(true);
            contactNoLayout.setError(getResources().getString(R.string.mobile_length_tendigit));
            scrollView.scrollTo(0, (int) contactNoLayout.getY());
            contactNo.requestFocus();
            return false;
        } else {
            contactNoLayout.setErrorEnabled(false);
        }
        // The sector and type fields are filled only through their dialogs or spinners, so an
        // empty field here means no entry was picked.
        if (ExceptionFormatter.isEmpty(businessSector)) {
            businessSectorLayout.setFocusable(true);
            businessSectorLayout.setErrorEnabled(true);
            businessSectorLayout.setError(getResources().getString(R.string.select_business_sector));
            scrollView.scrollTo(0, (int) businessSectorLayout.getY());
            businessSector.requestFocus();
            return false;

        } else {
            businessSectorLayout.setErrorEnabled(false);
        }
        if (ExceptionFormatter.isEmpty(businessType)) {
            businessTypeLayout.setFocusable(true);
            businessTypeLayout.setErrorEnabled(true);
            businessTypeLayout.setError(getResources().getString(R.string.select_business_type));
            scrollView.scrollTo(0, (int) businessTypeLayout.getY());
            businessType.requestFocus();
            return false;

        } else {
            businessTypeLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Loads the three pick lists with a getCombo request that has an empty JSON body. The blocking
     * progress dialog is dismissed on both success and failure.
     */
    public final void fetchDropdownData() {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(AddDispute1.this);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();

            JsonObject jsonObject = new JsonObject();

            // The regex strips a leading and trailing quote and turns escaped quotes into plain
            // ones. For the empty object "{}" neither step changes anything.
            String jsonStr = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.lending.example:8443/ws/dispute/", "getCombo", jsonStr, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        // Success needs both HTTP 200 and a responseCode of "200" inside the body.
                        // responseData is itself a JSON string, so it is parsed a second time.
                        if (response.code() == 200) {
                            String svcApiResponse = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonResponse = new JSONObject(svcApiResponse);
                            String responseCode = jsonResponse.getString("responseCode");
                            if (responseCode.equals("200")) {

                                String rData = jsonResponse.getString("responseData");
                                JSONObject data = new JSONObject(rData);
                                // New lists are made on every successful call, so the id and name
                                // lists always match the latest reply index for index.
                                btypeList = new ArrayList<>();
                                dtypeList = new ArrayList<>();
                                bnatureList = new ArrayList<>();

                                btypeNames = new ArrayList<>();
                                dtypeNames = new ArrayList<>();
                                bnatureNames = new ArrayList<>();

                                // Business Type
                                JSONArray btypeArray = data.getJSONArray("btype");
                                for (int i = 0; i < btypeArray.length(); i++) {
                                    btypeList.add(btypeArray.getJSONObject(i));
                                    btypeNames.add(btypeArray.getJSONObject(i).getString("btypename"));
                                }
                                // Each category feeds the same names list to its spinner and its
                                // dialog, so both map positions onto the same JSON entry.
                                setupBusinessTypeSpinner(btypeNames);
                                showBusinessTypeDialog(btypeNames, "Busniess Type");

                                // Dispute Type
                                JSONArray dtypeArray = data.getJSONArray("dtype");
                                for (int i = 0; i < dtypeArray.length(); i++) {
                                    dtypeList.add(dtypeArray.getJSONObject(i));
                                    dtypeNames.add(dtypeArray.getJSONObject(i).getString("dtypename"));
                                }
                                setupDisputeTypeSpinner(dtypeNames);
                                showDisputeTypeDialog(dtypeNames, "Dispute Type");

                                // Business Nature
                                JSONArray nature = data.getJSONArray("bnature");
                                for (int i = 0; i < nature.length(); i++) {
                                    bnatureList.add(nature.getJSONObject(i));
                                    bnatureNames.add(nature.getJSONObject(i).getString("bnname"));
                                }
                                setupBusinessSectorSpinner(bnatureNames);
                                showBusinessSectorDialog(bnatureNames, "Busniess Sector");
                            }
                        } else {
                            // Non-200 replies are parsed only for their code and message. Any
                            // exception here or above is caught and printed, and the form stays
                            // without pick lists.
                            String svcApiErrorResponse = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject responseJson = new JSONObject(svcApiErrorResponse);
                            String responseCode = responseJson.getString("responseCode");
                            String responseMessage = responseJson.getString("responseMessage");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable throwable) {
                    try {

                        progressDialog.dismiss();
                        Log.d("onFailure", "" + throwable.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Binds every view, wires listeners for the three steps, the GSTIN lookup and the file picker,
     * and then starts the pick-list download. Everything sits in one try, so an exception part way
     * leaves the later listeners unset.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        try {
            SharedPreferences permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
            // The permission prompt is raised first, before any views are bound. Its answer comes
            // back later through onRequestPermissionsResult.
            requestStoragePermission();

            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("GSTIN");
            }


            mainLayout = findViewById(R.id.mainlayout);
            scrollView = findViewById(R.id.nestScroll);
            form1Layout = findViewById(R.id.form1);
            form2Layout = findViewById(R.id.form2);
            form3Layout = findViewById(R.id.form3);
            TextView tvCountSize = findViewById(R.id.tvCountSize);
            fileNamesView = findViewById(R.id.tvFileNames);

            gstNoLayout = findViewById(R.id.textInputGstNo);
            emailLayout = findViewById(R.id.textInputEmail);
            companyNameLayout = findViewById(R.id.textInputCompanyName);
            disputeTypeLayout = findViewById(R.id.textInputDisputeType);
            businessTypeLayout = findViewById(R.id.textInputBusinessType);
            filesLayout = findViewById(R.id.textInputFiles);

            businessSectorLayout = findViewById(R.id.textInputBusinesssector);
            disputeTypeLayout = findViewById(R.id.textInputDisputeType);
            disputeAmountLayout = findViewById(R.id.textInputDisputeAmount);

            agentDetailLayout = findViewById(R.id.textInputAgntDetail);
            disputeDetailLayout = findViewById(R.id.textInputDisputeDetail);
            cityLayout = findViewById(R.id.textInputCity);
            stateLayout = findViewById(R.id.textInputState);
            natureSpinner = findViewById(R.id.spNature);
            chooseFileButton = findViewById(R.id.btnChooseFile);
            agentDetail = findViewById(R.id.etAgntDetail);

            gstNo = findViewById(R.id.etGstNo);

            AppUtils.applyAllCaps(gstNo);
            disputeAmount = findViewById(R.id.etDAmount);

            contactNoLayout = findViewById(R.id.textInputContactNo);
            contactNo = findViewById(R.id.etContactNo);

            disputeText = findViewById(R.id.etDispute);
            personName = findViewById(R.id.etPersonname);
            email = findViewById(R.id.etEmail);
            companyName = findViewById(R.id.etCompanyName);
            addressLayout = findViewById(R.id.textInputAddress);

            address = findViewById(R.id.etAddress);
            state = findViewById(R.id.etState);
            city = findViewById(R.id.etCity);

            AppUtils.applyAllCaps(city);

            adharNo = findViewById(R.id.etAdharNo);
            businessSector = findViewById(R.id.etBusinessSector);
            businessType = findViewById(R.id.etBusinessType);
            disputeType = findViewById(R.id.etDisputeType);

            filesRecyclerView = findViewById(R.id.rlData);
            btypeSpinner = findViewById(R.id.spBType);
            dtypeSpinner = findViewById(R.id.spDType);

            nextButton1 = findViewById(R.id.btnFrom1Next);
            nextButton2 = findViewById(R.id.btnFrom2Next);
            nextButton3 = findViewById(R.id.btnFrom3Next);
            // Step 1 Next moves to step 2 only when validateGstStep returns true.
            nextButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do validations
                    if (validateGstStep())
                        showStep(2);
                }
            });

            nextButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do validations
                    if (validateDisputeStep()) {
                        showStep(3);
                    }
                }
            });

            // Step 3 submit: validates the files, checks the network, then builds the form JSON
            // and one file part per attachment and sends them together.
            nextButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do validations
                    if (validateFilesStep()) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                // The submit button is disabled before the request is built to
                                // block double taps. The catch below turns it back on if building
                                // the request throws.
                                disableSubmit();
                            try {
                                progressDialog = new ProgressDialog(AddDispute1.this);
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                JsonObject jsonObject = new JsonObject();

                                jsonObject.addProperty("gstno", gstNo.getText().toString());

                                jsonObject.addProperty("dtype", dtypeId);
                                jsonObject.addProperty("adharno", adharNo.getText().toString());
                                jsonObject.addProperty("companyname", companyName.getText().toString());
                                jsonObject.addProperty("personname", personName.getText().toString());
                                jsonObject.addProperty("address", address.getText().toString());
                                jsonObject.addProperty("city", city.getText().toString());
                                jsonObject.addProperty("state", state.getText().toString());
                                jsonObject.addProperty("contactno", contactNo.getText().toString());
                                jsonObject.addProperty("email", email.getText().toString());
                                jsonObject.addProperty("btype", btypeId);

                                // URLEncoder uses form encoding, so these two free-text fields are
                                // sent encoded: "late fee & tax" becomes "late+fee+%26+tax". The
                                // other fields go as typed.
                                String disputeText_string = URLEncoder.encode(disputeText.getText().toString(), "UTF-8");
                                String agentDetail_string = URLEncoder.encode(agentDetail.getText().toString(), "UTF-8");
                                jsonObject.addProperty("dispute", disputeText_string);
                                jsonObject.addProperty("agentdetail", agentDetail_string);
                                jsonObject.addProperty("agentnumber", "");

                                jsonObject.addProperty("damount", disputeAmount.getText().toString());
                                jsonObject.addProperty("bnid", bnatureId);

                                MultipartBody.Builder builder = new MultipartBody.Builder();
                                builder.setType(MultipartBody.FORM);
                                // When files are attached, their lengths are added to file_size.
                                // The indeterminate dialog is then swapped for a horizontal 0–100
                                // bar that upload progress can fill.
                                if (selectedFiles != null && selectedFiles.size() > 0) {
                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                        file_size += selectedFiles.get(i).length();
                                    }

                                    progressDialog.dismiss();
                                    progressDialog = new ProgressDialog(AddDispute1.this);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setMessage("Your Data and Files Uploading to Server...");
                                    progressDialog.setIndeterminate(false);
                                    progressDialog.setMax(100);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.show();


                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                        String filePath = selectedFiles.get(i).getAbsolutePath();
                                        File file = new File(filePath);
                                        // A path is re-wrapped and skipped if the file no longer
                                        // exists. Part names use the list index, so skipping index
                                        // 1 of three gives imagePath0 and imagePath2.
                                        if (filePath != null && filePath.length() > 0 && file.exists()) {
                                            RequestBody fileBody =
                                                    RequestBody.create(MediaType.get("multipart/form-data"),
                                                            file);
                                            builder.addFormDataPart("imagePath" + i, file.getName(), fileBody);
                                        }
                                    }
                                }

                                // The form JSON goes in a single text part named formData, after
                                // the file parts.
                                String jsonStr = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
                                builder.addFormDataPart("formData", jsonStr);
                                MultipartBody requestBody = builder.build();

                                // Wrapping the finished multipart body makes every byte written
                                // pass through CountingSink, which reports progress to the
                                // listener. The send result is handled by
                                // AddDispute1SubmitCallback.
                                ProgressRequestBody part = new ProgressRequestBody(requestBody, new AddDispute1UploadProgressListener(AddDispute1.this));
                                apiCallbacks.send(AddDispute1.this, part, true, true, "https://api.lending.example:8443/ws/dispute/", new AddDispute1SubmitCallback(AddDispute1.this));

                            } catch (Exception e) {
                                e.printStackTrace();
                                enableSubmit();
                            }

                        } else {
                            AppUtils.showToast("No Internet Connection Found!...");
                            showNoInternetDialog();
                        }
                    }
                }
            });

            // Starts the GSTIN lookup as the user types. gstNo was set to all caps above, so the
            // text sent is upper case.
            gstNo.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (gstLookupStarted) {
                        return;
                    }
                    // Fires only when the length is exactly 15. Typing a 16th character does not
                    // start a lookup, and neither does pasting a shorter value.
                    if (s.length() == 15) {

                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            // The flag is set before the request goes out, so text changes while
                            // the lookup runs, such as fields being filled in, start no second
                            // request.
                            gstLookupStarted = true;
                            final ProgressDialog progressDialog = new ProgressDialog(AddDispute1.this);
                            progressDialog.setMessage("Getting GSTIN Detail...");
                            progressDialog.show();

                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("gstno", gstNo.getText().toString());
                            String jsonStr = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
                            apiClient.send(AddDispute1.this, true, "https://api.lending.example:8443/ws/dispute/", "verifyGST", jsonStr, new AddDispute1LoadCallback(AddDispute1.this, progressDialog));
                        } else {
                            AppUtils.showToast("No Internet Connetion Found!...");
                        }
                        // The keyboard is hidden once 15 characters are reached, even when no
                        // request could be made.
                        AppUtils.hideKeyboard(AddDispute1.this);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // With no key listener the field cannot be typed in. Both click and touch open the
            // sector dialog once it exists.
            businessSector.setKeyListener(null);
            businessSector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (businessSectorDialog != null && !businessSectorDialog.isShowing()) {
                        businessSectorDialog.show();
                    }

                }
            });
            businessSector.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent ev) {
                    if (businessSectorDialog != null && !businessSectorDialog.isShowing()) {
                        businessSectorDialog.show();
                    }
                    // Returning true consumes the touch, so the field shows no keyboard or cursor;
                    // the isShowing check stops repeated touch events from reopening the dialog.
                    return true;
                }
            });


            // Same read-only picker pattern as the sector field, opening the business type dialog.
            businessType.setKeyListener(null);
            businessType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (businessTypeDialog != null)
                        businessTypeDialog.show();


                }
            });

            businessType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent ev) {
                    if (businessTypeDialog != null && !businessTypeDialog.isShowing()) {
                        businessTypeDialog.show();
                    }
                    return true;
                }
            });

            disputeText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // At 1000 characters or more a helper hint appears. The hint does not block
                    // the text or stop the step from passing.
                    if (s.length() >= 1000) {
                        disputeDetailLayout.setHelperTextEnabled(true);
                        disputeDetailLayout.setHelperText("Dispute Detail Length limit less than 1000 Character");
                    } else
                        disputeDetailLayout.setHelperTextEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The same soft hint for the address at 100 characters or more.
                    if (s.length() >= 100) {
                        addressLayout.setHelperTextEnabled(true);
                        addressLayout.setHelperText("Address Length limit less than 100 Character");
                    } else
                        addressLayout.setHelperTextEnabled(false);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            agentDetail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Agent detail shows an error rather than a helper hint at 1000 characters or
                    // more. The step validators do not check this field.
                    if (s.length() >= 1000) {
                        agentDetailLayout.setErrorEnabled(true);
                        agentDetailLayout.setError("Agent Detail Length limit less than 1000 Character");
                    } else {
                        agentDetailLayout.setErrorEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The dispute type field is read-only as well. It opens its dialog on click or touch
            // once getCombo has built it.
            disputeType.setKeyListener(null);

            disputeType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (disputeTypeDialog != null)
                        disputeTypeDialog.show();

                }
            });
            disputeType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent ev) {
                    if (disputeTypeDialog != null && !disputeTypeDialog.isShowing()) {
                        disputeTypeDialog.show();
                    }
                    return true;
                }
            });


            // The pick lists load only when online. Offline, a toast appears and
            // showNoInternetDialog offers only closing the activity.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                fetchDropdownData();
            } else {
                AppUtils.showToast("No Internet Connection Found!...");
                showNoInternetDialog();
            }

            chooseFileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // One wildcard MIME type means any file can be chosen, and
                        // EXTRA_ALLOW_MULTIPLE lets the picker return several files at once.
                        String[] mimeTypes = {"*/*"};
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
                        if (mimeTypes.length > 0) {
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        }
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Request code 1 sends the picked files to onActivityResult.
                        AddDispute1.this.startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            attachedFilesAdapter = new AttachedFilesAdapter(getApplicationContext(),
                    this, new AttachedFilesAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    try {
                        // Tapping an attachment opens SelectdFileSlider and passes the tapped
                        // position as the string extra "pos".
                        Intent i = new Intent(AddDispute1.this, SelectdFileSlider.class);
                        i.putExtra("pos", String.valueOf(position));
                        startActivity(i);
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "AddDispute1.java adapter1 onItemClick", "",
                                ExceptionFormatter.appendMessage(e, ExceptionFormatter.startMessage("Exception - ")), "f");
                        e.printStackTrace();
                    }
                }
            });
            // Attachments show in a three-column grid.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            filesRecyclerView.setLayoutManager(mLayoutManager);
            filesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            filesRecyclerView.setAdapter(attachedFilesAdapter);
            attachedFilesAdapter.notifyDataSetChanged();
            // Runs last, after all listeners are set, so the contact and picker fields start
            // disabled.
            disableFields();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks step 2 in order (dispute type, amount, detail) and stops at the first empty one. The
     * amount is checked only for being present, not for its value.
     */
    public boolean validateDisputeStep() {

        if (ExceptionFormatter.isEmpty(disputeType)) {
            disputeTypeLayout.setFocusable(true);
            disputeTypeLayout.setErrorEnabled(true);
            disputeTypeLayout.setError("Please Select Dispute Type");
            scrollView.scrollTo(0, (int) disputeTypeLayout.getY());
            disputeType.requestFocus();
            return false;
        } else {
            disputeTypeLayout.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(disputeAmount)) {
            disputeAmountLayout.setFocusable(true);
            disputeAmountLayout.setErrorEnabled(true);
            disputeAmountLayout.setError("Please Enter Dispute Amount");
            scrollView.scrollTo(0, (int) disputeAmountLayout.getY());
            disputeAmount.requestFocus();
            return false;
        } else {
            disputeAmountLayout.setErrorEnabled(false);
        }

        if (ExceptionFormatter.isEmpty(disputeText)) {
            disputeDetailLayout.setFocusable(true);
            disputeDetailLayout.setErrorEnabled(true);
            disputeDetailLayout.setError("Please Enter Dsipute Detail");
            scrollView.scrollTo(0, (int) disputeDetailLayout.getY());
            disputeText.requestFocus();
            return false;
        } else {
            disputeDetailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Disables the submit button. The catch covers the case where nextButton3 has not been bound
     * yet.
     */
    public void disableSubmit() {
        try {
            nextButton3.setEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the submit button after a failed attempt. Any exception is caught, as in
     * disableSubmit.
     */
    public void enableSubmit() {
        try {
            nextButton3.setEnabled(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Step 3 needs at least one attachment. A null list and an empty list get different messages,
     * and both scroll to the files field and return false.
     */
    public boolean validateFilesStep() {
        if (selectedFiles == null) {
            filesLayout.setError("Please Choose Any Evidance Proof");
            filesLayout.setErrorEnabled(true);
            scrollView.scrollTo(0, (int) filesLayout.getY());
            return false;
        } else {
            filesLayout.setErrorEnabled(false);
        }

        if (selectedFiles.size() == 0) {
            filesLayout.setError("Please Attach At Least One Evidance Proof");
            filesLayout.setErrorEnabled(true);
            scrollView.scrollTo(0, (int) filesLayout.getY());
            return false;
        } else {
            filesLayout.setErrorEnabled(false);
        }


        return true;
    }

    /**
     * Asks the content provider for the file-system path column of a picked URI. It returns null
     * when the query gives no cursor, and the first row's value otherwise. That value can itself
     * be null, which sends onActivityResult to the temp-copy fallback.
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Files.FileColumns.DATA};

        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor == null) {
            return null;
        }

        // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no such
        // column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        cursor.moveToFirst();
        String filePath = cursor.getString(column_index);
        cursor.close();
        return filePath;
    }

    /**
     * Backs the hidden business type spinner with the server names. Position 0 is treated as no
     * choice and clears btypeId. Any other position reads btypeid from btypeList at the same index
     * and copies the name into the field.
     */
    public void setupBusinessTypeSpinner(List<String> spinnerArray) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                    R.layout.spinner_item,
                    spinnerArray);

            btypeSpinner.setAdapter(adapter);
            btypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                    try {
                        if (i != 0) {
                            btypeId = btypeList.get(i).getString("btypeid");
                            businessType.setText(btypeNames.get(i));
                        } else
                            btypeId = "";

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, without showing, a dialog that lists the names in a vertical RecyclerView under the
     * given title. It is stored in businessTypeDialog for the field's listeners to open.
     */
    public void showBusinessTypeDialog(List<String> data, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(v);
            TextView tv = v.findViewById(R.id.title);
            tv.setText(title);
            RecyclerView rv = v.findViewById(R.id.rvData);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            // Unlike the spinner, every row here, including position 0, is a real choice. Tapping
            // one stores its btypeid, fills the field, closes the dialog and clears the field's
            // error.
            TextListAdapter textListAdapter = new TextListAdapter(getApplicationContext(),
                    this, data, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        btypeId = btypeList.get(position).getString("btypeid");
                        businessType.setText(btypeNames.get(position));
                        businessTypeDialog.dismiss();
                        businessTypeLayout.setErrorEnabled(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            rv.setAdapter(textListAdapter);
            businessTypeDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner twin for dispute types. Position 0 clears dtypeId; other positions copy dtypeid and
     * the name from the entries at the same index.
     */
    public void setupDisputeTypeSpinner(List<String> spinnerArray) {
        try {
            // Initializing an ArrayAdapter
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.spinner_item, spinnerArray);
            dtypeSpinner.setAdapter(adapter);
            dtypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                    try {
                        if (i != 0) {
                            dtypeId = dtypeList.get(i).getString("dtypeid");
                            disputeType.setText(dtypeNames.get(i));
                        } else {
                            dtypeId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dispute type dialog the same way as the business type one. A tap stores dtypeid,
     * fills disputeType, dismisses the dialog and clears its error.
     */
    public void showDisputeTypeDialog(List<String> data, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(v);
            TextView tv = v.findViewById(R.id.title);
            tv.setText(title);
            RecyclerView rv = v.findViewById(R.id.rvData);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            TextListAdapter textListAdapter = new TextListAdapter(getApplicationContext(), this, data, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        dtypeId = dtypeList.get(position).getString("dtypeid");
                        disputeType.setText(dtypeNames.get(position));
                        disputeTypeDialog.dismiss();
                        disputeTypeLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            rv.setAdapter(textListAdapter);
            disputeTypeDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any step value other than 1, 2 or 3 updates currentStep but changes no layout.
     */
    public void showStep(int stepNumber) {
        //the three form layouts are shown or hidden based on the step
        currentStep = stepNumber;
        // The picker fields are made non-focusable so that a tap reaches their touch listeners and
        // opens a dialog instead of focusing for typing.
        if (stepNumber == 1) {
            form2Layout.setVisibility(View.GONE);
            form3Layout.setVisibility(View.GONE);
            form1Layout.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("GST");
            businessSector.setFocusable(false);
            businessSector.setFocusableInTouchMode(false);
            businessType.setFocusable(false);
            businessType.setFocusableInTouchMode(false);
        } else if (stepNumber == 2) {
            form1Layout.setVisibility(View.GONE);
            form2Layout.setVisibility(View.VISIBLE);
            form3Layout.setVisibility(View.GONE);
            getSupportActionBar().setTitle("DISPUTE");
            businessType.setFocusable(false);
            disputeType.setFocusableInTouchMode(false);
        } else if (stepNumber == 3) {
            // The keyboard is hidden on the files step because it has no text input to type into.
            try {
                form1Layout.setVisibility(View.GONE);
                form2Layout.setVisibility(View.GONE);
                form3Layout.setVisibility(View.VISIBLE);
                getSupportActionBar().setTitle("PROOF & EVIDENCE");
                AppUtils.hideKeyboard(AddDispute1.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Spinner twin for business nature. Position 0 clears bnatureId; other positions copy bnid and
     * the name from the entries at the same index into the sector field.
     */
    public void setupBusinessSectorSpinner(List<String> spinnerArray) {
        try {
            // Initializing an ArrayAdapter
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(), R.layout.spinner_item, spinnerArray);
            natureSpinner.setAdapter(adapter);
            natureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                    try {
                        if (i != 0) {
                            bnatureId = bnatureList.get(i).getString("bnid");
                            businessSector.setText(bnatureNames.get(i));
                        } else {
                            bnatureId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the business sector dialog. A tap stores bnid, fills businessSector, dismisses the
     * dialog and clears its error.
     */
    public void showBusinessSectorDialog(List<String> data, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(v);
            TextView tv = v.findViewById(R.id.title);
            tv.setText(title);
            RecyclerView rv = v.findViewById(R.id.rvData);
            rv.setHasFixedSize(true);
            rv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            TextListAdapter textListAdapter = new TextListAdapter(getApplicationContext(),
                    this, data, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        bnatureId = bnatureList.get(position).getString("bnid");
                        businessSector.setText(bnatureNames.get(position));
                        businessSectorDialog.dismiss();
                        businessSectorLayout.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            rv.setAdapter(textListAdapter);
            businessSectorDialog = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a view fully interactive: enabled, clickable and focusable by key and by touch.
     */
    public void editableLayout(View view) {
        view.setEnabled(true);
        view.setClickable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Leaves the view enabled but makes it neither clickable nor focusable, so it looks active
     * while ignoring taps and focus.
     */
    public void nonEditableLayout(View view) {
        view.setEnabled(true);
        view.setClickable(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    /**
     * Handles two results: the return from the settings page (code 101) and the file picker (code
     * 1). A picker result with anything other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If the user came back from settings still without storage permission, the request is
        // raised again, which loops through onRequestPermissionsResult.
        if (requestCode == 101 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }

        if (requestCode == 1 && resultCode == RESULT_OK) {
            int itemsCount = 0;
            String filenames = "";
            // A multi-select pick arrives as ClipData. Each item is resolved to a File through its
            // provider path, or to a temp copy when the path is null.
            if (data.getClipData() != null) {
                itemsCount = data.getClipData().getItemCount();
                for (int i = 0; i < itemsCount; i++) {
                    StringBuilder builder = new StringBuilder();
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    // When no path comes back, the File is obtained through AppUtils.copyToTempFile instead.
                    String filePath = getPathFromUri(uri);
                    File file;

                    try {
                        if (filePath != null)
                            file = new File(filePath);
                        else
                            file = AppUtils.copyToTempFile(this, uri);

                        Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());

                        uri_of_file.add(uri.toString());
                        // The first name is used alone; each later name is added after a newline
                        // and a leading comma, so a.pdf then b.jpg gives "a.pdf\n,b.jpg". Names
                        // are added before the size and count checks, so rejected files are listed
                        // too.
                        filenames = filenames.isEmpty() ? file.getName() : filenames + "\n" + builder.append(",").append(file.getName()).toString();

                        if (file.length() != 0) {
                            // Integer division floors to whole megabytes: a 10.9 MB file counts as
                            // 10 and passes, while an 11 MB file counts as 11 and is skipped.
                            long fileSizeInMB = file.length() / (1024 * 1024);
                            Log.d("countFilesize", String.valueOf(fileSizeInMB));
                            // A file is kept only if it is at most 10 MB and fewer than 10 files
                            // are already kept. In this branch rejected and zero-length files are
                            // skipped with no message.
                            if (fileSizeInMB <= 10 && selectedFiles.size() < 10) {
                                filesLayout.setError("");
                                filesLayout.setErrorEnabled(false);
                                selectedFiles.add(file);
                                attachedFilesAdapter.addFile(file);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The grid is shown once any picked file resolved to a name, and hidden when none
                // did.
                if (filenames.isEmpty()) {
                    filesRecyclerView.setVisibility(View.GONE);
                    attachedFilesAdapter.notifyDataSetChanged();
                } else {

                    fileNamesView.setText(filenames);
                    filesRecyclerView.setVisibility(View.VISIBLE);
                }
            } else if (data.getData() != null) {
                try {
                    // A single pick is always copied to a temp file. Oversized and empty files get
                    // a toast, while hitting the 10-file limit drops the file with no message.
                    File file = AppUtils.copyToTempFile(this, data.getData());
                    String filename = file.getName();
                    if (file.length() != 0) {
                        long fileSizeInMB = file.length() / (1024 * 1024);
                        Log.d("countFilesize", String.valueOf(fileSizeInMB));
                        if (fileSizeInMB <= 10) {
                            if (selectedFiles.size() < 10) {
                                if (filename.isEmpty()) {
                                    filesRecyclerView.setVisibility(View.GONE);
                                } else {
                                    filesLayout.setError("");
                                    filesLayout.setErrorEnabled(false);
                                    selectedFiles.add(file);
                                    attachedFilesAdapter.addFile(file);
                                    fileNamesView.setText(filename);
                                    filesRecyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), file.getName() + " is larger than 10 MB!.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), file.getName() + " is corrupted or empty!.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request body that forwards type, length and bytes to a wrapped body while counting the bytes
     * written. This lets upload progress be reported as the multipart request streams out.
     */
    public static class ProgressRequestBody extends RequestBody {
        public final RequestBody delegate;
        public final ProgressListener progressListener;

        public ProgressRequestBody(RequestBody delegate, ProgressRequestBody.ProgressListener progressListener) {
            this.delegate = delegate;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return this.delegate.contentType();
        }

        /**
         * Returns -1, the unknown-length value, when the wrapped body cannot report its size.
         */
        @Override
        public long contentLength() {
            try {
                return this.delegate.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
                return -1L;
            }
        }

        /**
         * The counting sink sits below a new buffer. The flush pushes the last buffered bytes
         * through it before writeTo returns, so the final progress call happens.
         */
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            BufferedSink progressSink = Okio.buffer(new ProgressRequestBody.CountingSink(sink));
            this.delegate.writeTo(progressSink);
            progressSink.flush();
        }

        public final class CountingSink extends ForwardingSink {
            /**
             * Running count of bytes passed to the real sink for this write, starting at zero.
             */
            public long bytesWritten = 0L;

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are forwarded first and counted afterwards, so each report covers only
                // data already handed down.
                super.write(source, byteCount);
                // Each write adds its byte count and reports the running total against contentLength(), which
                // is re-read on every write. A length of -1 is passed on unchanged.
                this.bytesWritten += byteCount;
                ((AddDispute1UploadProgressListener) ProgressRequestBody.this.progressListener).onProgress(this.bytesWritten, ProgressRequestBody.this.contentLength());
            }
        }

        /**
         * Declares no methods. CountingSink casts the stored listener to
         * AddDispute1UploadProgressListener to report progress, so any other implementation fails
         * on the first write.
         */
        public interface ProgressListener {
        }
    }

    /**
     * Inflates the layout and binds the views through initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dispute1);
        initViews();
        // A fresh list is set after initViews, so files kept in the static field by an earlier
        // instance are dropped here.
        selectedFiles = new ArrayList<>();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it steps back through the form the
     * same way as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides a view in from the right over 500 ms, and setFillAfter keeps its end position. A
     * laid-out view starts one full width to the right (1080 px for a 1080 px view), while one
     * with zero height starts half of mainLayout's width away.
     */
    public void slidefromRightToLeft(View view) {
        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            int height = mainLayout.getHeight();
            animate = new TranslateAnimation(mainLayout.getWidth() / 2, 0, 0, 0);
        } else {
            animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        }

        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for write-storage permission only when it is not granted, using request code 100 so the
     * answer reaches onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        try {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
