/*
 * Turns upload byte counts into a percentage on activity.progressDialog and switches the message
 * once the upload reaches 100%.
 */
package app.callbacks;

import android.util.Log;

import quadanor.vcredit.Acivity.AddDispute1;

public class AddDispute1UploadProgressListener implements AddDispute1.ProgressRequestBody.ProgressListener {
    public final AddDispute1 activity;

    public AddDispute1UploadProgressListener(AddDispute1 activity) {
        this.activity = activity;
    }

    public void onProgress(long uploaded, long total) {
        // The multiplication is done in long before the division: 512 of 2048 bytes gives 51200 /
        // 2048 = 25.
        int percent = (int) (uploaded * 100 / total);
        activity.progressDialog.setProgress(percent);
        // Once every byte has been written, the dialog stays open with this text until the submit
        // reply dismisses it.
        if (percent >= 100)
            activity.progressDialog.setMessage("Your Data Uploaded Successfully.\nPlease Wait For Final Touch Up..");

        Log.d("fileuploaded", "uploaded Per  - " + percent + "  total -100");
        Log.d("fileuploaded", "uploaded - " + uploaded + "  total -" + (activity.file_size) + " ---  " + total);
    }
}
