/*
 * Turns upload byte counts into progress text on AddDispute's dialog. Each text change is posted
 * to the UI thread.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.util.Log;

import quadanor.vcredit.Acivity.AddDispute;
import quadanor.vcredit.R;

public class AddDisputeUploadProgressListener implements AddDispute.ProgressRequestBody.ProgressListener {
    public final AddDispute activity;

    public AddDisputeUploadProgressListener(AddDispute activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    public void onProgress(long uploaded, long total) {
        // Example: 300 of 1200 bytes gives 30000 / 1200 = 25.
        int percent = (int) (uploaded * 100 / total);

        // Without files to upload, no percentage text is shown.
        if (activity.hasUploadFiles) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.submitting_dispute) + "(" + String.valueOf(percent) + "%)...");
                }
            });
        }

        // At 100% both posts are queued in order, so please_wait_for_moment is posted after the
        // percentage text and is the text left showing.
        if (percent >= 100) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_for_moment));
                }
            });
        }

        Log.d("fileuploaded", "uploaded Per  - " + percent + "  total -100");
        Log.d("fileuploaded", "uploaded - " + uploaded + "  total -" + (activity.totalFileSize) + " ---  " + total);
    }
}
