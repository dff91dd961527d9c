package app.notification.ui;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Positions here must match the tab indices the fragments badge: 0 for comments, 1 for disputes.
 */
public class NotificationPagerAdapter extends FragmentStatePagerAdapter {
    public int tabCount;

    public NotificationPagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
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
    public int getCount() {
        return tabCount;
    }
}
