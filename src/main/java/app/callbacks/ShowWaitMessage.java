/*
 * Runnable that sets the EditDispute loading dialog's message to the please-wait string;
 * loadingDialog must be non-null when it runs.
 */
package app.callbacks;

import quadanor.vcredit.Acivity.EditDispute;
import quadanor.vcredit.R;

public class ShowWaitMessage implements Runnable {
    public final EditDispute dispute;

    public ShowWaitMessage(EditDispute dispute) {
        this.dispute = dispute;
    }

    @Override
    public void run() {
        this.dispute.loadingDialog.setMessage(
                this.dispute.getResources().getString(R.string.please_wait));
    }

}
