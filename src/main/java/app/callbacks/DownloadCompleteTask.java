/*
 * Runs once a dispute file download ends. It hides the download item of DisputeViewSlider's static
 * options menu, then either shares the file or shows a download-complete toast, depending on the
 * slider's shouldShare flag. Finally it dismisses the slider's progress dialog.
 */
package app.callbacks;

import android.widget.Toast;

import quadanor.vcredit.Acivity.DisputeViewSlider;
import quadanor.vcredit.R;

public class DownloadCompleteTask implements Runnable {
    public final DisputeViewSlider.DownloadFileTask host;

    public DownloadCompleteTask(DisputeViewSlider.DownloadFileTask task) {
        this.host = task;
    }

    @Override
    public void run() {
        if (this.host.slider.shouldShare) {
            DisputeViewSlider.optionsMenu.findItem(R.id.download).setVisible(false);
            this.host.slider.shareFile();
        } else if (!this.host.slider.shouldShare) {
            DisputeViewSlider.optionsMenu.findItem(R.id.download).setVisible(false);
            Toast.makeText(this.host.slider.getApplicationContext(), host.slider.getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
        }
        this.host.slider.progressDialog.setMessage("Download Complete");
        this.host.slider.progressDialog.dismiss();

    }
}
