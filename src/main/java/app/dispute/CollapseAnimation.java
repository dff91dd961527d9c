/*
 * Shrinks a view's height linearly from its starting height toward zero as the animation runs, and
 * on the final frame hides it with GONE instead of setting a height.
 */
package app.dispute;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CollapseAnimation extends Animation {
    public final View view;
    public final int height;

    public CollapseAnimation(View v, int initialHeight) {
        view = v;
        height = initialHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            // With height 200 at time 0.5, the view is set to 100 px.
            view.getLayoutParams().height = height - (int) (height * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
