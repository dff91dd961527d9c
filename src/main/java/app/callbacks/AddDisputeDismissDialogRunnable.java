/*
 * Dismisses AddDispute's progressDialog when one exists; the null check lets it run before any
 * dialog has been created.
 */
package app.callbacks;

import quadanor.vcredit.Acivity.AddDispute;

public class AddDisputeDismissDialogRunnable implements Runnable {
    public final AddDispute activity;

    public AddDisputeDismissDialogRunnable(AddDispute activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
