package app.notification.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TabBadgeView extends TextView {

    public View anchorView;

    public TabBadgeView(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
    }

    /**
     * A positive count is shown as text, so 3 shows "3". Zero or below hides the anchor, which
     * must be a TextView.
     */
    public void setBadgeCount(int aCount) {
        if (aCount > 0) {
            anchorView.setVisibility(View.VISIBLE);
            ((TextView) anchorView).setText(Integer.toString(aCount));
        } else {
            anchorView.setVisibility(View.GONE);
        }
    }
}
