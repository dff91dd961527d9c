/*
 * Runs the OTP step of a mobile number change: the user types the code, or it is filled in from an
 * SMS Retriever message (via SmsBroadcastReceiver calling onResult) or from a local
 * "otpchangenumber" broadcast. Verification posts the code with ChangeMobileNumber.requestId to
 * CheckCNOTP. On success it broadcasts "changemobileotp" so ChangeMobileNumber closes itself,
 * clears the stored login mobile, token and user id, and opens Login. Resend posts the old and new
 * numbers held in ChangeMobileNumber's static fields again and restarts a 60-second countdown on
 * the resend button, so ChangeMobileNumber must have filled those fields before this screen
 * starts.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.ResultListener;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;
import shared.util.text.format.ExceptionFormatter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import in.aabhasjindal.otptextview.OtpTextView;

import org.json.JSONObject;

import retrofit2.Response;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Implements ResultListener so that the SmsBroadcastReceiver created in initViews can hand the
 * retrieved SMS text to onResult and report its timeout through onComplete.
 */
public class ChangeMobileNoOtp extends AppCompatActivity implements ResultListener {


    public Toolbar toolbar;
    public OtpTextView otpView;
    public SmsBroadcastReceiver smsReceiver;
    public TextView errorMessageView,resendButton;
    /**
     * Holds the last auto-filled code, which is also persisted through PreferenceStore.setOtp;
     * verifyOtp reads the code from otpView, not from this field.
     */
    public String otp="";
    public AppCompatButton verifyButton, cancelButton;
    public ProgressDialog progressDialog;
    public ApiClient apiClient = new ApiClient();
    /**
     * Kept in a field so that onDestroy can cancel the countdown; each call to startResendTimer
     * replaces it.
     */
    private CountDownTimer resendTimer;

    /**
     * Receives local "otpchangenumber" broadcasts whose "otp" extra carries the code; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver otpReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String value=intent.getStringExtra("otp");
                Log.d("receiver", "Got message: " +value);
                if(otpView!=null) {
                    // The code is filled in only when the box is empty, so a broadcast never
                    // overwrites digits the user has already typed.
                    if (otpView.getOTP().isEmpty()) {
                        otpView.setOTP(value);
                        otp=value;
                        PreferenceStore.setOtp(otp);
                        // Filling the box does not verify it by itself, but being offline is
                        // reported straight away because verification would fail anyway.
                        if (!AppUtils.isConnected(getApplicationContext())) {
                            showNoInternetDialog();
                        }
                    }
                }

            }catch (Exception e){
                ExceptionFormatter.reporter(e).sendLog(ExtApp.getContext(), "CheckOTP", "", e.getMessage(), "f");
            }

        }
    };

    /**
     * Requests a new code for the same pair of numbers. A request counts as a success only when
     * the HTTP status is 200 and the body's responseCode string is also "200". Every failure path
     * calls enableResendButton, because the click handler disabled the button before calling this
     * method.
     */
    public final void resendOtp() {
        try {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.resending_otp));
            dialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("oldno", ChangeMobileNumber.oldMobileNo);
            jsonObject.addProperty("newno", ChangeMobileNumber.newMobileNo);
            // strip the surrounding quotes and unescape the inner ones
            final String requestBody = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(ChangeMobileNoOtp.this, false, "https://api.service.example:8443/ws/login/", "changeNumber", requestBody, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        dialog.dismiss();
                        // A 200 status can still carry a business failure, so the JSON
                        // responseCode is checked separately in the next branch.
                        if (response.raw().code() == 200) {

                            String responseBodyString = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObject1 = new JSONObject(responseBodyString);

                            String responseCode = jsonObject1.getString("responseCode");
                            String message = jsonObject1.getString("responseMessage");
                            if (responseCode.equals("200")) {
                                new ErrorReporter().sendLog(ExtApp.getContext(), "signin", requestBody, message, "s");
                                // Clears the box so the receivers, which fill only an empty box,
                                // can insert the new code.
                                otpView.setOTP("");
                                // The button stays disabled from the click, and the fresh
                                // 60-second countdown re-enables it when it ends.
                                startResendTimer();
                            } else {
                                enableResendButton();
                                new ErrorReporter().sendLog(ExtApp.getContext(), "signin", requestBody, message, "f");
                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                                errorMessageView.setText(message);
                            }
                        } else {
                            enableResendButton();
                            // For a non-200 status the message is read from errorBody. If that
                            // body is not JSON with responseCode and responseMessage, the parse
                            // throws and the catch below re-enables the button.
                            String responseBodyString = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
                            Log.d("onResponse", "" + responseBodyString);
                            JSONObject jsonObject1 = new JSONObject(responseBodyString);

                            String responseCode = jsonObject1.getString("responseCode");
                            String message = jsonObject1.getString("responseMessage");
                            errorMessageView.setText(message);
                            Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_LONG).show();
                            new ErrorReporter().sendLog(ExtApp.getContext(), "signin", requestBody, message, "f");
                        }
                    } catch (Exception ex) {
                        enableResendButton();
                        ExceptionFormatter
                                .reporter(ex)
                                .sendLog(ExtApp.getContext(), "signin", requestBody,
                                        ExceptionFormatter.format(ex, new StringBuilder("onResponse - Exception - ")), "f");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        // This dialog's only button finishes the activity, so a network failure
                        // during resend ends the OTP screen once the dialog is dismissed.
                        showNoInternetDialog();
                        dialog.dismiss();
                        enableResendButton();
                        Log.d("onFailure", "" + t.getMessage());
                        new ErrorReporter().sendLog(ExtApp.getContext(), "signin", requestBody, "onFailure - " + t.getMessage(), "f");
                    }catch (Exception ex)
                    {
                        ExceptionFormatter.reporter(ex).sendLog(ExtApp.getContext(), "signin",requestBody,ExceptionFormatter.format(ex, new StringBuilder("onFailure Exception - ")),"f");
                    }
                }
            });

        }catch (Exception e)
        {
            ExceptionFormatter.reporter(e).sendLog(ExtApp.getContext(), "signin", "", e.getMessage(), "f");
        }

    }



    /**
     * Starts the Play services SMS Retriever, which waits for a single matching SMS and delivers
     * it as an SMS_RETRIEVED broadcast to smsReceiver. That receiver must already be registered,
     * which is why initViews registers it first. Both the success and failure results are only
     * logged.
     */
    public void startSmsListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();


        task.addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                Log.d("SmsBroadcastReceiver", "onSuccess -startSMSListener" );
            }
        });
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("SmsBroadcastReceiver", "onFailure -startSMSListener" );

            }
        });

    }


    /**
     * Verifies the code currently in otpView against the request id that ChangeMobileNumber
     * stored. The progress dialog is created on the UI thread and kept in the progressDialog field
     * so that each callback branch can dismiss it.
     */
    public final void verifyOtp() {
        try {
            ChangeMobileNoOtp.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(ChangeMobileNoOtp.this);
                    progressDialog.setMessage(getResources().getString(R.string.otp_verifying));
                    progressDialog.show();
                }
            });
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("otp", otpView.getOTP());
            jsonObject.addProperty("rid", ChangeMobileNumber.requestId);

            final String requestBody = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(ChangeMobileNoOtp.this, true, "https://api.service.example:8443/ws/login/", "CheckCNOTP", requestBody, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        if (response.raw().code() == 200) {

                            String responseBodyString = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObject1 = new JSONObject(responseBodyString);

                            String responseCode = jsonObject1.getString("responseCode");
                            // On success the order matters: the broadcast closes
                            // ChangeMobileNumber, the cleared credentials force a fresh sign-in
                            // with the new number, and this screen finishes before Login is
                            // opened.
                            if (responseCode.equals("200")) {
                                new ErrorReporter().sendLog(ExtApp.getContext(), "CheckCNOTP", requestBody, "", "s");
                                // The "changemobileotp" action matches the finishReceiver that
                                // ChangeMobileNumber registers, which closes that screen.
                                Intent intent = new Intent("changemobileotp");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                PreferenceStore.setLoginMobile("");
                                PreferenceStore.setLoginToken("");
                                PreferenceStore.setLoginUserId("");
                                AppUtils.hideKeyboard(ChangeMobileNoOtp.this);
                                progressDialog.dismiss();
                                finish();
                                startActivity(new Intent(ChangeMobileNoOtp.this, Login.class));

                            } else {
                                ChangeMobileNoOtp.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });

                                String errorMsg = jsonObject1.getString("responseMessage");
                                // A rejected code is cleared so the user can type it again or have
                                // a new one auto-filled.
                                otpView.setOTP("");


                                showErrorDialog(errorMsg);
                                AppUtils.hideKeyboard(ChangeMobileNoOtp.this);

                                new ErrorReporter().sendLog(ExtApp.getContext(), "CheckCNOTP", requestBody, errorMsg, "f");

                            }
                        } else {
                            ChangeMobileNoOtp.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            });
                            String responseBodyString = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
                            Log.d("onResponse", "" + responseBodyString);
                            JSONObject jsonObject1 = new JSONObject(responseBodyString);

                            String responseCode = jsonObject1.getString("responseCode");
                            String errorMsg = jsonObject1.getString("responseMessage");
                            // Non-200 statuses are handled like a rejected code: the box is
                            // cleared and the server's responseMessage is shown in the error
                            // dialog.
                            otpView.setOTP("");
                            showErrorDialog(errorMsg);
                            AppUtils.hideKeyboard(ChangeMobileNoOtp.this);

                            new ErrorReporter().sendLog(ExtApp.getContext(), "CheckCNOTP", requestBody, errorMsg, "f");
                        }
                    } catch (Exception ex) {

                        ExceptionFormatter.reporter(ex)
                                .sendLog(ExtApp.getContext(), "CheckCNOTP", requestBody,
                                        ExceptionFormatter.format(ex, new StringBuilder("onResponse Exception -")), "f");

                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        // The dismiss is posted to the UI thread because the thread this callback
                        // runs on is not assumed.
                        ChangeMobileNoOtp.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        // The no-internet dialog finishes this activity when it is dismissed, so a
                        // failed verification call ends the OTP step.
                        showNoInternetDialog();

                        new ErrorReporter().sendLog(ExtApp.getContext(), "CheckCNOTP", requestBody, t.getMessage(), "f");

                        Log.d("onFailure", "" + t.getMessage());
                    }catch (Exception ex)
                    {
                        ExceptionFormatter
                                .reporter(ex)
                                .sendLog(ExtApp.getContext(), "CheckCNOTP", requestBody,
                                        ExceptionFormatter.format(ex, new StringBuilder("onFailure Exception -")) , "f");
                    }
                }
            });
        }catch (Exception e)
        {
            ExceptionFormatter.reporter(e).sendLog(ExtApp.getContext(), "CheckCNOTP", "", e.getMessage(), "f");
        }

    }

    /**
     * Shows a non-cancelable alert that only its Dismiss button closes; the screen stays open, and
     * any exception while building the dialog is ignored.
     */
    public void showErrorDialog(String msg) {
        try {
            AlertDialog dialog = (AlertDialog) new AlertDialog.Builder(ChangeMobileNoOtp.this).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.error));
            dialog.setMessage(msg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
            dialog.show();
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onBack();
        AppUtils.hideKeyboard(ChangeMobileNoOtp.this);
        // The keyboard is hidden before the activity finishes so it does not stay on screen over
        // the previous screen.
        ChangeMobileNoOtp.this.finish();
    }

    /**
     * Shows a non-cancelable alert whose only button hides the keyboard and finishes the activity,
     * so every caller effectively ends the OTP screen. Exceptions while building the dialog are
     * only logged.
     */
    public void showNoInternetDialog() {
        try {
            AlertDialog dialoggg = (AlertDialog) new AlertDialog.Builder(ChangeMobileNoOtp.this).create();
            dialoggg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialoggg.setCancelable(false);
            dialoggg.setTitle(getResources().getString(R.string.internet_connetion));
            String msg = getResources().getString(R.string.no_internet_msg);
            dialoggg.setMessage(msg);
            dialoggg.setIcon(android.R.drawable.ic_dialog_alert);
            dialoggg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.hideKeyboard(ChangeMobileNoOtp.this);
                            ChangeMobileNoOtp.this.finish();
                            dialog.dismiss();
                        }

                    });
            dialoggg.show();
        } catch (Exception ex) {
            ExceptionFormatter.log(ex, new StringBuilder("Show Dialog: "), "");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_otp);
        // initViews looks up views from the layout, so it must run after setContentView.
        initViews();
        androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(ChangeMobileNoOtp.this)
                .registerReceiver(otpReceiver, new IntentFilter("otpchangenumber"));
    }



    @Override
    public void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching the resend button after the
        // activity is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(ChangeMobileNoOtp.this)
                .unregisterReceiver(otpReceiver);
        // smsReceiver was registered on the application context in initViews, so it has to be
        // unregistered there as well; otherwise it would outlive this activity.
        getApplicationContext().unregisterReceiver(smsReceiver);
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
     * 6000 * 10 gives a 60000 ms countdown with one tick per second. A tick with 59400 ms left
     * shows "Resend in 59 Second", and 5000 ms left shows "05" because of the %02d format. Each
     * tick disables the button again, and onFinish re-enables it with its normal label.
     */
    public void startResendTimer() {
        resendTimer = new CountDownTimer(6000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                disableResendButton();
                resendButton.setText(new StringBuilder()
                        .append ("Resend in ")
                        .append(String.format("%02d", millisUntilFinished / 1000))
                        .append(" Second")
                        .toString());
            }

            @Override
            public void onFinish() {
                enableResendButton();
            }
        }.start();
    }

    /**
     * Restores the resend label, the clickable, focusable and enabled flags, and the primary
     * color. Exceptions, such as those raised before the views are set, are only printed.
     */
    public void enableResendButton() {
        try {
            resendButton.setText(getResources().getString(R.string.resend_otp));
            resendButton.setFocusable(true);
            resendButton.setFocusableInTouchMode(true);
            resendButton.setClickable(true);
            resendButton.setEnabled(true);
            resendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves the text unchanged so the countdown label set in onTick remains visible, and grays
     * the button out.
     */
    public void disableResendButton() {
        try {
            resendButton.setFocusable(false);
            resendButton.setFocusableInTouchMode(false);
            resendButton.setClickable(false);
            resendButton.setEnabled(false);
            resendButton.setTextColor(getResources().getColor(R.color.gray));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The SMS receiver is registered before the retriever starts so that the retrieved message is
     * not missed. The countdown starts last, which keeps resend unavailable for the first 60
     * seconds.
     */
    public void initViews() {

        smsReceiver = new SmsBroadcastReceiver();
        smsReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();

        // The Play services SMS Retriever broadcast. The receiver is on the application context
        // and is unregistered in onDestroy.
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        getApplicationContext().registerReceiver(smsReceiver, intentFilter);
        startSmsListener();

        toolbar = (Toolbar) ChangeMobileNoOtp.this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.otp_verify));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        otpView = (OtpTextView) findViewById(R.id.otp_view);

        verifyButton = (AppCompatButton) findViewById(R.id.btnVerify);
        resendButton = (TextView) findViewById(R.id.btnResend);
        cancelButton = (AppCompatButton) findViewById(R.id.btnCancle);

        errorMessageView = (TextView) findViewById(R.id.tvErrorMsg);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Verification is sent only when the device is online and at least some code has
                // been entered; otherwise a toast or the closing no-internet dialog is shown.
                if (AppUtils.isConnected(getApplicationContext())) {
                    if (otpView.getOTP().isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.enter_otp));
                    } else {
                        verifyOtp();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                onBackPressed();
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button is disabled before anything else so a second tap cannot send a
                // duplicate request. The offline path leaves it disabled because the no-internet
                // dialog closes the screen.
                disableResendButton();
                if (AppUtils.isConnected(getApplicationContext())) {
                    resendOtp();
                } else {
                    showNoInternetDialog();
                }
            }
        });
        otpView.setOtpListener(new in.aabhasjindal.otptextview.OTPListener() {
            @Override
            public void onInteractionListener() {
            }

            @Override
            public void onOTPComplete(String otp) {
                // Runs the same online and non-empty checks as the Verify button before calling
                // verifyOtp.
                if (AppUtils.isConnected(getApplicationContext())) {
                    if (otpView.getOTP().isEmpty()) {
                        AppUtils.showToast(getResources().getString(R.string.enter_otp));
                    } else {
                        verifyOtp();
                    }
                } else {
                    showNoInternetDialog();
                }

            }
        });
        startResendTimer();
    }

    /**
     * Extracts the code from the full SMS text. For example, "Code 123456 ref 77" leaves the
     * digits "12345677", and the first six give "123456". With fewer than six digits, substring
     * throws and the exception is printed, leaving the box unchanged.
     */
    @Override
    public void onResult(String s) {
        try {
            Log.d("SmsBroadcastReceiver", "onOtpReceived -" + s);
            // keep only the digits of the message and take the first six as the OTP
            String s1 = s.replaceAll("[^0-9]", "");
            s1 = s1.substring(0, 6);
            if (s1.length() <= 6) {

                if (otpView != null) {
                    // As in otpReceiver, only an empty box is filled, and persisting the code does
                    // not trigger verification.
                    if (otpView.getOTP().isEmpty()) {
                        otpView.setOTP(s1);
                        otp = s1;
                        PreferenceStore.setOtp(otp);
                        if (!AppUtils.isConnected(getApplicationContext())) {
                            AppUtils.showToast("No Internet Connection Found!...");
                            showNoInternetDialog();
                        }
                    }
                }

            }
            Log.d("SmsBroadcastReceiver", "onOtpReceived -" + s1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Called for the retriever's timeout; it only logs and does not restart the listener.
     */
    @Override
    public void onComplete() {
        Log.d("SmsBroadcastReceiver", "onOtpTimeout");
    }
}
