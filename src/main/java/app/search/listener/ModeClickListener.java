/*
 * Click handler for the search view's home button that acts on the current state. EDITING cancels
 * editing, SEARCH returns to normal, and any other state calls the home button listener if one is
 * set.
 */
package app.search.listener;

import android.view.View;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView.HomeButtonListener;

public class ModeClickListener implements View.OnClickListener {
    public final PersistentSearchView view;

    public ModeClickListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onClick(View view2) {
        if (this.view.currentState == PersistentSearchView.SearchViewState.EDITING) {
            this.view.cancelEditing();
        } else if (this.view.currentState == PersistentSearchView.SearchViewState.SEARCH) {
            // Only one branch runs per click, so in SEARCH state the home button listener is never
            // called.
            this.view.fromSearchToNormal();
        } else if (this.view.homeButtonListener != null) {
            ((HomeButtonListener) this.view.homeButtonListener).onHomeButtonClick();
        }
    }
}
