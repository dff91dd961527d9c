/*
 * Key listener for the search field. Enter (KEYCODE_ENTER, 66) clears suggestions, switches from
 * editing to search state and consumes the event. Back (KEYCODE_BACK, 4) restores the host
 * HomeFragment's normal screen when a search listener is set. It then returns false, so the back
 * key still reaches other handlers. Every other key returns false at once.
 */
package app.search.listener;

import android.view.KeyEvent;
import android.view.View;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import app.dispute.HomeFragment;
import app.dispute.HomeFragment.HideAnimationOwner;
import app.api.ErrorReporter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class BackKeyListener implements View.OnKeyListener {
    public final PersistentSearchView vi;

    public BackKeyListener(PersistentSearchView persistentSearchView) {
        this.vi = persistentSearchView;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == 66) {
            this.vi.clearSuggestions();
            this.vi.fromEditingToSearch(true, false);
            return true;
        } else if (i != 4) {
            return false;
        } else {
            if (this.vi.searchListener != null) {
                // Leaving search: restore the home screen of the fragment
                HideAnimationOwner owner = (HideAnimationOwner) this.vi.searchListener;
                HomeFragment homeFragment = owner.host;
                homeFragment.searchView.setLogoText(homeFragment.getResources().getString(R.string.vcredit_search_gstin));
                // The search results are cleared and hidden, and the data view and search bar are
                // shown, while the toolbar is hidden.
                owner.host.searchDataContainer.removeAllViews();
                owner.host.dataView.setVisibility(View.VISIBLE);
                owner.host.searchDataContainer.setVisibility(View.GONE);
                owner.host.toolbar.setVisibility(View.GONE);
                owner.host.searchView.setVisibility(View.VISIBLE);
                // Data is reloaded only when the data layout was hidden. Its visibility is set
                // before refreshData, so a failing refresh still leaves it visible. The failure is
                // sent through ErrorReporter under the onSearchExit tag and printed.
                if (owner.host.dataLayout.getVisibility() == View.GONE) {
                    try {
                        owner.host.dataLayout.setVisibility(View.VISIBLE);
                        owner.host.refreshData();
                    } catch (Exception e1) {
                        new ErrorReporter()
                                .sendLog(ExtApp.getInstance(), "HomeFragment.java onSearchExit()", "",
                                        "Exception - " + e1.getMessage(), "f");
                        e1.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

}
