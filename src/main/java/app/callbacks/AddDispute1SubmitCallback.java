/*
 * Handles the reply to the AddDispute1 submission. Both callbacks first re-enable the submit
 * control and dismiss progressDialog. A body code of "200" runs AppUtils.onSubmitSuccess, finishes
 * the activity and sends a local "message" broadcast with success="success". Any other code shows
 * the server's responseMessage as a toast.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiCallbacks;
import app.utils.AppUtils;

import quadanor.vcredit.Acivity.AddDispute1;
import quadanor.vcredit.R;

public class AddDispute1SubmitCallback implements ApiCallbacks.ResponseCallback {
    public final AddDispute1 activity;

    public AddDispute1SubmitCallback(AddDispute1 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            activity.enableSubmit();
            activity.progressDialog.dismiss();
            // A null body or invalid JSON throws, and the catch shows the generic
            // something_went_wrong toast instead.
            String ResponseData = response.body().toString();
            Log.d("onResponse", "" + response.body().toString());
            JSONObject json = new JSONObject((String) ResponseData);
            String responseCode = json.getString("responseCode");
            // responseMessage must be present even on success; if it is absent, getString throws
            // and the generic error toast appears.
            String responseMessage = json.getString("responseMessage");

            if (responseCode.equals("200")) {
                AppUtils.onSubmitSuccess(activity);
                // finish() only schedules the activity's end, so the activity still serves as the
                // Context for the broadcast below.
                activity.finish();
                Intent i = new Intent("message");
                i.putExtra("success", "success");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
            } else {
                Toast.makeText(activity.getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        try {
            activity.enableSubmit();
            activity.progressDialog.dismiss();
            // Shows the transport exception's own message to the user.
            Toast.makeText(activity.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("onFailure", "" + throwable.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
