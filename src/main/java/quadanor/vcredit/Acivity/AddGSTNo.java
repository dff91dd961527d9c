/*
 * Lets a user enter a 15-character GSTIN, looks it up on a remote service, fills and locks the
 * returned party details, and submits the completed form as an "addTrackGST" request. On create,
 * initViews binds the views, asks for storage permission and loads the btype, dtype and bnature
 * lists through "getCombo"; the btype and bnature lists become the business type and business
 * sector picker dialogs. Typing the 15th GSTIN character starts fetchGstDetails, whose callback
 * fills or unlocks each detail field and sets gstValid. validateForm then requires gstValid and
 * the other fields before the Next button hands the form to addTrackGst. Network callbacks post UI
 * work through runOnUiThread, and the searching flag stops a second lookup from starting while one
 * is running.
 */
package quadanor.vcredit.Acivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.adapter.TextListAdapter;
import app.callbacks.AddGSTNoShowProgressRunnable;
import app.callbacks.TrackGSTCallback;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Activity behind the add/track GSTIN screen. Its detail fields start locked and are unlocked or
 * filled one by one by the GSTIN lookup.
 */
public class AddGSTNo extends AppCompatActivity {

    public Toolbar toolbar;
    public ImageView ivSelectContact, ivSelectContact2;
    public CountryCodePicker countryCodePicker;
    public RelativeLayout mainLayout, form1Layout;
    public NestedScrollView nestScroll;
    public static TextView tvCountSize;
    public Button btnNext;
    /**
     * Chooses which contact field a picked number goes into: 1 for etContactNo, 2 for
     * etContactNo2. The matching icon sets it just before pickContact, and onActivityResult reads
     * it. With any other value, including the initial 0, the picked number is dropped.
     */
    public int contactPickTarget = 0;
    public TextInputLayout textInputGstNo, textInputAddress, textInputState, textInputCity, textInputContactNo,
            textInputContactNo2, textInputCompanyName, textInputEmail, textInputBusinessType, textInputBusinessSector, textInputDisputeAmount;
    public EditText etGstNo, etPersonName, etCompanyName, etState, etCity, etAddress, etContactNo, etContactNo2, etEmail, etAdharNo, etBusinessSector,
            etBusinessType;
    public AlertDialog businessTypeDialog, businessSectorDialog;
    /**
     * gstValid becomes true only after a lookup whose data has neither apierror nor gsterror, and
     * validateForm rejects the form while it is false. searching is true from the start of
     * fetchGstDetails until either callback runs; the GSTIN text watcher ignores input while it is
     * set.
     */
    public boolean gstValid = false, searching = false;
    public SharedPreferences permissionPrefs;
    /**
     * Filled together from the getCombo response. Each object list holds the raw JSON entries and
     * the matching names list holds their display names at the same index, so row i in a picker
     * dialog maps to entry i in the object list. They stay null until that response has been
     * parsed.
     */
    public ArrayList<JSONObject> bnatureList, btypeList, dtypeList;
    public List<String> btypeNames, dtypeNames, bnatureNames;
    /**
     * When true, the Yes button in confirmDiscard sends the local "refreshhome" broadcast before
     * the screen closes.
     */
    public boolean refreshHome = false;
    /**
     * Shared by both network calls. Each fetch replaces it with a new dialog, and its callbacks
     * dismiss whichever instance the field holds at that moment.
     */
    public ProgressDialog progressDialog;
    public ApiClient apiClient = new ApiClient();
    /**
     * Ids sent with addTrackGST. btypeId and bnid come from a picker selection or from the GSTIN
     * lookup; a value that nothing has set is sent as an empty string.
     */
    public String dtypeId = "", btypeId = "", bnid = "";


    /**
     * Handles the storage request made with code 100 by requestStoragePermission. If the
     * permission is granted, it calls requestStoragePermission again, which does nothing once the
     * permission is held. If the user denied it but the system still allows a rationale, a dialog
     * asks again, and its Cancel closes the screen. Otherwise the dialog offers this app's system
     * settings page, opened with code 101, and Cancel again closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(AddGSTNo.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddGSTNo.this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission");
                    builder.setPositiveButton("Grant",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Re-requests with the same code 100, so the answer comes back into
                            // this same switch case.
                            ActivityCompat.requestPermissions(AddGSTNo.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    builder.setNegativeButton("Cancel",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddGSTNo.this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs storage permission.");
                    builder.setPositiveButton("Grant",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            // Opens this app's details page in system settings, because no
                            // permission prompt can be shown from here any more.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Code 101 is also the contact picker's request code. On return,
                            // onActivityResult asks for storage permission again if it is still
                            // missing.
                            startActivityForResult(intent, 101);
                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                        }
                    });

                    builder.setNegativeButton("Cancel",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Submits the form for tracking. It disables Next first, so further taps do not send again
     * while the request is running. It then shows progress and builds a flat JSON object from
     * every form field plus the dtype, btype and bnid ids. The request goes out under the action
     * "addTrackGST", and TrackGSTCallback receives the same JSON text. This method re-enables the
     * button only when building or sending throws.
     */
    public static void addTrackGst(AddGSTNo addGSTNo) {
        addGSTNo.disableNextButton();
        try {
            // Posted through runOnUiThread, so the progress UI is created on the UI thread
            // whichever thread calls this static method.
            addGSTNo.runOnUiThread(new AddGSTNoShowProgressRunnable(addGSTNo));

            JsonObject jsonObject = new JsonObject();

            // Field values are sent as typed, untrimmed. On the Next button path, validateForm has
            // already passed before this point.
            jsonObject.addProperty("gstno", addGSTNo.etGstNo.getText().toString());

            jsonObject.addProperty("dtype", addGSTNo.dtypeId);
            jsonObject.addProperty("adharno", addGSTNo.etAdharNo.getText().toString());

            jsonObject.addProperty("companyname", addGSTNo.etCompanyName.getText().toString());
            jsonObject.addProperty("personname", addGSTNo.etPersonName.getText().toString());

            jsonObject.addProperty("address", addGSTNo.etAddress.getText().toString());
            jsonObject.addProperty("city", addGSTNo.etCity.getText().toString());
            jsonObject.addProperty("state", addGSTNo.etState.getText().toString());
            jsonObject.addProperty("contactno", addGSTNo.etContactNo.getText().toString());
            jsonObject.addProperty("contactno2", addGSTNo.etContactNo2.getText().toString());
            jsonObject.addProperty("email", addGSTNo.etEmail.getText().toString());
            jsonObject.addProperty("btype", addGSTNo.btypeId);
            jsonObject.addProperty("bnid", addGSTNo.bnid);

            // Removes one double quote at the very start and one at the very end, then turns every
            // backslash-quote pair into a bare quote. For example, a value typed as a"b appears in
            // the object text as a\"b and leaves this step as a"b.
            String json = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");


            addGSTNo.apiClient.send(addGSTNo, true, "https://api.service.example:8443/ws/dispute/", "addTrackGST", json, new TrackGSTCallback(addGSTNo, json));
        } catch (Exception e) {
            e.printStackTrace();
            addGSTNo.enableNextButton();
        }
    }

    /**
     * Looks up the GSTIN in etGstNo with the "verifyGST" action and rebuilds the detail fields
     * from the reply. It sets searching before sending, so the text watcher will not start another
     * lookup, and both callbacks clear the flag. Each callback first clears every detail field, so
     * details from an earlier GSTIN are not kept. It then either reports an error or copies each
     * returned value into its field, locking the fields it filled and unlocking the ones left
     * blank.
     */
    public final void fetchGstDetails() {
        // A one-element array used as a writable slot from inside the anonymous callback. It only
        // carries each value between reading it and setText.
        final String[] gstNumber = new String[1];
        try {
            searching = true;

            // The progress dialog is built and shown through runOnUiThread, so it is created on
            // the UI thread whichever thread calls this method.
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(AddGSTNo.this);
                    progressDialog.setMessage(getResources().getString(R.string.getting_gst_detail));
                    progressDialog.show();
                }
            });

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("gstno", etGstNo.getText().toString());

            String json = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "verifyGST", json, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        // Clears the details and lifts the search lock before reporting the
                        // failure, so editing the GSTIN back to 15 characters can start a fresh
                        // lookup.
                        clearFields();
                        searching = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        showErrorDialog(getResources().getString(R.string.something_went_wrong));

                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Problems inside the handler are reported together with the request JSON.
                        // Failure paths in this class pass "f" as the last argument, and success
                        // paths pass "s".
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "onFailure Exception -" + e.getMessage(), "f");
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        clearFields();
                        searching = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        // Only an HTTP 200 with a non-empty body is parsed; other codes are only
                        // reported. Inside the body, a separate responseCode field must also be
                        // the string "200".
                        if (response.code() == 200) {
                            String st = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObject = null;
                            JSONObject jResponseData;
                            if (!st.isEmpty()) {
                                jsonObject = new JSONObject(st);
                                // A body without responseData gets no message: the form stays
                                // cleared and progress is already dismissed.
                                if (jsonObject.has("responseData")) {
                                    String strResponseData = jsonObject.getString("responseData");
                                    // getString throws if responseCode is missing. That jumps to
                                    // the catch below, where it is reported as an exception.
                                    String responseCode = jsonObject.getString("responseCode");
                                    String responseMessage = "";
                                    if (jsonObject.has("responseMessage")) {
                                        responseMessage = jsonObject.getString("responseMessage");
                                    }
                                    if (responseCode.equals("200")) {
                                        // The exact text "[]" is how an empty result is
                                        // recognised. Any other value is parsed as an object, and
                                        // a value that is not an object throws and is reported by
                                        // the catch.
                                        if (!strResponseData.equals("[]")) {
                                            jResponseData = jsonObject.getJSONObject("responseData");

                                            // apierror and gsterror are handled the same way. The
                                            // message goes on the GSTIN field and into a dialog,
                                            // the view scrolls to that field, and the detail
                                            // fields are locked and emptied. gstValid is cleared,
                                            // so validateForm keeps refusing the form.
                                            if (jResponseData.has("apierror")) {
                                                gstValid = false;
                                                textInputGstNo.setErrorEnabled(true);
                                                textInputGstNo.setError(jResponseData.getString("apierror"));
                                                nestScroll.scrollTo(0, (int) textInputGstNo.getY());
                                                showErrorDialog(jResponseData.getString("apierror"));
                                                disableFields();
                                                clearFields();
                                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "apierror", "f");
                                            } else if (jResponseData.has("gsterror")) {
                                                gstValid = false;
                                                textInputGstNo.setErrorEnabled(true);
                                                textInputGstNo.setError(jResponseData.getString("gsterror"));
                                                nestScroll.scrollTo(0, (int) textInputGstNo.getY());
                                                showErrorDialog(jResponseData.getString("gsterror"));
                                                disableFields();
                                                clearFields();
                                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "gsterror", "f");
                                            } else {
                                                // On success, every detail field below follows one
                                                // rule. A non-empty value is filled in and locked
                                                // with makeReadOnly; a missing or empty value leaves
                                                // the field blank and unlocked with editableLayout.
                                                // The user therefore types only what the lookup
                                                // could not supply.
                                                gstValid = true;
                                                Log.d("ERRRORRRR", "" + jResponseData.toString());
                                                if (jResponseData.has("companyname") && !jResponseData.getString("companyname").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("companyname");
                                                    etCompanyName.setText(gstNumber[0]);
                                                    makeReadOnly(etCompanyName);
                                                } else {
                                                    etCompanyName.setText("");
                                                    editableLayout(etCompanyName);
                                                }

                                                if (jResponseData.has("personname") && !jResponseData.getString("personname").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("personname");
                                                    etPersonName.setText(gstNumber[0]);
                                                    makeReadOnly(etPersonName);
                                                } else {
                                                    etPersonName.setText("");
                                                    editableLayout(etPersonName);
                                                }


                                                if (jResponseData.has("address") && !jResponseData.getString("address").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("address");
                                                    etAddress.setText(gstNumber[0]);
                                                    makeReadOnly(etAddress);
                                                } else {
                                                    etAddress.setText("");
                                                    editableLayout(etAddress);
                                                }

                                                if (jResponseData.has("city") && !jResponseData.getString("city").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("city");
                                                    etCity.setText(gstNumber[0]);
                                                    makeReadOnly(etCity);
                                                } else {
                                                    etCity.setText("");
                                                    editableLayout(etCity);
                                                }

                                                if (jResponseData.has("state") && !jResponseData.getString("state").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("state");
                                                    etState.setText(gstNumber[0]);
                                                    makeReadOnly(etState);
                                                } else {
                                                    etState.setText("");
                                                    editableLayout(etState);
                                                }

                                                // When a primary number comes back, the second
                                                // number field becomes editable and the first
                                                // field's picker icon is hidden. Otherwise the first
                                                // field is unlocked and its picker icon is shown.
                                                // clearFields has already hidden the second field's
                                                // picker icon.
                                                if (jResponseData.has("contactno") && !jResponseData.getString("contactno").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("contactno");
                                                    etContactNo.setText(gstNumber[0]);
                                                    makeReadOnly(etContactNo);
                                                    editableLayout(etContactNo2);
                                                    ivSelectContact.setVisibility(View.GONE);
                                                } else {
                                                    etContactNo.setText("");
                                                    ivSelectContact.setVisibility(View.VISIBLE);
                                                    editableLayout(etContactNo);
                                                }


                                                if (jResponseData.has("email") && !jResponseData.getString("email").isEmpty()) {
                                                    gstNumber[0] = jResponseData.getString("email");
                                                    etEmail.setText(gstNumber[0]);
                                                    makeReadOnly(etEmail);
                                                } else {
                                                    etEmail.setText("");
                                                    editableLayout(etEmail);
                                                }

                                                // A returned bnid locks the sector field and sets
                                                // businessSectorDialog to null. The tap handlers in
                                                // initViews skip a null dialog, so no picker opens
                                                // for it after this. btypeid does the same for the
                                                // type field and its dialog. Only fetchDropdownData
                                                // builds these dialogs again.
                                                if (jResponseData.has("bnid") && !jResponseData.getString("bnid").isEmpty()) {
                                                    makeReadOnly(etBusinessSector);

                                                    businessSectorDialog = null;
                                                } else {
                                                    editableLayout(etBusinessSector);
                                                }
                                                if (jResponseData.has("btypeid") && !jResponseData.getString("btypeid").isEmpty()) {
                                                    makeReadOnly(etBusinessType);
                                                    businessTypeDialog = null;
                                                } else {
                                                    editableLayout(etBusinessType);
                                                }
                                                if (jResponseData.has("bnid") && !jResponseData.getString("bnid").isEmpty()) {
                                                    makeReadOnly(etBusinessSector);
                                                } else {
                                                    editableLayout(etBusinessSector);
                                                }

                                                // Both ids are read with getString, which throws
                                                // when a key is absent. In that case the name
                                                // lookup, the success log and validateForm are
                                                // skipped, and the catch below reports the
                                                // exception.
                                                bnid = jResponseData.getString("bnid");
                                                btypeId = jResponseData.getString("btypeid");

                                                // bnatureNames is null until getCombo has succeeded,
                                                // so this test throws and is reported in that case.
                                                // Once the lists are loaded, each id is matched
                                                // against the stored objects and the name at the
                                                // same index is shown. For example, a bnid equal to
                                                // that of bnatureList entry 3 shows bnatureNames
                                                // entry 3. An id with no match leaves the field's
                                                // text unchanged here.
                                                if (bnatureNames.size() != 0) {

                                                    for (int i = 0; i < bnatureList.size(); i++) {
                                                        try {
                                                            if (bnatureList.get(i).getString("bnid").equals(bnid)) {
                                                                etBusinessSector.setText(bnatureNames.get(i));
                                                                break;
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                    for (int i = 0; i < btypeList.size(); i++) {
                                                        try {
                                                            if (btypeList.get(i).getString("btypeid").equals(btypeId)) {
                                                                etBusinessType.setText(btypeNames.get(i));
                                                                break;
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                                // Logged as a success before validation, so the log
                                                // entry does not depend on whether the rest of the
                                                // form is complete.
                                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "", "s");

                                                // Validates straight away, so the first field still
                                                // missing gets its error and focus. One example is a
                                                // contact number that the lookup did not return.
                                                validateForm();
                                            }
                                        } else {
                                            // A responseData of exactly "[]" means the service
                                            // found nothing for this GSTIN.
                                            new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "No Data", "f");
                                            showErrorDialog(getResources().getString(R.string.no_data_found));
                                        }
                                    } else {
                                        // A responseCode other than "200" logs the server's
                                        // responseMessage, which is empty when absent, but shows
                                        // the user the generic no-data text.
                                        new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, responseMessage, "f");
                                        showErrorDialog(getResources().getString(R.string.no_data_found));
                                    }
                                }

                            } else {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "onResponse response empty", "f");
                            }
                        } else {
                            // HTTP codes other than 200 are only reported. The user sees the
                            // cleared form with no dialog.
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "onResponse " + response.code(), "f");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", json, "onResponse Exception -" + e.getMessage(), "f");
                    }

                }
            });

        } catch (Exception e) {
            // Reached only if building the request or calling send throws. The request JSON is not
            // in scope here, so an empty string is logged in its place.
            new ErrorReporter().sendLog(ExtApp.getInstance(), "verifyGST", "", "Exception -" + e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Locks every detail field; this is posted to the UI thread because the lookup callback also
     * calls it. makeReadOnly and editableLayout both re-enable a field, so a later successful
     * lookup undoes this field by field.
     */
    public void disableFields() {
        runOnUiThread(new Runnable() {
            public void run() {
                etCompanyName.setEnabled(false);
                etPersonName.setEnabled(false);
                etEmail.setEnabled(false);
                etAddress.setEnabled(false);
                etState.setEnabled(false);
                etCity.setEnabled(false);
                etContactNo.setEnabled(false);
                etContactNo2.setEnabled(false);
                etBusinessSector.setEnabled(false);
                etBusinessType.setEnabled(false);

            }
        });

    }

    /**
     * Checks the fields top to bottom and stops at the first failure. That field's layout gets an
     * error message, the scroll view jumps to it, its input takes focus, and false is returned.
     * Each check that passes clears the error on its own layout, so after a call only the first
     * failing field shows an error. Required are GSTIN, company name, address, state, city,
     * primary number, sector and type. Email and the second number are checked only when
     * non-empty.
     */
    public boolean validateForm() {
        String message;
        boolean validForm = true;



        if (etGstNo.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.enter_valid_gstin);
            textInputGstNo.setFocusable(true);
            textInputGstNo.setErrorEnabled(true);
            textInputGstNo.setError(message);
            nestScroll.scrollTo(0, (int) textInputGstNo.getY());
            etGstNo.requestFocus();
            return false;
        } else {
            textInputGstNo.setErrorEnabled(false);
        }
        // A trimmed length under 15 fails here. The raw-length check further down then rejects
        // anything not exactly 15: for example, 15 characters plus a trailing space (16) pass here
        // but fail there.
        if (etGstNo.getText().toString().trim().length() < 15) {
            message = getResources().getString(R.string.enter_valid_gstin);
            textInputGstNo.setFocusable(true);
            textInputGstNo.setErrorEnabled(true);
            textInputGstNo.setError(message);
            nestScroll.scrollTo(0, (int) textInputGstNo.getY());
            etGstNo.requestFocus();
            return false;
        } else {
            textInputGstNo.setErrorEnabled(false);
        }
        // gstValid comes only from the result of the last lookup, so a well-formed GSTIN still
        // fails until a lookup has succeeded.
        if (!gstValid) {
            message = getResources().getString(R.string.enter_valid_gstin);
            textInputGstNo.setFocusable(true);
            textInputGstNo.setErrorEnabled(true);
            textInputGstNo.setError(message);
            nestScroll.scrollTo(0, (int) textInputGstNo.getY());
            etGstNo.requestFocus();
            return false;
        } else {
            textInputGstNo.setErrorEnabled(false);
        }

        if (etGstNo.getText().length() != 15) {
            message = getResources().getString(R.string.enter_valid_gstin);
            textInputGstNo.setFocusable(true);
            textInputGstNo.setErrorEnabled(true);
            textInputGstNo.setError(message);
            nestScroll.scrollTo(0, (int) textInputGstNo.getY());
            etGstNo.requestFocus();
            return false;
        } else {
            textInputGstNo.setErrorEnabled(false);
        }


        // Company name has no format rule; any non-blank text passes, whether typed or filled by
        // the lookup.
        if (etCompanyName.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.enter_company_name);
            textInputCompanyName.setFocusable(true);
            textInputCompanyName.setErrorEnabled(true);
            textInputCompanyName.setError(message);
            nestScroll.scrollTo(0, (int) textInputCompanyName.getY());
            etCompanyName.requestFocus();
            return false;
        } else {
            textInputCompanyName.setErrorEnabled(false);
        }
        // Email is optional: an empty or blank field passes, and anything else must satisfy
        // AppUtils.isValidEmail.
        if (!etEmail.getText().toString().trim().isEmpty() && !AppUtils.isValidEmail(etEmail.getText().toString())) {
            message = getResources().getString(R.string.enter_valid_email_address);
            textInputEmail.setFocusable(true);
            textInputEmail.setErrorEnabled(true);
            textInputEmail.setError(message);
            nestScroll.scrollTo(0, (int) textInputEmail.getY());
            etEmail.requestFocus();
            return false;
        } else {
            textInputEmail.setErrorEnabled(false);
        }
        if (etAddress.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.enter_address);
            textInputAddress.setFocusable(true);
            textInputAddress.setErrorEnabled(true);
            textInputAddress.setError(message);
            nestScroll.scrollTo(0, (int) textInputAddress.getY());
            etAddress.requestFocus();
            return false;
        } else {
            textInputAddress.setErrorEnabled(false);
        }
        if (etState.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.enter_state);
            textInputState.setFocusable(true);
            textInputState.setErrorEnabled(true);
            textInputState.setError(message);
            nestScroll.scrollTo(0, (int) textInputState.getY());
            etState.requestFocus();
            return false;
        } else {
            textInputState.setErrorEnabled(false);
        }
        if (etCity.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.enter_city);
            textInputCity.setFocusable(true);
            textInputCity.setErrorEnabled(true);
            textInputCity.setError(message);
            nestScroll.scrollTo(0, (int) textInputCity.getY());
            etCity.requestFocus();
            return false;
        } else {
            textInputCity.setErrorEnabled(false);
        }
        // The primary number needs at least 10 characters after trimming, so "12345" (5) fails and
        // "1234567890" (10) passes. On failure the contact picker icon is shown, so a number can
        // be taken from the address book instead.
        if (etContactNo.getText().toString().trim().isEmpty() || etContactNo.getText().toString().trim().length() < 10) {
            message = getResources().getString(R.string.enter_mobile_number);
            ivSelectContact.setVisibility(View.VISIBLE);
            textInputContactNo.setFocusable(true);
            textInputContactNo.setErrorEnabled(true);
            textInputContactNo.setError(message);
            nestScroll.scrollTo(0, (int) textInputContactNo.getY());
            etContactNo.requestFocus();
            return false;
        } else {
            textInputContactNo.setErrorEnabled(false);
        }
        // The second number is optional, but when present its untrimmed length must reach 10. When
        // the check passes, any leftover error text is also blanked.
        if (!etContactNo2.getText().toString().trim().isEmpty() && etContactNo2.getText().toString().length() < 10) {
            message = getResources().getString(R.string.enter_optional_number);
            ivSelectContact2.setVisibility(View.VISIBLE);
            textInputContactNo2.setFocusable(true);
            textInputContactNo2.setErrorEnabled(true);
            textInputContactNo2.setError(message);
            nestScroll.scrollTo(0, (int) textInputContactNo2.getY());
            etContactNo2.requestFocus();
            return false;
        } else {
            textInputContactNo2.setErrorEnabled(false);
            textInputContactNo2.setError("");
        }
        // Sector and type can only be set by the picker dialogs or by the lookup, so an empty
        // field means neither supplied a value.
        if (etBusinessSector.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.select_business_sector);
            textInputBusinessSector.setFocusable(true);
            textInputBusinessSector.setErrorEnabled(true);
            textInputBusinessSector.setError(message);
            nestScroll.scrollTo(0, (int) textInputBusinessSector.getY());
            etBusinessSector.requestFocus();
            return false;
        } else {
            textInputBusinessSector.setErrorEnabled(false);
        }
        if (etBusinessType.getText().toString().trim().isEmpty()) {
            message = getResources().getString(R.string.select_business_type);
            textInputBusinessType.setFocusable(true);
            textInputBusinessType.setErrorEnabled(true);
            textInputBusinessType.setError(message);
            nestScroll.scrollTo(0, (int) textInputBusinessType.getY());
            etBusinessType.requestFocus();
            return false;
        } else {
            textInputBusinessType.setErrorEnabled(false);
        }


        // Every failure above has already returned false, so reaching this line means all checks
        // passed.
        return validForm;
    }

    /**
     * Loads the picker data with the "getCombo" action, sending an empty JSON object as the body.
     * On a 200 reply whose responseCode is "200", responseData is parsed as an object with three
     * arrays: btype, dtype and bnature. Each array is copied into an object list and a names list
     * at matching indices, and all six lists are replaced rather than appended to. The btype and
     * bnature names then become the business type and business sector dialogs, which are built
     * here but not shown.
     */
    public final void fetchDropdownData() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(AddGSTNo.this);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.show();
                }
            });



            JSONObject jsonObject = new JSONObject();

            // An empty org.json object prints as {}, which the quote clean-up leaves unchanged.
            String json = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "getCombo", json, new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    try {
                        // Progress is dismissed on the UI thread in both callbacks before anything
                        // else, so a failed or unparseable reply still removes the spinner.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                progressDialog.dismiss();
                            }
                        });
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", json, e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });

                        if (response.code() == 200) {
                            String st = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());

                            JSONObject jsonObject = new JSONObject(st);
                            String responseCode = jsonObject.getString("responseCode");
                            String responseMessage = "";
                            if (jsonObject.has("responseMessage")) {
                                responseMessage = jsonObject.getString("responseMessage");
                            }

                            if (responseCode.equals("200")) {
                                String responseData = jsonObject.getString("responseData");
                                // responseData is read as text and parsed on its own as the object
                                // that holds the three arrays.
                                JSONObject jsonObject1 = new JSONObject(responseData);
                                //btype
                                bnatureList = new ArrayList<>();
                                dtypeList = new ArrayList<>();
                                btypeList = new ArrayList<>();
                                btypeNames = new ArrayList<>();
                                dtypeNames = new ArrayList<>();
                                bnatureNames = new ArrayList<>();

                                // A missing array or name key throws JSONException and skips
                                // everything after it, including the dialogs. The lists keep
                                // whatever had been added before the failure.
                                JSONArray jArrayBType = jsonObject1.getJSONArray("btype");
                                for (int i = 0; i < jArrayBType.length(); i++) {
                                    btypeList.add(jArrayBType.getJSONObject(i));
                                    btypeNames.add(jArrayBType.getJSONObject(i).getString("btypename"));
                                }
                                //show business type
                                showBusinessTypeDialog(btypeNames, getResources().getString(R.string.business_type));

                                //dtype
                                JSONArray jArrayDType = jsonObject1.getJSONArray("dtype");
                                // dtype entries are stored alongside their names, but no dialog is
                                // built for them here.
                                for (int i = 0; i < jArrayDType.length(); i++) {
                                    dtypeList.add(jArrayDType.getJSONObject(i));
                                    dtypeNames.add(jArrayDType.getJSONObject(i).getString("dtypename"));
                                }

                                //bnature
                                JSONArray jArrayBNature = jsonObject1.getJSONArray("bnature");
                                for (int i = 0; i < jArrayBNature.length(); i++) {
                                    bnatureList.add(jArrayBNature.getJSONObject(i));
                                    bnatureNames.add(jArrayBNature.getJSONObject(i).getString("bnname"));
                                }
                                //show business sector
                                showBusinessSectorDialog(bnatureNames, getResources().getString(R.string.business_sector));
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", json, "", "s");

                            } else {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", json, responseCode + " - " + responseMessage, "f");
                            }

                        } else {
                            // For other HTTP codes the body is parsed the same way, and its
                            // responseCode and responseMessage are reported. A missing body or any
                            // parse failure ends in the catch below.
                            String st = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());

                            JSONObject jsonObject = new JSONObject(st);
                            String responseCode = jsonObject.getString("responseCode");
                            String responseMessage = jsonObject.getString("responseMessage");
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", json, responseCode + " - " + responseMessage, "f");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getCombo", json, "onResponse - Exception" + e.getMessage(), "f");
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, installs the listeners and starts the first network call. It is called
     * from onCreate after setContentView, so the findViewById lookups find the layout's views. The
     * whole body goes through runOnUiThread, which runs at once when already on the UI thread. It
     * ends with disableFields, so the detail fields stay locked until a GSTIN lookup unlocks them.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {

                    permissionPrefs = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
                    // Asks for storage permission as soon as the screen opens. The answer arrives
                    // in onRequestPermissionsResult with code 100.
                    requestStoragePermission();


                    toolbar = (Toolbar) findViewById(R.id.toolbar);
                    AddGSTNo.this.setSupportActionBar(toolbar);

                    // Turns on the toolbar up arrow; onOptionsItemSelected sends its press to the
                    // discard prompt.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                        getSupportActionBar().setTitle(getResources().getString(R.string.add_track_gstin));
                    }
                    ivSelectContact = (ImageView) findViewById(R.id.ivSelectContactNumber);
                    ivSelectContact2 = (ImageView) findViewById(R.id.ivSelectContactNumber2);
                    countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);

                    mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
                    nestScroll = (NestedScrollView) findViewById(R.id.nestScroll);
                    form1Layout = (RelativeLayout) findViewById(R.id.form1);


                    tvCountSize = (TextView) findViewById(R.id.tvCountSize);
                    textInputGstNo = (TextInputLayout) findViewById(R.id.textInputGstNo);
                    textInputEmail = (TextInputLayout) findViewById(R.id.textInputEmail);
                    textInputCompanyName = (TextInputLayout) findViewById(R.id.textInputCompanyName);
                    textInputBusinessType = (TextInputLayout) findViewById(R.id.textInputBusinessType);
                    textInputBusinessSector = (TextInputLayout) findViewById(R.id.textInputBusinesssector);
                    textInputDisputeAmount = (TextInputLayout) findViewById(R.id.textInputDisputeAmount);

                    textInputCity = (TextInputLayout) findViewById(R.id.textInputCity);
                    textInputState = (TextInputLayout) findViewById(R.id.textInputState);

                    etGstNo = (EditText) findViewById(R.id.etGstNo);
                    AppUtils.applyInputFilter(etGstNo);
                    textInputContactNo = (TextInputLayout) findViewById(R.id.textInputContactNo);
                    textInputContactNo2 = (TextInputLayout) findViewById(R.id.textInputContactNo2);

                    etContactNo = (EditText) findViewById(R.id.etContactNo);
                    etContactNo2 = (EditText) findViewById(R.id.etContactNo2);

                    etPersonName = (EditText) findViewById(R.id.etPersonname);


                    etEmail = (EditText) findViewById(R.id.etEmail);
                    etCompanyName = (EditText) findViewById(R.id.etCompanyName);

                    textInputAddress = (TextInputLayout) findViewById(R.id.textInputAddress);
                    etAddress = (EditText) findViewById(R.id.etAddress);
                    etState = (EditText) findViewById(R.id.etState);
                    etCity = (EditText) findViewById(R.id.etCity);
                    AppUtils.applyInputFilter(etCity);
                    etAdharNo = (EditText) findViewById(R.id.etAdharNo);
                    etBusinessSector = (EditText) findViewById(R.id.etBusinessSector);
                    etBusinessType = (EditText) findViewById(R.id.etBusinessType);


                    btnNext = (Button) findViewById(R.id.btnFrom1Next);
                    // Next submits only when a network is available and validateForm passes.
                    // Without a network it shows the no-internet dialog, and dismissing that
                    // dialog closes the screen.
                    btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    if (validateForm())
                                        addTrackGst(AddGSTNo.this);
                                } else {
                                    showNoInternetDialog();
                                }
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "Button Next GST ", "", e.getMessage(), "f");
                                e.printStackTrace();
                            }

                        }
                    });
                    etGstNo.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // A lookup starts when the text reaches exactly 15 characters and
                                // no lookup is running. A 16th character, or any shorter length,
                                // does nothing here.
                                if (!searching && s.length() == 15) {

                                    // If the text matches the GSTIN held in MainActivity.gstNo, a
                                    // dialog refuses it and no lookup runs, so the user's own
                                    // GSTIN cannot be added for tracking.
                                    if (MainActivity.gstNo.equals(etGstNo.getText().toString())) {
                                        AppUtils.showAlertDialog(AddGSTNo.this, "", "You Can't Add your GSTIN to track.", "Dismiss", "", false, new AppUtils.ConfirmListener() {
                                            @Override
                                            public void onConfirm(int which, AlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                        return;
                                    }

                                    // Without a network only a message is shown. The keyboard is
                                    // hidden in both cases.
                                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                        fetchGstDetails();
                                    } else {
                                        AppUtils.showNoInternetMessage(AddGSTNo.this);
                                    }
                                    AppUtils.hideKeyboard(AddGSTNo.this);
                                }
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - GST SEARCH -onTextChanged", "", e.getMessage(), "f");
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // A null key listener blocks keyboard input, so the sector text can only come
                    // from the picker dialog or the lookup. The same pattern is used for the type
                    // field below.
                    etBusinessSector.setKeyListener(null);
                    etBusinessSector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (businessSectorDialog != null && !businessSectorDialog.isShowing()) {
                                businessSectorDialog.show();
                            }


                        }
                    });
                    // Returning true consumes the touch, so focus and the cursor never reach the
                    // field. Down, move and up events all arrive here, so the isShowing check
                    // stops one gesture from showing the dialog again.
                    etBusinessSector.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            try {
                                if (businessSectorDialog != null && !businessSectorDialog.isShowing()) {
                                    businessSectorDialog.show();
                                }
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etBusinessSector -dialog", "", e.getMessage(), "f");
                                e.printStackTrace();
                            }


                            return true;
                        }
                    });
                    etBusinessType.setKeyListener(null);
                    etBusinessType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (businessTypeDialog != null) {
                                    businessTypeDialog.show();
                                }
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - businessDialog -dialog", "", e.getMessage(), "f");
                                e.printStackTrace();
                            }


                        }
                    });

                    // Same touch handling as the sector field: it consumes the touch and opens the
                    // type dialog only when the dialog exists and is not already showing.
                    etBusinessType.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        public boolean onTouch(View v, MotionEvent motionEvent) {
                            try {
                                if (businessTypeDialog != null && !businessTypeDialog.isShowing()) {
                                    businessTypeDialog.show();
                                }
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etBusinessType -dialog", "", e.getMessage(), "f");
                                e.printStackTrace();
                            }

                            return true;
                        }
                    });
                    etAddress.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // At 100 characters or more, a length-limit hint appears under the
                                // address; below that it is removed. The text itself is not
                                // shortened here.
                                if (s.length() >= 100) {
                                    textInputAddress.setHelperTextEnabled(true);
                                    textInputAddress.setHelperText(getResources().getString(R.string.address_lenght_limit));
                                } else {
                                    textInputAddress.setHelperTextEnabled(false);
                                }
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - etAddress -onTextChanged ", "", e.getMessage(), "f");
                                e.printStackTrace();
                            }
                        }
                    });


                    // The picker lists are fetched once when the screen starts. Without a network
                    // the no-internet dialog appears, and dismissing it closes the screen.
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        fetchDropdownData();
                    } else {
                        AppUtils.showMessage("No Internet Connection Found!...");
                        showNoInternetDialog();
                    }


                    // Both contact picker icons start hidden. A lookup without a primary number,
                    // or a failed number check in validateForm, makes them visible.
                    ivSelectContact.setVisibility(View.GONE);
                    ivSelectContact2.setVisibility(View.GONE);
                    ivSelectContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The target is set before launching the picker, so onActivityResult
                            // knows which field receives the number.
                            contactPickTarget = 1;
                            pickContact();
                        }
                    });
                    ivSelectContact2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contactPickTarget = 2;
                            pickContact();
                        }
                    });

                    disableFields();

                }
            });
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - layout init() ", "", e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    /**
     * Opens the system contact picker limited to phone entries; the result returns to
     * onActivityResult with request code 101. setType on an Intent clears the data URI passed to
     * the constructor, so the picker is chosen by the phone content type. If the launch throws, it
     * is only printed, and nothing else changes.
     */
    public void pickContact() {

        try {
            Uri uri = Uri.parse("content://contacts");
            Intent intent = new Intent(Intent.ACTION_PICK, uri);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 101);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks every detail field and hides both contact picker icons. It is posted to the UI thread
     * because the network callbacks call it. The GSTIN field and the stored ids are not touched.
     */
    public void clearFields() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    etCompanyName.setText("");
                    etPersonName.setText("");
                    etAddress.setText("");
                    etCity.setText("");
                    etState.setText("");
                    etContactNo.setText("");
                    etContactNo2.setText("");
                    etEmail.setText("");
                    etBusinessSector.setText("");
                    etBusinessType.setText("");
                    ivSelectContact.setVisibility(View.GONE);
                    ivSelectContact2.setVisibility(View.GONE);


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If this is called before initViews has bound btnNext, the NullPointerException is caught and
     * printed rather than crashing the screen.
     */
    public void disableNextButton() {
        try {
            btnNext.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes disableNextButton with the same null guard through the catch. In this class only
     * addTrackGst's failure path calls it.
     */
    public void enableNextButton() {
        try {
            btnNext.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a filled value that cannot be edited. The field is enabled, which undoes
     * disableFields, but it takes neither clicks nor focus, and its text turns gray.
     */
    public void makeReadOnly(EditText edt) {
        edt.setEnabled(true);
        edt.setClickable(false);
        edt.setFocusable(false);
        edt.setFocusableInTouchMode(false);
        edt.setTextColor(getResources().getColor(R.color.gray_dark));

    }

    /**
     * Builds the business type picker from list and stores it in businessTypeDialog without
     * showing it; the tap handlers in initViews show it. A tap on row i stores the btypeid of
     * btypeList entry i, shows btypeNames entry i, closes the dialog and clears the field's error.
     * For those indices to line up, list must be the btypeNames list.
     */
    public void showBusinessTypeDialog(List<String> list, String title) {
        try {
            AlertDialog.Builder dal = new AlertDialog.Builder(AddGSTNo.this);
            View v = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            dal.setView(v);
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            tvTitle.setText(title);
            RecyclerView rvData = (RecyclerView) v.findViewById(R.id.rvData);
            rvData.setHasFixedSize(true);

            // use a linear layout manager
            rvData.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            // specify an adapter
            TextListAdapter.OnItemClickListener listener = new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    try {
                        // position indexes btypeList directly, so with the lists as filled by
                        // fetchDropdownData, row 2 gives the btypeid of the third btype object.
                        btypeId = btypeList.get(position).getString("btypeid");

                        etBusinessType.setText(btypeNames.get(position));
                        businessTypeDialog.dismiss();
                        textInputBusinessType.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            TextListAdapter mAdapter = new TextListAdapter(getApplicationContext(), this, list, false, listener);
            rvData.setAdapter(mAdapter);


            ImageView ivClose = (ImageView) v.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon only dismisses the dialog, keeping any earlier selection and
                    // btypeId.
                    businessTypeDialog.dismiss();
                }
            });

            TextView tvMore = (TextView) v.findViewById(R.id.tvMore);
            // The type dialog has no More/Less toggle, and its list keeps the height set by the
            // layout.
            tvMore.setVisibility(View.GONE);
            businessTypeDialog = dal.create();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built the same way as showBusinessTypeDialog, but using bnatureList and bnatureNames and
     * storing the bnid. It also adds a fixed-height list with a More/Less toggle.
     */
    public void showBusinessSectorDialog(List<String> list, String title) {
        try {
            AlertDialog.Builder dal = new AlertDialog.Builder(AddGSTNo.this);
            View v = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            dal.setView(v);
            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            tvTitle.setText(title);
            RecyclerView rvData = (RecyclerView) v.findViewById(R.id.rvData);
            rvData.setHasFixedSize(true);

            // use a linear layout manager
            rvData.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

            // specify an adapter
            TextListAdapter.OnItemClickListener listener = new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    try {
                        bnid = bnatureList.get(position).getString("bnid");
                        etBusinessSector.setText(bnatureNames.get(position));
                        businessSectorDialog.dismiss();
                        textInputBusinessSector.setErrorEnabled(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            TextListAdapter mAdapter = new TextListAdapter(getApplicationContext(), this, list, false, listener);
            rvData.setAdapter(mAdapter);


            ImageView ivClose = (ImageView) v.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    businessSectorDialog.dismiss();
                }
            });
            ViewGroup.LayoutParams params = rvData.getLayoutParams();
            // The list starts 400 pixels tall, since layout param heights are in pixels. More
            // switches it to WRAP_CONTENT so every row shows, and Less sets it back to 400. The
            // label text itself holds the toggle state, so the equals check below depends on the
            // exact "More" string.
            params.height = 400;
            rvData.setLayoutParams(params);
            TextView tvMore = (TextView) v.findViewById(R.id.tvMore);
            tvMore.setText("More");
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvMore.getText().toString().equals("More")) {
                        ViewGroup.LayoutParams params = rvData.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        rvData.setLayoutParams(params);
                        tvMore.setText("Less");
                    } else {
                        tvMore.setText("More");
                        ViewGroup.LayoutParams params = rvData.getLayoutParams();
                        params.height = 400;
                        rvData.setLayoutParams(params);
                    }
                }
            });

            businessSectorDialog = dal.create();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows msg under the GST error title with a single Dismiss button. It is posted to the UI
     * thread because the lookup callbacks call it. The dialog is not cancellable, so back and
     * outside taps leave it open and Dismiss is the only way out.
     */
    public void showErrorDialog(String msg) {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder dal = new AlertDialog.Builder(AddGSTNo.this);
                    AlertDialog dialog = dal.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setCancelable(false);
                    dialog.setTitle(getResources().getString(R.string.gst_error));
                    String messages = msg;
                    dialog.setMessage(messages);
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    dialog.show();
                }
            });

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "ADD DISPUTE - ErrorDialog ", "", e.getMessage(), "f");
        }

    }

    /**
     * Reduces a contact number to its local part. It removes every '-', '+' and '^', passes the
     * result to the country code picker, then cuts a prefix chosen by the first matching case. A
     * leading '+' drops the code length plus one; a leading '0' drops one character. Any length
     * other than 10 drops the picker's code length, and exactly 10 digits are kept whole. For
     * example, with picker code "91", twelve digits starting 91 lose two and leave ten. Any
     * exception, such as a cut longer than the text, returns an empty string.
     */
    public String stripCountryCode(String number) {
        String number2 = "";
        try {
            //+919999999999
            //0091999999999
            String cleanPhoneNumber = number.replaceAll("[-+^]*", "");
            countryCodePicker.setFullNumber(cleanPhoneNumber);
            String code = countryCodePicker.getSelectedCountryCode();
            int subIndex;
            if (cleanPhoneNumber.startsWith("+")) {
                subIndex = code.length() + 1;
            } else if (cleanPhoneNumber.startsWith("0")) {
                subIndex = 1;
            } else if (cleanPhoneNumber.length() != 10) {
                subIndex = code.length();
            } else {
                // CC not appended
                subIndex = 0;
            }



            number2 = cleanPhoneNumber.substring(subIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number2;
    }

    /**
     * Reverses makeReadOnly's flags so the field accepts focus and typing again. The text color is
     * left as it was.
     */
    public void editableLayout(View edt) {
        edt.setEnabled(true);
        edt.setClickable(true);
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
    }

    /**
     * Both the settings page and the contact picker return here with code 101. Any such return
     * asks for storage permission again if it is still missing. Only a RESULT_OK return is then
     * read as a picked contact.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && ContextCompat.checkSelfPermission(AddGSTNo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();

        }
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
                    // Reads the number column from the first row of the picked contact. A missing
                    // row or null number throws and is caught, leaving both contact fields
                    // unchanged.
                    Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                    cursor.moveToFirst();
                    // Spaces are removed first. A result still longer than 10 characters goes
                    // through stripCountryCode, so a number like +91 followed by ten digits (13
                    // characters) is cut down to its local part.
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "");
                    if (phone.length() > 10) {
                        phone = stripCountryCode(phone);
                    }

                    // contactPickTarget chooses the field. It is not reset afterwards, so it keeps
                    // pointing at the last icon used.
                    if (contactPickTarget == 1) {
                        etContactNo.setText(phone);
                    }
                    if (contactPickTarget == 2) {
                        etContactNo2.setText(phone);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Back never leaves the screen directly: it always asks through confirmDiscard, and
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * The layout must be set before initViews, because initViews looks up every view by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gst);
        initViews();
    }

    /**
     * The toolbar up arrow goes through onBackPressed to the discard prompt. There is no break, so
     * control still reaches super, whose return value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Slides view into place horizontally over 500 ms and makes it visible. An unmeasured view
     * (height 0) starts half the main layout's width to the right, e.g. 540 px on a 1080 px wide
     * layout; otherwise it starts one full view width away. setFillAfter keeps the end position
     * once the animation finishes.
     */
    public void slidefromRightToLeft(final View view) {

        runOnUiThread(new Runnable() {
            public void run() {
                TranslateAnimation translate;
                if (view.getHeight() == 0) {
                    mainLayout.getHeight();
                    translate = new TranslateAnimation(mainLayout.getWidth() / 2, 0, 0, 0);
                } else {
                    translate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
                }
                translate.setDuration(500);
                translate.setFillAfter(true);
                view.startAnimation(translate);
                view.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Asks before leaving the screen. Yes sends the local "refreshhome" broadcast with message
     * "true" when refreshHome is set, then finishes; No only closes the dialog. The dialog is not
     * cancellable, so one of the two buttons must be pressed. It is posted to the UI thread, and
     * any failure is only logged.
     */
    public void confirmDiscard() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder dal = new AlertDialog.Builder(AddGSTNo.this);
                    AlertDialog dialog = dal.create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setCancelable(false);
                    dialog.setTitle(getResources().getString(R.string.alert));
                    String messages = getResources().getString(R.string.are_you_sure_want_to_discard_changes);
                    dialog.setMessage(messages);
                    dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (refreshHome) {
                                        Intent refresh = new Intent("refreshhome");
                                        refresh.putExtra("message", "true");
                                        LocalBroadcastManager.getInstance(AddGSTNo.this).sendBroadcast(refresh);
                                    }
                                    finish();
                                    dialog.dismiss();
                                }
                            });

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });

        } catch (Exception e) {
            Log.e("", "Show Dialog: " + e.getMessage());
        }

    }

    /**
     * Asks for write storage permission with code 100 only when it is not already held, so calling
     * it again after a grant does nothing.
     */
    public void requestStoragePermission() {
        try {
            if (ContextCompat.checkSelfPermission(AddGSTNo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddGSTNo.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user there is no connection. Its only button finishes the activity, and back or
     * outside taps cannot close it. It is called directly rather than through runOnUiThread, so
     * callers must already be on the UI thread; both callers here are UI listeners or initViews.
     */
    public void showNoInternetDialog() {
        try {
            AlertDialog.Builder dal = new AlertDialog.Builder(AddGSTNo.this);
            AlertDialog dialog = dal.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.internet_connetion));
            String messages = getResources().getString(R.string.no_internet_msg);
            dialog.setMessage(messages);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        } catch (Exception e) {
            Log.e("", "Show Dialog: " + e.getMessage());
        }
    }


}
