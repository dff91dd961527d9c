/*
 * Grows a view's height linearly from zero to a target height, then switches it to WRAP_CONTENT on
 * the final frame so it can follow later content changes.
 */
package app.dispute;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ExpandAnimation extends Animation {
    public final View view;
    public final int height;

    public ExpandAnimation(View v, int targetHeight) {
        view = v;
        height = targetHeight;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // With target 400 at time 0.25, the height becomes 100 px.
        view.getLayoutParams().height = interpolatedTime == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (height * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
