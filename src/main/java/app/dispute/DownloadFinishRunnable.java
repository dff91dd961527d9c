/*
 * Finishes an evidence download for EvidenceDetailFragment. It hides the download layout, resets
 * the comment counters on the static Comments.instance and rebuilds its views. For video or audio
 * content it starts resumable playback, and then it dismisses the download dialog.
 */
package app.dispute;

import android.view.View;

import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.DisputeViewSlider;

public class DownloadFinishRunnable implements Runnable {
    public final EvidenceDetailFragment.DownloadFileTask task;
    public DownloadFinishRunnable(EvidenceDetailFragment.DownloadFileTask task) { this.task = task; }
    @Override public void run() {
        task.fragment.downloadLayout.setVisibility(View.GONE);
        Comments.instance.lastCid        = ""; Comments.instance.loadedCount    = 0;
        Comments.instance.serverTotal    =  1; Comments.instance.totalComments  = 0;
        Comments.instance.initViews();
        // Matches a substring of the content type, so types such as "video/mp4" or "audio/mpeg"
        // start playback and other types skip it.
        if (task.fragment.contentType.contains("video") || task.fragment.contentType.contains("audio")) {
            EvidenceDetailFragment.playerHelper.startPlaybackResumable(DisputeViewSlider.context, task.fragment.playerView, task.fragment.progressBar,
                    task.fragment.downloadUrl, false, false, new ExoPlayerHelper.VisibilityCallback() {
                        // When the player reports visible, this clears isPaused and shows the
                        // toolbar. Otherwise it sets isPaused and hides the toolbar.
                        @Override public void onVisibilityChanged(boolean visible) {
                            if (visible) { task.fragment.isPaused = false; DisputeViewSlider.showToolbar();
                            } else       { task.fragment.isPaused = true;  DisputeViewSlider.hideToolbar(); }
                        }
                    });
        }
        task.fragment.downloadDialog.setMessage("Download Complete");
        task.fragment.downloadDialog.dismiss();
    }
}
