/*
 * Runs the sign-in screen, where the user enters a mobile number. The login button checks the
 * network and the number, saves the number with PreferenceStore and calls signIn, which posts it
 * to the signin service. A reply whose body has responseCode "200" stores responseData in
 * AppUtils.requestId, opens Otp and finishes this screen; other replies show or log the server
 * message. onCreate forces the font scale to 1 before the layout is inflated, and typing in the
 * number field clears any error shown.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;

import shared.util.text.format.ExceptionFormatter;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class Login extends AppCompatActivity {

    public EditText mobileNoEdit;

    public Button loginButton;
    public TextView errorMsgView;
    public CountryCodePicker countryCodePicker;
    /**
     * Single ApiClient instance that signIn uses to send the request.
     */
    public ApiClient client = new ApiClient();
    /**
     * Filled from the field on every login tap, before validation, and read by signIn to build the
     * payload.
     */
    public String mobileNumber = "";
    public TextView termsPrivacyView;


    @Override
    public void onBackPressed() {
        ActivityHelper.reset();
        AppUtils.hideKeyboard(Login.this);

        finish();

    }

    /**
     * The dialog cannot be cancelled, so its Dismiss button is the only way out, and that button
     * closes this screen through onBackPressed before dismissing the dialog.
     */
    public void showNoInternetDialog() {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            alertDialog.requestWindowFeature(1);
            alertDialog.setCancelable(false);
            alertDialog.setTitle(getResources().getString(R.string.internet_connetion));
            String msg = getResources().getString(R.string.no_internet_msg);
            alertDialog.setMessage(msg);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);


            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } catch (Exception e) {
            ExceptionFormatter.logMessage(e, ExceptionFormatter.newBuilder("Show Dialog: "), "");
        }
    }

    /**
     * Shows a progress dialog that neither back presses nor outside touches can cancel, then sends
     * {"mobile": ...} asynchronously. Each callback path dismisses the dialog.
     */
    public final void signIn() {
        try {

            final ProgressDialog progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage(getResources().getString(R.string.logining_you));
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            JsonObject jsonObject = new JsonObject();


            jsonObject.addProperty("mobile", mobileNumber);

            // Besides trimming the outer quotes, this turns every backslash-quote pair into a bare
            // quote, so a value that Gson escaped as \" is sent as ".
            final String jsonInString = jsonObject.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");


            client.send(Login.this, false, "https://api.ledger.example:8443/service/login/", "signin", jsonInString, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String responseData = null;
                    try {
                        progressDialog.dismiss();

                        // Branches on the HTTP status first: only a 200 status can put a message
                        // on the screen, while 500 and other statuses are only logged.
                        if (response.code() == 200) {

                            String jsonString = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject mainObject = new JSONObject(jsonString);

                            String code = mainObject.getString("responseCode");
                            String message = mainObject.getString("responseMessage");
                            // The body's own responseCode decides success; an HTTP 200 carrying
                            // any other code shows responseMessage under the field.
                            if (code.equals("200")) {

                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(), "signin",
                                        jsonInString, "", "s");
                                responseData = mainObject.getString("responseData");
                                // Stored before Otp is started; onBackPressed then finishes this
                                // activity so that going back from Otp does not return here.
                                AppUtils.requestId = responseData;
                                startActivity(new Intent(Login.this, Otp.class));
                                onBackPressed();
                            } else {
                                errorMsgView.setText(message);
                                new ErrorReporter().sendLog(ExtApp.getAppContext(), "signin", jsonInString, message, "f");
                            }
                        } else if(response.code() == 500) {

                            //server code
                            String jsonString = response.errorBody().string();
                            // For a 500 status the JSON is read from errorBody, since Retrofit
                            // leaves body null for unsuccessful responses.
                            Log.d("onResponse", "" + jsonString);
                            JSONObject mainObject = new JSONObject(jsonString);

                            String code = mainObject.getString("responseCode");
                            String message = mainObject.getString("responseMessage");
                            new ErrorReporter().sendLog(
                                    ExtApp.getAppContext(), "signin",
                                    jsonInString, message, "f");

                        }
                        else
                        {
                            // For other statuses, a 2xx such as 201 is read from body and a status
                            // such as 404 from errorBody.
                            String jsonString = response.isSuccessful() ? response.body() : response.errorBody().string();
                            Log.d("onResponse", "" + jsonString);
                            JSONObject mainObject = new JSONObject(jsonString);

                            String code = mainObject.getString("responseCode");
                            String message = mainObject.getString("responseMessage");
                            new ErrorReporter().sendLog(
                                    ExtApp.getAppContext(), "signin",
                                    jsonInString, message, "f");
                        }
                    } catch (Exception e) {
                        // JSON errors, including a missing responseCode or responseMessage key,
                        // are reported with the "onResponse - Catch Exception - " prefix.
                        ExceptionFormatter.printAndReport(e)
                                .sendLog(ExtApp.getAppContext(), "signin",
                                        jsonInString, ExceptionFormatter.appendMessage(e, ExceptionFormatter.newBuilder("onResponse - Catch Exception - ")), "f");
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    try {

                        // Logs the throwable's message before dismissing the progress dialog.
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), "signin", jsonInString, t.getMessage(), "f");

                        progressDialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
ExceptionFormatter.printAndReport(e).sendLog(ExtApp.getAppContext(), "signin","", "Main Exception","f");
        }
    }



    /**
     * Sets fontScale to 1 and scaledDensity to the plain density, so sp sizes render like dp
     * whatever the system text size; for example, density 2.75 gives scaledDensity 2.75. The
     * change is written to the base context's resources.
     */
    public void resetFontScale(Configuration configuration) {

        configuration.fontScale = (float) 1;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        this.getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout is inflated with the reset scale.
        resetFontScale(getResources().getConfiguration());
        setContentView(R.layout.activity_login);
        initViews();

    }


    public void initViews() {
        AppUtils.setupScreen(Login.this);

        countryCodePicker = (CountryCodePicker) findViewById(R.id.ccp);
        Spinner spCountry = findViewById(R.id.spCountry);
        mobileNoEdit = findViewById(R.id.etMobileNo);
        // The picker starts on dial code 91.
        countryCodePicker.setCountryForPhoneCode(91);
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
            }

        });
        loginButton = findViewById(R.id.btnLogin);

        errorMsgView = findViewById(R.id.tvErrorMsg);
        termsPrivacyView=findViewById(R.id.tvTermsPrivacy);
        // OR-ing in the flag adds underlining while keeping the existing paint flags.
        termsPrivacyView.setPaintFlags(termsPrivacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        termsPrivacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this,
                        PrivacyPolicyTermsCondition.class));

            }
        });



        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before the field, so an offline tap shows the dialog even
                // when the number is empty.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    mobileNumber = mobileNoEdit.getText().toString();
                    if (ExceptionFormatter.isEmpty(mobileNoEdit)) {
                        AppUtils.showToast(getResources().getString(R.string.enter_mobile_number));

                    } else if (mobileNoEdit.getText().toString().trim().length() < 10) {
                        AppUtils.showToast(getResources().getString(R.string.mobile_length_tendigit));
                    } else {
                        // The value stored is the raw, untrimmed text.
                        PreferenceStore.setMobileNumber(mobileNoEdit.getText().toString());
                        signIn();

                    }
                } else {
                    Login.this.showNoInternetDialog();
                }
            }
        });



        mobileNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the server message shown by a failed sign-in.
                errorMsgView.setText(null);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
}
