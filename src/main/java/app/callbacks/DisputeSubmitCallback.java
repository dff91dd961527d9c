/*
 * Handles the server reply to a dispute submission from the EditDispute screen. Both callbacks
 * first re-enable the submit button and post dismissal of the activity's loadingDialog to the UI
 * thread. A successful reply refreshes the open DisputeDetail list, clears EditDispute's thumbnail
 * cache and closes the screen. Any other reply or a failure leaves the screen open and shows a
 * toast.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiCallbacks;

import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.EditDispute;
import quadanor.vcredit.R;

public class DisputeSubmitCallback implements ApiCallbacks.ResponseCallback {

    /**
     * Screen that started the request; both callbacks act on the user interface through it.
     */
    public final EditDispute dispute;

    public DisputeSubmitCallback(EditDispute dispute) {
        this.dispute = dispute;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            dispute.enableSubmitButton();
            // The dialog is read inside the posted runnable, when it runs, and is skipped if the
            // activity has none set.
            dispute.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog pd = dispute.loadingDialog;
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            });
                // The HTTP status is not checked here. The outcome rests only on responseCode in
                // the JSON body, and a null body or a missing key ends in the catch block with the
                // generic toast.
                String resp = response.body().toString();
                // Prefixing an empty string turns a null body text into "null", so the log call
                // always gets a string.
                Log.d("onResponse", "" + response.body().toString());
                JSONObject jsonObject = new JSONObject(resp);
                String code = jsonObject.getString("responseCode");
                String message = jsonObject.getString("responseMessage");
                if (code.equals("200")) {
                    // update disute detail
                    if (DisputeDetail.disputeDetail != null) {
                        DisputeDetail.disputeDetail.setupList();
                    }
                    dispute.clearThumbnailCache();
                    dispute.finish();
                } else {
                    Toast.makeText(dispute.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(dispute.getApplicationContext(), dispute.getResources().getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {
            dispute.enableSubmitButton();
            dispute.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog pd = dispute.loadingDialog;
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            });

              // The if covers only the Toast, so "Socket closed" is not shown but is still logged.
              if (!"Socket closed".equalsIgnoreCase(t.getMessage()))
            Toast.makeText(dispute.getApplicationContext(), t.getMessage(),
                    Toast.LENGTH_SHORT).show();
            Log.d("onFailure", "" + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
