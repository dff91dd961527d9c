package app.notification.ui;

import androidx.fragment.app.Fragment;

import b.k.a.j_2;
import b.k.a.s;

/**
 * Positions here must match the tab indices the fragments badge: 0 for comments, 1 for disputes.
 */
public class NotificationPagerAdapter extends s {
    public int tabCount;

    public NotificationPagerAdapter(j_2 fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment b(int position) {
        // Fetch the associated fragment for current position
        switch (position) {
            case 0:
                return new CommentNotificationFragment();
            case 1:
                return new DisputeNotificationFragment();
        }
        // Any position other than 0 or 1 yields null, so tabCount should not exceed 2.
        return null;
    }

    @Override
    public int a() {
        return tabCount;
    }
}
