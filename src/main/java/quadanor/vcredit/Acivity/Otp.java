/*
 * Runs the one-time-code login step. The code reaches otpView in one of three ways: from an SMS
 * Retriever message delivered to onResult, from a local "otplogin" broadcast caught by
 * otpReceiver, or from the user typing it. The OTPListener or the Verify button then calls
 * verifyOtp, which posts the stored mobile number, device id, code, FCM id and request id as
 * "CheckOTP". On success it stores the returned session data in PreferenceStore before
 * navigateAfterLogin picks the next screen. resendOtp and startCountdown share the btnResend
 * state, keeping it disabled while a resend request or the 60-second countdown runs. initViews
 * must run after setContentView, and both receivers registered during onCreate are unregistered in
 * onDestroy.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ResultListener;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Implements ResultListener so that the SmsBroadcastReceiver created in initViews, which is handed
 * this activity through setListener, can pass the retrieved message text to onResult and its end
 * signal to onComplete.
 */
public class Otp extends AppCompatActivity implements ResultListener {
    public SmsBroadcastReceiver smsReceiver;
    /**
     * Holds the last code auto-filled by otpReceiver or onResult; verifyOtp reads otpView
     * directly, so this field only mirrors what was filled and saved.
     */
    public String OTP = "";
    public OtpTextView otpView;
    public AppCompatButton btnVerify, btnCancel;
    /**
     * Created on the UI thread by verifyOtp and dismissed by the error and failure branches of its
     * CheckOTP callback; resendOtp uses its own local dialog rather than this field.
     */
    public ProgressDialog progressDialog;
    public TextView tvErrorMsg;

    public TextView btnResend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initViews();
        // The local broadcast must use the action "otplogin" and carry the code in its "otp"
        // extra; the matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otplogin"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        // Unregistered on the application context, the same context initViews registered it on.
        getApplicationContext().unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    //This is the handler that will manager to process the broadcast intent
    public BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String message = intent.getStringExtra("otp");
                Log.d("receiver", "Got message: " + message);
                if(otpView !=null && otpView.getOTP().isEmpty()){
                    otpView.setOTP(message);
                    OTP=message;
                    PreferenceStore.saveOtp(OTP);
                    // Without a connection the code stays filled, but a non-cancelable dialog
                    // appears whose button finishes this activity.
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        AppUtils.showToast("No Internet Connection Found!...");
                        showNoInternetDialog();
                    }
                }

            } catch (Exception e) {
                ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
                errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", "", e.getMessage(), "f");
            }
        }
    };

    public ApiClient apiClient = new ApiClient();

    /**
     * Sends the entered code for checking. The request JSON combines the stored mobile number, the
     * device id from AppUtils, the text currently in otpView, the stored FCM id (empty if
     * "SETFCMID" was never saved) and the shared AppUtils.requestId. Both callers in initViews
     * check connectivity and a non-empty code first, and otpView must already be bound by
     * initViews. Exceptions before the request goes out are reported under "CheckOTP" with an
     * empty request string.
     */
    public final void verifyOtp() {

        try {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the dialog is built on the UI thread whichever thread calls this; it
            // is not cancelable by back or outside taps while waiting.
            Otp.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(Otp.this);
                    progressDialog.setMessage(getResources().getString(R.string.otp_verifying));
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
            });


            JsonObject data = new JsonObject();
            String mobile =  PreferenceStore.getMobile();
            data.addProperty("mobile", mobile);


            String deviceid =  AppUtils.getDeviceId(getApplicationContext());
            data.addProperty("deviceid", deviceid);

            String otp = otpView.getOTP();
            data.addProperty("otp", otp);

            String fcmid =  PreferenceStore.getPreferences().getString("SETFCMID", "");
            data.addProperty("fcmid", fcmid);

            String requestId = AppUtils.requestId;
            data.addProperty("requestid", requestId);

            // The entered code is saved before sending, so PreferenceStore holds it even when the
            // server rejects it; the success path saves it again.
            PreferenceStore.saveOtp(otpView.getOTP());

            // Gson's toString of an object starts with "{" and ends with "}", so the anchored
            // pattern removes nothing; for example {"otp":"123456"} passes through unchanged, and
            // the replace only turns an escaped quote inside a value into a bare quote.
            String reqStringfinal = data.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            // The callback captures this copy, so every log entry it sends carries the exact
            // request string that was posted.
            final String finalReqStringfinal = reqStringfinal;

            // Posts with action "CheckOTP"; the callback decides the outcome from both the HTTP
            // status and the body's own responseCode, and each branch logs the request with status
            // "s" or "f".
            apiClient.send(Otp.this, false, "https://api.lending-service.example:8443/ws/login/", "CheckOTP", finalReqStringfinal, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    try {
                        ErrorReporter errorReporter;
                        String message = "";
                        // Only HTTP 200 reaches the body check; every other status, including
                        // other 2xx codes, goes to the else branch further down.
                        if (response.code() == 200) {
                            String respon = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObj = new JSONObject(respon);
                            String responseCode = jsonObj.getString("responseCode");

                            if (responseCode.equals("200")) {

                                // The optional "extra" object has its own try, so a malformed
                                // entry is printed and skipped while login continues; each present
                                // key overwrites the preference of the same name, except "banner",
                                // which is stored as "bannerUrl".
                                if (jsonObj.has("extra")) {
                                    try {
                                        JSONObject json = jsonObj.getJSONObject("extra");
                                        if (json.has("contactemail")) {
                                            String contactemail = json.getString("contactemail");
                                            SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
                                            editor.putString("contactemail", contactemail).commit();
                                        }
                                        if (json.has("faqurl")) {
                                            String faqurl = json.getString("faqurl");
                                            SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
                                            editor.putString("faqurl", faqurl).commit();
                                        }
                                        if (json.has("banner")) {
                                            String banner = json.getString("banner");
                                            // A banner that is empty or the literal text "null" is
                                            // ignored, keeping whatever bannerUrl was stored
                                            // before.
                                            if (banner != null && !banner.isEmpty() && !banner.equals("null")) {
                                                SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
                                                editor.putString("bannerUrl", banner).commit();
                                            }
                                        }
                                        if (json.has("help")) {
                                            String help = json.getString("help");
                                            SharedPreferences.Editor editor = PreferenceStore.getPreferences().edit();
                                            editor.putString("help", help).commit();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // From here the keys are required: a missing "responseData",
                                // "pFlage", "usercode" or "to" throws JSONException, which the
                                // outer catch reports with an "onResponse Exception -" prefix.
                                JSONObject jsonObjectData = jsonObj.getJSONObject("responseData");
                                String pFlage = jsonObjectData.getString("pFlage");
                                // When pFlage is "1", a "policy" object must be present; it is
                                // stored both in PreferenceStore and in the static
                                // AppUtils.policyData, and the flag is set to "1". Any other
                                // pFlage value only sets the flag to "0".
                                if (pFlage.equals("1")) {
                                    String policyData = jsonObjectData.getJSONObject("policy").toString();
                                    PreferenceStore.savePolicy(policyData);
                                    PreferenceStore.setPolicyFlag("1");
                                    AppUtils.policyData = jsonObjectData.getJSONObject("policy").toString();

                                } else
                                    PreferenceStore.setPolicyFlag("0");
                                String usercode = jsonObjectData.getString("usercode");

                                // User code, entered code and "to" are stored before
                                // navigateAfterLogin runs; that method logs the stored user code.
                                PreferenceStore.saveUserCode(usercode);
                                PreferenceStore.saveOtp(otpView.getOTP());
                                PreferenceStore.saveTo(jsonObjectData.getString("to"));

                                // Records a "login" analytics event carrying the current date and
                                // device id.
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Otp.this);
                                Bundle bundle = new Bundle();
                                bundle.putString("date", AppUtils.getCurrentDate());
                                bundle.putString("deviceId",  AppUtils.getDeviceId(Otp.this));
                                mFirebaseAnalytics.logEvent("login", bundle);
                                // Passes true so the destination follows the stored user status;
                                // the success log is sent after navigation has started.
                                navigateAfterLogin(true);
                                message = "";
                                errorReporter = new ErrorReporter();
                                errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", finalReqStringfinal, message, "s");
                            } else {
                                // Body code other than "200": the dialog is dismissed, the
                                // server's responseMessage is shown in an error dialog, and the
                                // entered code is cleared.
                                Otp.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                                String errorMessage = jsonObj.getString("responseMessage");
                                message = errorMessage;
                                // Clearing the view lets otpReceiver and onResult fill a later
                                // code, since both only write into an empty view.
                                otpView.setOTP("");
                                showErrorDialog(message);
                                AppUtils.hideKeyboard(Otp.this);

                                errorReporter = new ErrorReporter();
                                errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", finalReqStringfinal, message, "f");
                            }
                        } else {
                            Otp.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            // For a 2xx status other than 200 (say 201) the body is read; for a
                            // non-2xx status (say 401) the error body is read. Either one must be
                            // JSON with responseCode and responseMessage, or the catch below takes
                            // over.
                            String respon = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
                            Log.d("onResponse", "" + respon);
                            JSONObject jsonObj = new JSONObject(respon);
                            jsonObj.getString("responseCode");
                            String errorMessage = jsonObj.getString("responseMessage");
                            message = errorMessage;
                            otpView.setOTP("");
                            showErrorDialog(message);
                            AppUtils.hideKeyboard(Otp.this);

                            errorReporter = new ErrorReporter();
                            errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", finalReqStringfinal, message, "f");
                        }
                    } catch (Exception e) {
                        // Parse errors and null bodies land here and are reported with an
                        // "onResponse Exception -" prefix.
                        ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
                        errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", finalReqStringfinal, ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("onResponse Exception -")), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        // Transport failure: the progress dialog is dismissed, the no-internet
                        // dialog (whose button finishes this activity) is shown, and the
                        // throwable's message is logged.
                        Otp.this.runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        showNoInternetDialog();
                        ErrorReporter errorReporter = new ErrorReporter();
                        errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", finalReqStringfinal, t.getMessage(), "f");
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
                        errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", finalReqStringfinal, ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("onFailure Exception -")), "f");
                    }

                }
            });


        } catch (Exception e) {
            ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
            errorReporter.sendLog(ExtApp.getInstance(), "CheckOTP", "", e.getMessage(), "f");
        }
    }

    /**
     * Shows msg in a non-cancelable alert with a single dismiss button; an exception while
     * building or showing it is ignored, so no dialog appears in that case.
     */
    public void showErrorDialog(String msg) {


        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Otp.this);
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.error));
            dialog.setMessage(msg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogReconnect, int which) {
                    dialogReconnect.dismiss();

                }
            });

            dialog.show();


        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // Leaves for Login: resets ActivityHelper, hides the keyboard, starts Login and finishes.
        // The Cancel button uses the same path.
        ActivityHelper.reset();
        AppUtils.hideKeyboard(Otp.this);
        startActivity(new Intent(Otp.this, Login.class));
        finish();
    }

    public void startSmsListener() {

        // Starts the Play services SMS Retriever. A matching message arrives later as an
        // SMS_RETRIEVED_ACTION broadcast to smsReceiver, which initViews registers before calling
        // this. Both listeners only log, so if the start fails the code must come by typing or
        // local broadcast.
        SmsRetrieverClient client = SmsRetriever.getClient(this);

        Task<Void> task = client.startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                Log.d("SmsBroadcastReceiver", "onSuccess -startSMSListener");
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("SmsBroadcastReceiver", "onFailure -startSMSListener");
                // Failed to start retriever
            }
        });

    }

    public final void navigateAfterLogin(final boolean b) {
        // Chooses the next screen after login. With the flag true, status "-1" opens Register and
        // "1" opens MainActivity; any other status returns early without finish(), leaving this
        // screen open. With the flag false it goes back to Login. The only call here passes true.
        try {

            Log.d("usercodepassword", "Mobile - " + PreferenceStore.getMobile() + "\nUsercode - "
                    + PreferenceStore.getUserCode());
            if (b) {
                if (PreferenceStore.getUserStatus().equals("-1")) {
                    startActivity(new Intent(Otp.this, Register.class));
                    AppUtils.hideKeyboard(Otp.this);
                } else if (PreferenceStore.getUserStatus().equals("1")) {
                    startActivity(new Intent(Otp.this, MainActivity.class));
                    AppUtils.hideKeyboard(Otp.this);
                } else {
                    return;
                }


            } else {
                startActivity(new Intent(Otp.this, Login.class));
                AppUtils.hideKeyboard(Otp.this);
            }
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String str) {
        Log.d("SmsBroadcastReceiver", "onOtpReceived -" + str);
        // Keeps the first six digits of the message: for "123456 is your code 9Xy" the digit
        // filter gives "1234569" and the substring gives "123456". The result fills otpView only
        // if it is empty and is saved; verification is not started here.
        String code = str.replaceAll("[^0-9]", "").substring(0, 6);
        if (code.length() <= 6) {
            if (otpView != null && otpView.getOTP().isEmpty()) {
                otpView.setOTP(code);
                OTP = code;
                PreferenceStore.saveOtp(OTP);
                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    AppUtils.showToast("No Internet Connection Found!...");
                    showNoInternetDialog();
                }
            }
        }


        Log.d("SmsBroadcastReceiver", "onOtpReceived -" + code);

    }

    @Override
    public void onComplete() {
        // Only logs; the retriever is not restarted, so a later code has to come from the local
        // broadcast or from typing.
        Log.d("SmsBroadcastReceiver", "onOtpTimeout");
    }


    public void showNoInternetDialog() {
        // Shows a non-cancelable dialog whose single button finishes this activity; unlike
        // onBackPressed it does not start Login. Receivers, callbacks and click handlers all call
        // it when offline.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Otp.this);
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.internet_connetion));
            String msg = getResources().getString(R.string.no_internet_msg);
            dialog.setMessage(msg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogReconnect, int which) {
                    finish();
                    dialogReconnect.dismiss();
                }
            });

            dialog.show();


        } catch (Exception e) {
            ExceptionFormatter.logWithMessage(e, ExceptionFormatter.builder("Show Dialog: "), "");
        }

    }


    /**
     * Requests a new code with action "resendOTP", sending the stored mobile number, the shared
     * request id and a device id read straight from Settings.Secure.ANDROID_ID rather than through
     * AppUtils.getDeviceId as verifyOtp does. The resend button, disabled by its click handler, is
     * re-enabled on a rejected or unparsable response, while success restarts the countdown.
     */
    public final void resendOtp() {
        try {
            // This local final dialog shadows the field, so this callback dismisses only its own
            // dialog and leaves verifyOtp's alone.
            final ProgressDialog progressDialog = new ProgressDialog(Otp.this);
            progressDialog.setMessage(getResources().getString(R.string.resending_otp));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            AppUtils.hideKeyboard(Otp.this);
            JsonObject data = new JsonObject();
            String mobile =  PreferenceStore.getMobile();
            data.addProperty("mobile", mobile);
            data.addProperty("requestid", AppUtils.requestId);

            String deviceid =  Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            data.addProperty("deviceid", deviceid);


            // Same normalisation as verifyOtp; Gson output passes through unchanged.
            String reqStringfinal = data.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            final String finalReqStringfinal = reqStringfinal;
            apiClient.send(this, false, "https://api.lending-service.example:8443/ws/login/", "resendOTP", finalReqStringfinal, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // Dismissed first, so every branch below leaves the screen usable.
                        progressDialog.dismiss();
                        String message = "";
                        if (response.code() == 200) {
                            String respon = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObj = new JSONObject(respon);
                            String code = jsonObj.getString("responseCode");
                            message = jsonObj.getString("responseMessage");

                            // Success clears the entered code so a newly arriving SMS can fill it,
                            // and restarts the 60-second countdown that keeps resend disabled.
                            if (code.equals("200")) {
                                ErrorReporter errorReporter = new ErrorReporter();
                                errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", finalReqStringfinal, message, "s");
                                otpView.setOTP("");
                                startCountdown();
                            } else {
                                // Rejection: the message is shown as a toast and in tvErrorMsg,
                                // and resend is enabled at once.
                                ErrorReporter errorReporter = new ErrorReporter();
                                errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", finalReqStringfinal, message, "f");
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                tvErrorMsg.setText(message);
                                enableResend();
                            }
                        } else {
                            // Resend is enabled before parsing, so it stays usable even when the
                            // body is not JSON and the catch runs.
                            enableResend();
                            String respon = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
                            Log.d("onResponse", "" + respon);
                            JSONObject jsonObj = new JSONObject(respon);
                            jsonObj.getString("responseCode");
                            String errorMessage = jsonObj.getString("responseMessage");
                            message = errorMessage;
                            tvErrorMsg.setText(message);
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            ErrorReporter errorReporter = new ErrorReporter();
                            errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", finalReqStringfinal, message, "f");
                        }
                    } catch (Exception e) {
                        ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
                        errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", finalReqStringfinal, ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("onResponse - Exception - ")), "f");
                        enableResend();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        // Transport failure: shows the no-internet dialog, whose button finishes
                        // this activity, dismisses the progress dialog and logs with an "onFailure
                        // - " prefix.
                        showNoInternetDialog();
                        progressDialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                        ErrorReporter errorReporter = new ErrorReporter();
                        errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", finalReqStringfinal, "onFailure - " + t.getMessage(), "f");
                    } catch (Exception e) {
                        ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
                        errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", finalReqStringfinal, ExceptionFormatter.withMessage(e, ExceptionFormatter.builder("onFailure Exception - ")), "f");
                    }

                }
            });

        } catch (Exception e) {
            ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
            errorReporter.sendLog(ExtApp.getInstance(), "resendOTP", "", e.getMessage(), "f");
        }

    }

    /**
     * The SMS receiver is registered before startSmsListener, so the retrieved-SMS broadcast has a
     * listener once the retriever starts. It is registered on the application context and is
     * unregistered in onDestroy.
     */
    public void initViews() {

        // The receiver reports back through this activity's onResult and onComplete.
        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.setListener(this);
        // set the intent filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);

        // finally register the broadcast receiver with the application context
        getApplicationContext().registerReceiver(smsReceiver, intentFilter);
        startSmsListener();

        // findViewById needs the layout already set, which onCreate does before calling initViews.
        otpView = findViewById(R.id.otp_view);
        btnVerify = findViewById(R.id.btnVerify);
        btnResend = findViewById(R.id.btnResend);
        btnCancel = findViewById(R.id.btnCancle);
        tvErrorMsg = findViewById(R.id.tvErrorMsg);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the empty check, so without a connection the
                // dialog shows even when no code has been entered.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    if (otpView.getOTP().isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.enter_otp));
                    } else {
                        verifyOtp();
                    }
                } else
                    showNoInternetDialog();


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot send another request; resendOtp's outcomes
                // or the countdown enable it again.
                disableResend();
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    resendOtp();
                } else {
                    showNoInternetDialog();
                }
            }
        });

        // On completion the code is saved and verified at once; the network check repeats here, so
        // an offline completion gets a toast and the no-internet dialog instead of a request.
        otpView.setOtpListener(new OTPListener() {
            @Override
            public void onOTPComplete(String otp) {
                // fired when user has entered the OTP fully.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    if (otpView.getOTP().isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.enter_otp));
                    } else {
                        PreferenceStore.saveOtp(otp);
                        verifyOtp();
                    }
                } else {
                    AppUtils.showToast("No Internet Connection Found!...");
                    showNoInternetDialog();
                }

            }

            @Override
            public void onInteractionListener() {
                // fired when user types something in the Otpbox
            }
        });
        // Starts the first countdown, so resend is unavailable for the first 60 seconds on this
        // screen.
        startCountdown();

    }

    public void disableResend() {
        try {

            // Clears focusable, focusable-in-touch, clickable and enabled together and greys the
            // text, so the label cannot be triggered by touch or focus.
            btnResend.setFocusable(false);
            btnResend.setFocusableInTouchMode(false);
            btnResend.setClickable(false);
            btnResend.setEnabled(false);
            btnResend.setTextColor(getResources().getColor(R.color.gray));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableResend() {
        try {
            // Restores the "Resend OTP" label that the countdown ticks replaced.
            btnResend.setText("Resend OTP");
            btnResend.setFocusable(true);
            btnResend.setFocusableInTouchMode(true);
            btnResend.setClickable(true);
            btnResend.setEnabled(true);
            btnResend.setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCountdown() {
        // Runs for 60000 ms with a tick every 1000 ms. Each tick disables resend again and shows
        // the whole seconds left, padded to two digits: 45000 ms gives "Resend in 45 Second" and
        // 5000 ms gives "Resend in 05 Second". onFinish enables resend.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millis) {
                disableResend();
                btnResend.setText("Resend in " + String.format("%02d", millis / 1000) + " Second");
            }

            @Override
            public void onFinish() {
                enableResend();
            }
        }.start();
    }
}
