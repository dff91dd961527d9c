/*
 * Reports the upload progress of a dispute submission in EditDispute's loading dialog, posting
 * each text change to the UI thread.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.util.Log;

import quadanor.vcredit.Acivity.EditDispute;
import quadanor.vcredit.R;

public class UploadProgressListener
        implements EditDispute.ProgressRequestBody.ProgressListener {
    public final EditDispute dispute;

    public UploadProgressListener(EditDispute dispute) {
        this.dispute = dispute;
    }

    @SuppressLint("SetTextI18n")
    public void onProgress(long uploaded, long total) {
        // Multiplying before dividing keeps integer division from truncating: 512 uploaded of 2048
        // gives 51200 / 2048 = 25. A total of 0 makes this division throw ArithmeticException.
        int percent = (int) (100L * uploaded / total);

        if (this.dispute.hasFiles) {
            this.dispute.runOnUiThread(new Runnable() {
                public void run() {
                    dispute.loadingDialog.setMessage(
                            dispute.getResources().getString(R.string.submitting_dispute) + "(" + String.valueOf(percent) + "%)...");
                }
            });
        }

        // At 100% or more, a second update is queued after the percentage update, so the wait
        // message replaces it.
        if (percent >= 100) {
            this.dispute.runOnUiThread(new Runnable() {
                public void run() {
                    dispute.loadingDialog.setMessage(
                            dispute.getResources().getString(R.string.please_wait_for_moment));
                }
            });
        }


        Log.d("fileuploaded", "uploaded Per  - " + percent + "  total -100");
        Log.d("fileuploaded", "uploaded - " + uploaded + "  total -" + this.dispute.totalFileSize + " ---  " + total);
    }
}
