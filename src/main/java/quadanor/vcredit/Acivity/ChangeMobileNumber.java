/*
 * Collects the current and new mobile numbers, validates them, and posts them to changeNumber. On
 * success it stores both numbers and the returned rid in static fields, which ChangeMobileNoOtp
 * reads for resend and verification, and then opens that screen. This activity stays underneath
 * and closes itself when ChangeMobileNoOtp broadcasts "changemobileotp" after a successful
 * verification.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import shared.util.text.format.ExceptionFormatter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Response;

import quadanor.vcredit.R;

public class ChangeMobileNumber extends AppCompatActivity {
    public Toolbar toolbar;
    public EditText oldNumberInput;
    public EditText newNumberInput;
    public Button getOtpButton;
    public TextInputLayout oldNumberLayout;
    public TextInputLayout newNumberLayout;
    /**
     * Holds the Get OTP button that the click handler disabled; requestOtp re-enables it.
     */
    public View pendingView;
    /**
     * These static fields are the hand-off to ChangeMobileNoOtp. They keep their values for the
     * life of the process, not just for one activity instance.
     */
    public static String oldMobileNo = "";
    public static String newMobileNo = "";
    /**
     * Filled only when changeNumber succeeds, from responseData.rid; until then it keeps any
     * earlier value.
     */
    public static String requestId = "";
    /**
     * Registered in onCreate for the local "changemobileotp" broadcast and unregistered in
     * onDestroy; receiving it finishes this screen.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ChangeMobileNumber.this.finish();
            } catch (Exception e) {
                ExceptionFormatter.reporter(e).sendLog(ChangeMobileNumber.this, "CheckOTP", "", e.getMessage(), "f");
            }

        }
    };
    public ApiClient apiClient = new ApiClient();

    @Override
    public void onBackPressed() {
        ActivityHelper.onBack();
        AppUtils.hideKeyboard(ChangeMobileNumber.this);
        ChangeMobileNumber.this.finish();
    }

    /**
     * The numbers are copied into the static fields before the request is sent, so they hold the
     * latest input even if the request fails. The progress dialog is non-cancelable and is
     * dismissed in every callback branch.
     */
    public final void requestOtp() {

        try {
            final ProgressDialog dialog = new ProgressDialog(ChangeMobileNumber.this);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            JsonObject jsonObject = new JsonObject();
            oldMobileNo = oldNumberInput.getText().toString();
            newMobileNo = newNumberInput.getText().toString();

            jsonObject.addProperty("oldno", oldNumberInput.getText().toString());
            jsonObject.addProperty("newno", newNumberInput.getText().toString());

            // strip the surrounding quotes and unescape the inner ones
            final String requestBody = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(ChangeMobileNumber.this, true, "https://api.service.example:8443/ws/login/", "changeNumber", requestBody, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {

                        // The HTTP status is not checked here. For an unsuccessful Retrofit
                        // response body() is null, so the call throws and the catch shows the
                        // generic something-went-wrong toast.
                        String responseBodyString = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());
                        JSONObject jsonObject1 = new JSONObject(responseBodyString);

                        String responseCode = jsonObject1.getString("responseCode");
                        if (responseCode.equals("200")) {
                            // responseData is a string field holding JSON, so it is parsed a
                            // second time to reach rid.
                            String data = jsonObject1.getString("responseData");
                            JSONObject jsonObject2 = new JSONObject(data);
                            String rid = jsonObject2.getString("rid");
                            requestId = rid;
                            new ErrorReporter().sendLog(ChangeMobileNumber.this, "changeNumber", requestBody, "", "s");
                            dialog.dismiss();
                            // This activity is not finished here; it stays on the back stack until
                            // the finish broadcast arrives.
                            Intent intent = new Intent(ChangeMobileNumber.this, ChangeMobileNoOtp.class);
                            startActivity(intent);
                        } else {
                            String msg = jsonObject1.getString("responseMessage");

                            // A business failure is shown both as an alert and as a toast with the
                            // same server message, and the response code is added to the log
                            // entry.
                            AppUtils.showAlert(ChangeMobileNumber.this, "", msg,
                                    getResources().getString(R.string.dismiss), "", false, new AppUtils.ConfirmListener() {
                                        @Override
                                        public void onConfirm(int i, AlertDialog alertDialog1) {
                                            alertDialog1.dismiss();
                                        }
                                    });
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            new ErrorReporter()
                                    .sendLog(ChangeMobileNumber.this, "changeNumber", requestBody,
                                            responseCode + " - " + msg, "f");
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                        new ErrorReporter()
                                .sendLog(ChangeMobileNumber.this, "addSubUser", requestBody,
                                        ExceptionFormatter.format(ex, new StringBuilder("onResponse - Exception ")), "f");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        dialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Runs once send returns, regardless of whether a response has arrived. If an
            // exception is thrown earlier, this line is skipped and the button stays disabled.
            pendingView.setEnabled(true);
        } catch (Exception ex) {

            ExceptionFormatter
                    .reporter(ex)
                    .sendLog(ChangeMobileNumber.this, "addSubUser", "",
                            ExceptionFormatter.format(ex, new StringBuilder(" Exception ")), "f");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_number);

        // The receiver is registered before initViews so the finish broadcast is handled for the
        // whole lifetime of the screen.
        androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(ChangeMobileNumber.this)
                .registerReceiver(finishReceiver, new IntentFilter("changemobileotp"));
        initViews();
    }


    @Override
    public void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(ChangeMobileNumber.this)
                .unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the old number first, then the new one, and stops at the first problem: it shows the
     * error on that field's layout, focuses the input, and returns false. A number must be at
     * least 10 characters after trimming, so " 123456789 " fails with the ten-digit message, while
     * longer values pass.
     */
    public boolean validateInputs() {

        if (ExceptionFormatter.isEmpty(oldNumberInput)) {
            oldNumberLayout.setFocusable(true);
            oldNumberLayout.setErrorEnabled(true);
            oldNumberLayout.setError(getResources().getString(R.string.enter_current_mobile_number));
            oldNumberInput.requestFocus();
            return false;
        } else {

            // Any earlier error is cleared before the length check, so a fixed field stops showing
            // a stale message.
            oldNumberLayout.setErrorEnabled(false);

            if (oldNumberInput.getText().toString().trim().length() >= 10) {

                oldNumberLayout.setErrorEnabled(false);
            } else {
                oldNumberLayout.setFocusable(true);
                oldNumberLayout.setErrorEnabled(true);
                oldNumberLayout.setError(getResources().getString(R.string.mobile_length_tendigit));
                oldNumberInput.requestFocus();
                return false;
            }


            if (ExceptionFormatter.isEmpty(newNumberInput)) {
                newNumberLayout.setFocusable(true);
                newNumberLayout.setErrorEnabled(true);
                newNumberLayout.setError(getResources().getString(R.string.enter_new_mobile_number));
                newNumberInput.requestFocus();
                return false;
            } else {

                newNumberLayout.setErrorEnabled(false);

                if (newNumberInput.getText().toString().trim().length() >= 10) {

                    newNumberLayout.setErrorEnabled(false);
                } else {
                    newNumberLayout.setFocusable(true);
                    newNumberLayout.setErrorEnabled(true);
                    newNumberLayout.setError(getResources().getString(R.string.mobile_length_tendigit));
                    newNumberInput.requestFocus();
                    return false;
                }

            }
        }
        return true;
    }

    public void initViews() {
        try {
            toolbar = (Toolbar) ChangeMobileNumber.this.findViewById(R.id.toolbar);
            oldNumberLayout = (TextInputLayout) findViewById(R.id.textInputContactNo);
            newNumberLayout = (TextInputLayout) findViewById(R.id.textInputContactNo1);
            oldNumberInput = (EditText) findViewById(R.id.etContactNo);
            newNumberInput = (EditText) findViewById(R.id.etContactNo1);


            getOtpButton = (Button) findViewById(R.id.btnGetOTP);

            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_change_mobile_number));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getOtpButton.setOnClickListener(new View.OnClickListener() {
                // Pressing the button runs validation, then the connectivity check, and only then
                // disables the button and sends the request.
                public void onClick(View view) {
                    //Go to OTP
                    if (validateInputs()) {
                        if (AppUtils.isConnected(getApplicationContext())) {
                            AppUtils.hideKeyboard(ChangeMobileNumber.this);
                            // The clicked button is stored so requestOtp can re-enable it after
                            // dispatching the request.
                            pendingView = view;
                            view.setEnabled(false);
                            requestOtp();
                        } else {
                            // Offline, the shared AppUtils dialog is used and the button stays
                            // enabled, since it was not yet disabled.
                            AppUtils.showNoInternetDialog(ChangeMobileNumber.this);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
