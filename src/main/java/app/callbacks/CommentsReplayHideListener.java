/*
 * Hides the replay view of Comments.recordingView on click; GONE also frees the space it took in
 * the layout.
 */
package app.callbacks;

import android.view.View;

import quadanor.vcredit.Acivity.Comments;

public class CommentsReplayHideListener implements View.OnClickListener {
    public final Comments comments;

    public CommentsReplayHideListener(Comments comments) {
        this.comments = comments;
    }

    @Override
    public void onClick(View v) {
        comments.recordingView.getReplayView().setVisibility(View.GONE);
    }
}
