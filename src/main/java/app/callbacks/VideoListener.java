/*
 * ExoPlayerHelper visibility callback that ignores its VideoActivity argument and every visibility
 * change.
 */
package app.callbacks;

import app.dispute.ExoPlayerHelper;

import quadanor.vcredit.Acivity.VideoActivity;

public class VideoListener implements ExoPlayerHelper.VisibilityCallback {
    public VideoListener(VideoActivity video) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }
}
