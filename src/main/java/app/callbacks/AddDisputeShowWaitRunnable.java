/*
 * Sets AddDispute's progressDialog text to please_wait. Unlike the dismiss runnable it has no null
 * check, so the dialog must already exist.
 */
package app.callbacks;

import quadanor.vcredit.Acivity.AddDispute;
import quadanor.vcredit.R;

public class AddDisputeShowWaitRunnable implements Runnable {
    public final AddDispute activity;

    public AddDisputeShowWaitRunnable(AddDispute activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait));
    }
}
