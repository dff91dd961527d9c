/*
 * Handles the reply to a request started from AddGSTNo. Each callback first re-enables the next
 * button and posts the dismissal of progressDialog to the UI thread. On a body code of "200" it
 * reloads the list through the static TrackGST.instance and then finishes. Other codes and
 * transport failures finish the activity and are sent to ErrorReporter under "addTrackGST" with
 * the tag. An exception in onResponse is reported but leaves the activity open.
 */
package app.callbacks;

import android.util.Log;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;

import quadanor.vcredit.Acivity.AddGSTNo;
import quadanor.vcredit.Acivity.TrackGST;
import quadanor.vcredit.Utils.ExtApp;

public class TrackGSTCallback implements ApiClient.ApiCallback {
    public final AddGSTNo activity;
    /**
     * Passed unchanged as the second sendLog argument on every error report.
     */
    public final String tag;

    public TrackGSTCallback(AddGSTNo activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            activity.enableNextButton();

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

            if (responseCode.equals("200")) {
                // Refreshes the list on the existing TrackGST screen before this one closes; if
                // that static reference is null, the call throws, the activity stays open and the
                // exception is reported.
                TrackGST.instance.loadGstList();
                activity.finish();
            } else {
                // The activity finishes before responseMessage is read, so a reply without that
                // key still closes the screen and is reported through the catch.
                activity.finish();
                String message = json.getString("responseMessage");
                new ErrorReporter().sendLog(ExtApp.getInstance(), "addTrackGST", tag, "onResponse  -" + message, "f");
            }

        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getInstance(), "addTrackGST", tag, "onResponse  Exception-" + e.getMessage(), "f");
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {
            activity.enableNextButton();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.progressDialog != null) {
                        activity.progressDialog.dismiss();
                    }
                }
            });

            boolean socketClosed = "Socket closed".equalsIgnoreCase(t.getMessage());
            new ErrorReporter().sendLog(ExtApp.getInstance(), "addTrackGST", tag, "onFailure -" + t.getMessage(), "f");
            Log.d("onFailure", "" + t.getMessage());
            // A transport failure closes the screen without any on-screen message.
            activity.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getInstance(), "addTrackGST", tag, "onFailure  Exception-" + ex.getMessage(), "f");
        }
    }
}
