/*
 * Collects a free-text reply to the dispute whose id sits in AppUtils.disputeId and posts it as
 * the "doReply" action through a shared ApiClient. The submit click checks that the message is not
 * blank, then that a network is available, and only then calls sendReply. On a "200" response it
 * writes the returned reply text and time straight into the open dispute detail screen, reached
 * through the static DisputeDetail.disputeDetail, and closes itself. Any other code shows the
 * server's message in a dialog. Each outcome is logged through ErrorReporter, with "s" for success
 * and "f" for failure.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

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

public class Reply extends AppCompatActivity {

    /**
     * Static, so every Reply instance and every sendReply call share one client object.
     */
    public static ApiClient apiClient = new ApiClient();

    public Toolbar toolbar;
    public Button cancelButton, submitButton;
    public TextView titleText;
    public TextInputLayout messageLayout, emailLayout;
    public EditText messageInput;

    /**
     * Looks up the views and wires both buttons. If any lookup or call throws, the exception is
     * only printed, and every step after it is skipped.
     */
    @SuppressLint("SetTextI18n")
    public void setupViews() {
        try {
            titleText = findViewById(R.id.tvTitle);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.reply));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            messageLayout = findViewById(R.id.textInputText);
            emailLayout = findViewById(R.id.textInputEmail);

            cancelButton = findViewById(R.id.btnCancle);
            submitButton = findViewById(R.id.btnSubmit);
            messageInput = findViewById(R.id.etText);
            // The email field exists in the shared layout, but a reply needs none, so its wrapper
            // is hidden further down.
            EditText emailInput = findViewById(R.id.etEmail);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is validated before the network is checked, so an empty message
                    // shows its field error even when the device is offline.
                    if (validateInput()) {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            sendReply();
                        } else {
                            AppUtils.showNoInternet(Reply.this);
                        }

                    }
                }
            });

            // These run after the null-guarded block above and set the screen for reply use: a
            // reply title, a message hint and no email row.
            titleText.setText(getString(R.string.describe_your_message));
            getSupportActionBar().setTitle(getString(R.string.reply));
            messageInput.setHint(R.string.enter_message);
            emailLayout.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancel, the toolbar home arrow and a successful send all end here. The keyboard is hidden
     * before finish() so it does not stay on screen over the previous activity.
     */
    @Override
    public void onBackPressed() {
        ActivityHelper.onScreenExit();
        AppUtils.hideKeyboard(this);
        finish();
    }

    /**
     * Builds the request body, shows a blocking progress dialog and sends asynchronously. Both
     * callbacks dismiss the dialog first, so it does not outlive the request.
     */
    public void sendReply() {
        try {
            //Creating progress dialog
            final ProgressDialog progressDialog = new ProgressDialog(Reply.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();

            JsonObject jsonObj = new JsonObject();
            // The message is URL-encoded before it goes into the JSON. For example, "hi there"
            // becomes "hi+there", and a typed quote becomes %22. Because of this, the
            // backslash-quote replacement below cannot change the user's text.
            jsonObj.addProperty("rdetail", URLEncoder.encode(messageInput.getText().toString(), "UTF-8"));
            jsonObj.addProperty("did", AppUtils.disputeId);

            // Strip the surrounding quotes and unescape the inner ones
            final String jsonString = jsonObj.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            // The endpoint and action name are passed separately. The same payload string is
            // reused in every ErrorReporter call so each log entry carries what was sent.
            apiClient.send(Reply.this, true, "https://api.example:8443/service/dispute/", "doReply", jsonString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();
                        // If the body is null, this throws. The catch at the end of onResponse
                        // then logs the error, and no dialog is shown to the user.
                        String jsonBody = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());

                        JSONObject jobjAll = new JSONObject(jsonBody);
                        final String responseCode = jobjAll.getString("responseCode");
                        // The code is compared as text, so only the exact string "200" counts as
                        // success. Every other value goes to the error dialog.
                        if (responseCode.equals("200")) {
                            // The detail screen is updated only if it is still referenced. If it
                            // is not, the reply is still sent, and this screen simply closes.
                            if (DisputeDetail.disputeDetail != null) {
                                if (DisputeDetail.disputeDetail.menu != null)
                                    DisputeDetail.disputeDetail.menu.findItem(R.id.action_replay).setVisible(false);

                                // responseData arrives as a nested JSON string, so it is parsed a
                                // second time. It must hold "reply" and "replytime", or getString
                                // throws.
                                final String responseData = jobjAll.getString("responseData");
                                JSONObject jobReply = new JSONObject(responseData);

                                String replyString = jobReply.getString("reply");
                                String timeString = jobReply.getString("replytime");

                                DisputeDetail.disputeDetail.repliedByLayout.setVisibility(View.VISIBLE);
                                DisputeDetail.disputeDetail.replayMessageView.setText(replyString);
                                DisputeDetail.disputeDetail.replayTimeView.setText(timeString);
                            }
                            // The screen closes before the success log is sent. The log call does
                            // not depend on this activity still being alive.
                            onBackPressed();
                            new ErrorReporter().sendLog(ExtApp.getContext(), "doReply", jsonString, "", "s");

                        } else {
                            final String responseMessage = jobjAll.getString("responseMessage");
                            AppUtils.showDialog(Reply.this, "", responseMessage, getString(R.string.dismiss), "", false, new AppUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(int which, AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            new ErrorReporter().sendLog(ExtApp.getContext(), "doReply", jsonString, responseCode + " - " + responseMessage, "f");
                        }
                    } catch (Exception ex) {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "doReply", jsonString, "onResponse - Exception " + ex.getMessage(), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();

                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            // The payload is logged as empty here because the failure may have happened before
            // jsonString was built.
            new ErrorReporter().sendLog(ExtApp.getContext(), "doReply", "", " Exception " + ex.getMessage(), "f");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the layout of the resolve/report screen. setupViews hides the email row
        // because it is not needed here.
        setContentView(R.layout.activity_resolved);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whitespace-only input counts as empty because of trim(). On success the error state is
     * turned off, so an earlier error message disappears.
     */
    public boolean validateInput() {
        if (messageInput.getText().toString().trim().isEmpty()) {
            messageLayout.setEnabled(true);
            messageLayout.setErrorEnabled(true);
            messageLayout.setError(getString(R.string.enter_message));
            return false;
        }
        messageLayout.setErrorEnabled(false);
        return true;
    }
}
