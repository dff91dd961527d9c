package app.dispute;

import android.view.View;

import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.DisputeViewSlider;

/**
 * Runs after a download finishes. It hides the status view, resets the Comments paging fields
 * before initViews, and restarts playback only for video or audio MIME types, then closes the
 * dialog.
 */
public class DownloadFinishRunnable implements Runnable {
    public final EvidenceDetailFragment.DownloadFileTask task;
    public DownloadFinishRunnable(EvidenceDetailFragment.DownloadFileTask task) { this.task = task; }
    @Override public void run() {
        task.fragment.statusView.setVisibility(View.GONE);
        // Needs a live Comments.instance; a null one throws before the dialog is dismissed.
        Comments.instance.lastCid        = ""; Comments.instance.loadedCount    = 0;
        Comments.instance.serverTotal    =  1; Comments.instance.totalComments  = 0;
        Comments.instance.initViews();
        if (task.fragment.mimeType.contains("video") || task.fragment.mimeType.contains("audio")) {
            EvidenceDetailFragment.player.startPlaybackResumable(DisputeViewSlider.context, task.fragment.playerView, task.fragment.progressBar,
                    task.fragment.mediaUrl, false, false, new ExoPlayerHelper.VisibilityCallback() {
                        @Override public void onVisibilityChanged(boolean visible) {
                            if (visible) { task.fragment.controlsHidden = false; DisputeViewSlider.showToolbar();
                            } else       { task.fragment.controlsHidden = true;  DisputeViewSlider.hideToolbar(); }
                        }
                    });
        }
        task.fragment.progressDialog.setMessage("Download Complete");
        task.fragment.progressDialog.dismiss();
    }
}
