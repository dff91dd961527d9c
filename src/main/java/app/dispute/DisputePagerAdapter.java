/*
 * Supplies a view pager with its dispute pages, creating a new fragment each time a position is
 * requested. The page count comes from the caller, and the activity is handed on to the second
 * page's fragment.
 */
package app.dispute;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import quadanor.vcredit.Acivity.MainActivity;

public class DisputePagerAdapter extends FragmentStatePagerAdapter {
    public int pageCount;
    public MainActivity activity;

    public DisputePagerAdapter(FragmentManager fm, int pageCount, MainActivity activity) {
        super(fm);
        this.pageCount = pageCount;
        this.activity = activity;
    }

    // fragment shown for the given page position
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 and 1 produce a fragment and any other position returns null, so the
        // count passed in is expected to be at most 2.
        switch (position) {
            case 0:
                fragment = new DisputeSubmittedFragment();
                break;
            case 1:
                fragment = new AgainstDisputeFragment(activity);
                break;
        }
        return fragment;
    }

    // number of pages
    @Override
    public int getCount() {
        return pageCount;
    }
}
