package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import b.p.a.a_2;

import org.json.JSONObject;

import p.b_2;
import p.x;

import app.core.api.ApiCallbacks;
import app.core.util.AppUtils;

import quadanor.vcredit.Acivity.AddDispute1;

public class AddDispute1SubmitCallback implements ApiCallbacks.ResponseCallback {
    public final AddDispute1 activity;

    public AddDispute1SubmitCallback(AddDispute1 activity) {
        this.activity = activity;
    }

    /**
     * Submit is re-enabled and the upload dialog dismissed before parsing, so both are reset even
     * when the body is not valid JSON.
     */
    @Override
    public void onResponse(b_2<String> call, x<String> response) {
        try {
            activity.enableSubmit();
            activity.uploadDialog.dismiss();
            String ResponseData = response.b.toString();
            Log.d("onResponse", "" + response.b.toString());
            JSONObject json = new JSONObject((String) ResponseData);
            String responseCode = json.getString("responseCode");
            String responseMessage = json.getString("responseMessage");

            // On success, onSubmitSuccess runs before finish, and then the "message" intent
            // carries success=success.
            if (responseCode.equals("200")) {
                AppUtils.onSubmitSuccess(activity);
                activity.finish();
                Intent i = new Intent("message");
                i.putExtra("success", "success");
                a_2.a(activity).a(i);
            } else {
                // Any other responseCode shows the server's responseMessage as a toast.
                Toast.makeText(activity.getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(b_2<String> call, Throwable throwable) {
        try {
            activity.enableSubmit();
            activity.uploadDialog.dismiss();
            Toast.makeText(activity.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("onFailure", "" + throwable.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
