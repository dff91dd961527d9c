/*
 * Stand-in for CircularReveal (io.codetail.animation), which no registry serves: creates a
 * SupportAnimator that reveals or hides a view with a growing or shrinking circle.
 */
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
