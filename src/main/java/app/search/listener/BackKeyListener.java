package app.search.listener;

import android.view.KeyEvent;
import android.view.View;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import app.dispute.HomeFragment;
import app.dispute.HomeFragment.HideAnimationOwner;
import app.logging.ErrorReporter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class BackKeyListener implements View.OnKeyListener {
    public final PersistentSearchView vi;

    public BackKeyListener(PersistentSearchView persistentSearchView) {
        this.vi = persistentSearchView;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Key code 66 is consumed after calling e and a(true, false). Codes other than 66 and 4
        // are passed on unconsumed.
        if (i == 66) {
            this.vi.e();
            this.vi.a(true, false);
            return true;
        } else if (i != 4) {
            return false;
        } else {
            // Code 4 with C unset does nothing here. When C is set, it must be a
            // HideAnimationOwner.
            if (this.vi.C != null) {
                // Leaving search: restore the home screen of the fragment
                HideAnimationOwner owner = (HideAnimationOwner) this.vi.C;
                HomeFragment homeFragment = owner.this$0;
                homeFragment.searchView.setLogoText(homeFragment.u().getString(R.string.vcredit_search_gstin));
                owner.this$0.searchResultContainer.removeAllViews();
                owner.this$0.mainContent.setVisibility(View.VISIBLE);
                owner.this$0.searchResultContainer.setVisibility(View.GONE);
                owner.this$0.searchPanel.setVisibility(View.GONE);
                owner.this$0.searchView.setVisibility(View.VISIBLE);
                // The list is refreshed only if it was hidden. A failure there is reported and
                // printed but does not stop the key handling.
                if (owner.this$0.homeList.getVisibility() == View.GONE) {
                    try {
                        owner.this$0.homeList.setVisibility(View.VISIBLE);
                        owner.this$0.refreshHome();
                    } catch (Exception e1) {
                        new ErrorReporter()
                                .report(ExtApp.getInstance(), "HomeFragment.java onSearchExit()", "",
                                        "Exception - " + e1.getMessage(), "f");
                        e1.printStackTrace();
                    }
                }
            }
            // Returns false even after restoring the screen, so the key event is not consumed and
            // other handlers still receive it.
            return false;
        }
    }

}
