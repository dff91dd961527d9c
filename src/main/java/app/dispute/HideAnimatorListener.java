package app.dispute;

import android.animation.Animator;
import android.view.View;

/** Sets the owner's controls view to GONE at the end of a hide animation. */
public class HideAnimatorListener extends BaseAnimatorListener {
    public final HideAnimationOwner owner;
    public HideAnimatorListener(HideAnimationOwner owner) { this.owner = owner; }
    /**
     * Cancelling an Animator also calls onAnimationEnd, so the view becomes GONE either way.
     */
    @Override public void onAnimationEnd(Animator animation) {
        owner.host.controlsView.setVisibility(View.GONE);
    }
}
