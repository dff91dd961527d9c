/*
 * Handles the reply to the registration request sent from the Register screen. A "200"
 * responseCode logs success, marks the user as registered in PreferenceStore, opens MainActivity,
 * runs AppUtils.afterRegistration and finishes Register. Any other code, or a parse error, resets
 * the form and shows an error dialog. Both callbacks re-enable the register button and dismiss the
 * progress dialog.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import shared.util.text.format.ExceptionFormatter;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.Acivity.Register;
import quadanor.vcredit.Utils.ExtApp;
import quadanor.vcredit.R;

public class SignupCallback implements ApiClient.ApiCallback {

    public final Register register;
    public final ProgressDialog dialog;
    /**
     * Request data sent as the identifying field of each ErrorReporter log for this call.
     */
    public final String signupData;

    public SignupCallback(Register register, String data, ProgressDialog dialog) {
        this.register = register;
        this.signupData = data;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            register.enableRegisterButton();
            // There is no HTTP status check. A null body or a missing key throws into the catch
            // block, which reports it and shows the generic error.
            String resp = response.body().toString();
            Log.d("onResponse", "" + response.body().toString());
            JSONObject jsonObject = new JSONObject(resp);
            String code = jsonObject.getString("responseCode");
            String message = jsonObject.getString("responseMessage");
            if (code.equals("200")) {

                new ErrorReporter().sendLog(ExtApp.appContext(), "signup", signupData, "", "s");

                PreferenceStore.setRegistered("1");
                register.startActivity(new Intent(register, MainActivity.class));
                AppUtils.afterRegistration(register);
                register.finish();

            } else {
                // A rejection is logged with the code and the message joined by "---", for example
                // "400---" followed by the server message.
                new ErrorReporter().sendLog(ExtApp.appContext(), "signup", signupData, code + "---" + message, "f");
                register.resetLayout();
                register.showErrorDialog(message);
            }
            dialog.dismiss();

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.appContext(), "signup", signupData, ExceptionFormatter.describe(e, ExceptionFormatter.newBuilder("onResponse --- ")), "f");
            e.printStackTrace();
            dialog.dismiss();
            register.resetLayout();
            register.showErrorDialog(register.getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {
            register.enableRegisterButton();
            // A transport failure only restores the button and closes the dialog; no message is
            // shown and nothing is reported.
            dialog.dismiss();
            Log.d("onFailure", "" + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
