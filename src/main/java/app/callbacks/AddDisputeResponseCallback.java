/*
 * Handles the reply to the AddDispute submission. Every path re-enables submit and posts the
 * dialog dismissal to the UI thread. A body code of "200" finishes the activity, sends the local
 * success broadcast and clears temporary files. Error codes, parse exceptions and transport
 * failures are sent to ErrorReporter under "Add Dispute".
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
import app.api.ErrorReporter;

import quadanor.vcredit.Acivity.AddDispute;
import quadanor.vcredit.Utils.ExtApp;

public class AddDisputeResponseCallback implements ApiCallbacks.ResponseCallback {
    public final AddDispute activity;

    public AddDisputeResponseCallback(AddDispute activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            activity.enableSubmit();
            // Posted through runOnUiThread, so the dismissal runs on the UI thread whichever
            // thread delivers the reply.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                }
            });
            String ResponseData = response.body().toString();
            Log.d("onResponse", "" + response.body().toString());
            JSONObject json = new JSONObject((String) ResponseData);
            String responseCode = json.getString("responseCode");
            String responseMessage = json.getString("responseMessage");


            if (responseCode.equals("200")) {
                activity.finish();
                Intent i = new Intent("message");
                i.putExtra("success", "success");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                // Temporary files are removed only after a successful submission; error paths keep
                // them.
                activity.clearTempFiles();
            } else {
                // Reports the server's message before showing it, so failures are logged even if
                // the toast is never seen.
                new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute", "", responseMessage, "f");
                Toast.makeText(activity.getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Parse failures are reported but show nothing to the user; the dialog has already
            // been dismissed.
            new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute", "", ex.getMessage(), "f");
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {
            activity.enableSubmit();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                }
            });
            new ErrorReporter().sendLog(ExtApp.getInstance(), "Add Dispute", "", t.getMessage(), "f");
            // A failure whose message is "Socket closed" (in any letter case) is still reported
            // and logged but shows no toast.
            boolean socketClosed = "Socket closed".equalsIgnoreCase(t.getMessage());
            if (!socketClosed) {
                Toast.makeText(activity.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
            Log.d("onFailure", "" + t.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
