/*
 * Toggles the fragment's business section: a visible section shrinks and hides through
 * CollapseAnimation, and a hidden one is measured and grown through ExpandAnimation.
 */
package app.dispute;

import android.view.View;
import android.view.animation.Animation;

public class ExpandCollapseToggleListener implements View.OnClickListener {

    public final SearchDataFragment fragment;

    public ExpandCollapseToggleListener(SearchDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {


        if (fragment.llBusinessVisible.getVisibility() == View.VISIBLE) {
            // collapse
            View mContent = fragment.llBusinessVisible;

            final int initialHeight = mContent.getMeasuredHeight();

            Animation a = new CollapseAnimation(mContent, initialHeight);
            // The duration in milliseconds equals the height in dp, so 300 px at density 2.0
            // collapses in 150 ms.
            a.setDuration((int) (initialHeight / mContent.getResources().getDisplayMetrics().density));
            mContent.startAnimation(a);

        } else {
            // expand
            View mContent = fragment.llBusinessVisible;

            // Measuring at the parent's exact width with an unspecified height gives the full
            // content height, even while the section is not laid out.
            mContent.measure(
                    View.MeasureSpec.makeMeasureSpec(((View) mContent.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = mContent.getMeasuredHeight();

            // The height drops to 1 px before the view becomes visible, so the first frame starts
            // nearly closed rather than at full size.
            mContent.getLayoutParams().height = 1;
            mContent.setVisibility(View.VISIBLE);
            Animation a = new ExpandAnimation(mContent, targetHeight);
            a.setDuration((int) (targetHeight / mContent.getResources().getDisplayMetrics().density));
            mContent.startAnimation(a);
        }
    }
}
