/*
 * Click listener that hides the keyboard and opens the search history activity for a result. The
 * HomeFragment reached through the search view's listener starts it. The fragment's historyOpening
 * flag is set before launching, and while it stays true further clicks do nothing. Nothing in this
 * class clears the flag.
 */
package app.search.listener;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import app.dispute.HomeFragment;
import app.dispute.HomeFragment.HideAnimationOwner;

import quadanor.vcredit.Acivity.SearchHistoryActivity;

public class HistoryClickListener implements View.OnClickListener {
    public final PersistentSearchView view;

    public HistoryClickListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onClick(View view2) {
        // The search listener must be a HideAnimationOwner; otherwise the cast throws
        // ClassCastException.
        HideAnimationOwner owner = (HideAnimationOwner) this.view.searchListener;
        HomeFragment homeFragment = owner.host;
        // Opens the history screen only once until it returns
        if (!homeFragment.historyOpening) {
            homeFragment.historyOpening = true;
            HomeFragment.setKeyboardVisible(homeFragment, false);
            Fragment fragment = owner.host;
            // Starting from the fragment delivers the result to the fragment's onActivityResult
            // with searchRequestCode.
            fragment.startActivityForResult(new Intent(fragment.getContext(), SearchHistoryActivity.class), owner.host.searchRequestCode);
        }
    }
}
