/*
 * Text watcher for the search field that reacts only after each edit. Unless the view's
 * avoidTriggerTextWatcher flag is set, non-empty text shows the clear button and rebuilds
 * suggestions for the current text. Empty text shows the mic button and the empty suggestions.
 */
package app.search.listener;

import android.text.Editable;
import android.text.TextWatcher;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import app.dispute.HomeFragment.HideAnimationOwner;

public class SearchTextWatcher implements TextWatcher {
    public final PersistentSearchView view;

    public SearchTextWatcher(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With the flag set, buttons and suggestions are left unchanged, but the listener below
        // still receives the new text.
        if (!this.view.avoidTriggerTextWatcher) {
            if (editable.length() > 0) {
                this.view.showClearButton();
                this.view.buildSearchSuggestions(this.view.getSearchText());
            } else {
                this.view.showMicButton();
                this.view.buildEmptySearchSuggestions();
            }
        }
        // The search listener must be a HideAnimationOwner; every change, including one made while
        // the flag is set, is passed to it as a String.
        if (this.view.searchListener != null) {
            ((HideAnimationOwner) this.view.searchListener).onSearchTermChanged(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
