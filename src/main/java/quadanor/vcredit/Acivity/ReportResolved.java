/*
 * Form screen whose behaviour depends on the mode flag. It shows or hides the email row, picks the
 * title, and on submit runs either submitReport or closeDispute. Both requests go to the same
 * dispute endpoint. Each carries the URL-encoded message and AppUtils.disputeId, and the same
 * ApiClient.send/JSON flow is used for both. A successful report waits for the user to confirm a
 * dialog, then marks the detail screen with updateStatus("report") and closes. A successful close
 * sends a local "refreshhome" broadcast, reloads the detail list and closes. Server errors show
 * the returned message, and transport failures show the no-internet screen. State is shared
 * through static fields on DisputeDetail and AppUtils rather than intent extras.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * One screen serves two actions, picked by the static DisputeDetail.reportMode. A report sends
 * "doReport" with an email. Otherwise "updateDisputeStatus" is sent with dstatus "C".
 */
public class ReportResolved extends AppCompatActivity {
    /**
     * A static client shared by every instance of this screen and by both request methods.
     */
    public static ApiClient apiClient = new ApiClient();

    public Toolbar toolbar;
    public Button cancelButton, submitButton;
    public TextView titleText;
    public TextInputLayout messageLayout, emailLayout;
    public EditText messageInput, emailInput;

    /**
     * Binds the views and applies the mode. Any exception is only printed, which leaves the screen
     * partly set up.
     */
    @SuppressLint("SetTextI18n")
    public void setupViews() {
        try {
            titleText = findViewById(R.id.tvTitle);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.resolve));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            messageLayout = findViewById(R.id.textInputText);
            emailLayout = findViewById(R.id.textInputEmail);

            cancelButton = findViewById(R.id.btnCancle);
            submitButton = findViewById(R.id.btnSubmit);
            messageInput = findViewById(R.id.etText);
            emailInput = findViewById(R.id.etEmail);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // The mode flag is read again at each click, not only at setup. Validation comes
            // first, then the network check, then the choice of request.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateForm()) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            if (DisputeDetail.reportMode) {
                                submitReport();
                            } else {
                                closeDispute();
                            }
                        } else {
                            AppUtils.showNoInternet(ReportResolved.this);
                        }

                    }
                }
            });

            // Report mode shows the email row. That visibility is also what makes validateForm
            // check the email.
            if (DisputeDetail.reportMode) {
                titleText.setText(getString(R.string.describe_the_problem));
                getSupportActionBar().setTitle(getString(R.string.report));
                messageInput.setHint(getString(R.string.describe));
                emailLayout.setVisibility(View.VISIBLE);
                // The email is prefilled from the stored "profileemail" preference. If nothing is
                // stored, the field starts empty and validation will reject it.
                emailInput.setText(PreferenceStore.getPreferences().getString("profileemail", ""));

            } else {
                titleText.setText(getString(R.string.how_did_you_resolve));
                getSupportActionBar().setTitle(getString(R.string.resolve));
                messageInput.setHint(getString(R.string.describe));
                emailLayout.setVisibility(View.GONE);

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the "doReport" action. The progress dialog shown here is dismissed at the start of
     * both callbacks.
     */
    public void submitReport() {
        try {
            //Creating progress dialog
            final ProgressDialog progressDialog = new ProgressDialog(ReportResolved.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

            JsonObject jsonObj = new JsonObject();
            // For example, "not paid" is sent as "not+paid". Quotes and backslashes become percent
            // escapes, so the later \" replacement cannot change the user's text.
            jsonObj.addProperty("rdetail", URLEncoder.encode(messageInput.getText().toString(), "UTF-8"));
            // Unlike the message, the email is added as typed, without URL encoding.
            jsonObj.addProperty("remail", emailInput.getText().toString());
            jsonObj.addProperty("did", AppUtils.disputeId);


            // Strip the surrounding quotes and unescape the inner ones
            final String jsonString = jsonObj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(ReportResolved.this, true, "https://api.example:8443/service/dispute/", "doReport", jsonString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        String jsonBody = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());

                        JSONObject jobjAll = new JSONObject(jsonBody);
                        final String responseCode = jobjAll.getString("responseCode");
                        if (responseCode.equals("200")) {
                            // On success the screen stays open until the user confirms this
                            // dialog. Only then are the detail screen updated and this activity
                            // closed.
                            AppUtils.showDialog(ReportResolved.this, "", getString(R.string.you_will_be_noify), getString(R.string.ok), "", false, new AppUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(int which, AlertDialog dialog) {
                                    dialog.dismiss();
                                    // Guarded because the static detail screen reference may have
                                    // been cleared. If it is null, this screen still closes.
                                    if (DisputeDetail.disputeDetail != null) DisputeDetail.disputeDetail.updateStatus("report");
                                    onBackPressed();

                                }
                            });

                            // The success log is sent as soon as the dialog is shown, not when the
                            // user confirms it.
                            new ErrorReporter().sendLog(ExtApp.getContext(), "doReport", jsonString, "", "s");
                        } else {
                            // An error keeps the form open with its text intact, so the user can
                            // correct it and resubmit.
                            final String responseMessage = jobjAll.getString("responseMessage");

                            AppUtils.showDialog(ReportResolved.this, "", responseMessage, getString(R.string.dismiss), "", false, new AppUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(int which, AlertDialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                            new ErrorReporter().sendLog(ExtApp.getContext(), "doReport", jsonString, responseCode + " - " + responseMessage, "f");
                        }
                    } catch (Exception ex) {
                        // This catches a null body and JSON parse errors, as well as a missing
                        // responseCode or responseMessage. It only logs them, and the progress
                        // dialog has already been dismissed.
                        new ErrorReporter().sendLog(ExtApp.getContext(), "doReport", jsonString, "onResponse - Exception " + ex.getMessage(), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();

                        Log.d("onFailure", "" + t.getMessage());
                        // A transport failure is reported to the user as missing internet,
                        // whatever its actual cause.
                        AppUtils.showNoInternet(ReportResolved.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "doReport", "", " Exception " + ex.getMessage(), "f");
        }
    }

    /**
     * Sends "updateDisputeStatus" with dstatus "C". The keyboard is hidden before the dialog
     * appears so it does not cover it.
     */
    public void closeDispute() {
        try {
            AppUtils.hideKeyboard(this);
            //Creating progress dialog
            final ProgressDialog progressDialog = new ProgressDialog(ReportResolved.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("rdetail", URLEncoder.encode(messageInput.getText().toString(), "UTF-8"));
            jsonObj.addProperty("dstatus", "C");
            jsonObj.addProperty("did", AppUtils.disputeId);

            // Strip the surrounding quotes and unescape the inner ones
            final String jsonString = jsonObj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            // Same endpoint as the report request. Only the action name and the payload fields
            // differ.
            apiClient.send(ReportResolved.this, true, "https://api.example:8443/service/dispute/", "updateDisputeStatus", jsonString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        String jsonBody = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());

                        JSONObject jobjAll = new JSONObject(jsonBody);
                        final String responseCode = jobjAll.getString("responseCode");
                        if (responseCode.equals("200")) {
                            final String responseData = jobjAll.getString("responseData");

                            // A local broadcast on the "refreshhome" action, with extra "message"
                            // set to "true". Receivers registered for that action in this process
                            // can refresh their data.
                            Intent i = new Intent("refreshhome");
                            i.putExtra("message", "true");
                            LocalBroadcastManager.getInstance(ReportResolved.this).sendBroadcast(i);
                            // The detail list is reloaded before this screen closes, so the
                            // dispute's new state is already shown when the user returns.
                            DisputeDetail.disputeDetail.setupList();
                            onBackPressed();

                            new ErrorReporter().sendLog(ExtApp.getContext(), "updateDisputeStatus", jsonString, "", "s");
                        } else {
                            final String responseMessage = jobjAll.getString("responseMessage");
                            AppUtils.showDialog(ReportResolved.this, "", responseMessage, getResources().getString(R.string.dismiss), "", false, new AppUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(int which, AlertDialog dialog) {
                                    dialog.dismiss();

                                }
                            });
                            new ErrorReporter().sendLog(ExtApp.getContext(), "updateDisputeStatus", jsonString, responseCode + " - " + responseMessage, "f");
                        }
                    } catch (Exception ex) {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "updateDisputeStatus", jsonString, "onResponse - Exception " + ex.getMessage(), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();

                        Log.d("onFailure", "" + t.getMessage());
                        // As in submitReport, any transport failure is presented as missing
                        // internet.
                        AppUtils.showNoInternet(ReportResolved.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // The payload is logged as empty because the failure may have happened before
            // jsonString existed.
            new ErrorReporter().sendLog(ExtApp.getContext(), "updateDisputeStatus", "", " Exception " + ex.getMessage(), "f");
        }
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onScreenExit();
        AppUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolved);
        setupViews();
    }

    /**
     * The email is checked only while its row is visible, which is report mode. In close mode only
     * the message is checked. A blank or invalid email stops validation before the message is
     * looked at, and focus moves to the email field.
     */
    public boolean validateForm() {
        if (emailLayout.getVisibility() == View.VISIBLE) {
            if (emailInput.getText().toString().trim().isEmpty() || !AppUtils.isValidEmail(emailInput.getText().toString())) {
                emailLayout.setFocusable(true);
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(getString(R.string.enter_valid_email));
                emailInput.requestFocus();
                return false;
            }
        }
        // Clears any email error left from an earlier failed attempt before the message is
        // checked.
        emailLayout.setErrorEnabled(false);
        // A whitespace-only message is treated as empty.
        if (messageInput.getText().toString().trim().isEmpty()){
            messageLayout.setEnabled(true);
            messageLayout.setError(getString(R.string.enter_message));
           return false;

        }
           return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same exit path as cancel and back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
