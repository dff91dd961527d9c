/*
 * Click listener that moves the search view into EDITING state through the static
 * dispatchStateChange helper, ignoring which view was clicked.
 */
package app.search.listener;

import android.view.View;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

public class EditClickListener implements View.OnClickListener {

    public final PersistentSearchView view;

    public EditClickListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onClick(View view2) {
        PersistentSearchView.dispatchStateChange(this.view, PersistentSearchView.SearchViewState.EDITING);
    }


}
