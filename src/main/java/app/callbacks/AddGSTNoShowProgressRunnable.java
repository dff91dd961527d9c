/*
 * Creates a new non-cancelable dialog with the adding_gstin message, stores it in
 * activity.progressDialog and shows it. Each run replaces the stored reference. It builds a
 * dialog, so it must run on the UI thread.
 */
package app.callbacks;

import android.app.ProgressDialog;

import quadanor.vcredit.Acivity.AddGSTNo;
import quadanor.vcredit.R;

public class AddGSTNoShowProgressRunnable implements Runnable {
    public final AddGSTNo activity;

    public AddGSTNoShowProgressRunnable(AddGSTNo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.adding_gstin));
        // Back and outside taps cannot close it; only code such as TrackGSTCallback's dismissal
        // does.
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
}
