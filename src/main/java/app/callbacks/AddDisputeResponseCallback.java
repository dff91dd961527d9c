package app.callbacks;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import b.p.a.a_2;

import org.json.JSONObject;

import p.b_2;
import p.x;

import app.core.api.ApiCallbacks;
import app.core.api.ErrorReporter;

import quadanor.vcredit.Acivity.AddDispute;
import quadanor.vcredit.Utils.ExtApp;

public class AddDisputeResponseCallback implements ApiCallbacks.ResponseCallback {
    public final AddDispute activity;

    public AddDisputeResponseCallback(AddDispute activity) {
        this.activity = activity;
    }

    /**
     * Re-enables submit and dismisses the dialog first, so the screen is usable whatever the
     * response holds.
     */
    @Override
    public void onResponse(b_2<String> call, x<String> response) {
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
            // response.b is parsed as JSON; a missing responseCode or responseMessage throws and
            // is reported from the catch below.
            String ResponseData = response.b.toString();
            Log.d("onResponse", "" + response.b.toString());
            JSONObject json = new JSONObject((String) ResponseData);
            String responseCode = json.getString("responseCode");
            String responseMessage = json.getString("responseMessage");


            // Success depends on the responseCode field in the body, compared as the string "200".
            if (responseCode.equals("200")) {
                activity.finish();
                Intent i = new Intent("message");
                i.putExtra("success", "success");
                // The "message" intent carries success=success; temp files are cleared only on
                // this success path.
                a_2.a(activity).a(i);
                activity.clearTempFiles();
            } else {
                // Any other code is reported, and the server's message is shown as a toast.
                new ErrorReporter().report(ExtApp.getInstance(), "Add Dispute", "", responseMessage, "f");
                Toast.makeText(activity.getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            new ErrorReporter().report(ExtApp.getInstance(), "Add Dispute", "", ex.getMessage(), "f");
        }
    }

    @Override
    public void onFailure(b_2<String> call, Throwable t) {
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
            new ErrorReporter().report(ExtApp.getInstance(), "Add Dispute", "", t.getMessage(), "f");
            // A "Socket closed" failure is still reported but is not shown to the user.
            boolean socketClosed = t.getMessage().equalsIgnoreCase("Socket closed");
            if (!socketClosed) {
                Toast.makeText(activity.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
            Log.d("onFailure", "" + t.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
