/*
 * Runs after a download to cache. It dismisses the preview dialog, shows a short completion toast,
 * and opens the file named by the fragment's fileName.
 */
package app.dispute;

import android.widget.Toast;

import quadanor.vcredit.R;

public class DownloadToastRunnable implements Runnable {
    public final EvidenceDetailFragment.DownloadToCacheTask task;
    public DownloadToastRunnable(EvidenceDetailFragment.DownloadToCacheTask task) { this.task = task; }
    @Override public void run() {
        task.fragment.previewDialog.setMessage("Download Complete");
        task.fragment.previewDialog.dismiss();
        Toast.makeText(task.fragment.getActivity(),
                task.fragment.getResources().getString(R.string.download_complete),
                Toast.LENGTH_SHORT).show();
        // The file is opened only after the dialog has been dismissed.
        task.fragment.openFile(task.fragment.fileName);
    }
}
