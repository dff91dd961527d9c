/*
 * Click listener that forwards any click to the search view's micClick, whatever view was actually
 * clicked.
 */
package app.search.listener;

import android.view.View;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

public class ClearClickListener implements View.OnClickListener {
    public final PersistentSearchView view;

    public ClearClickListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onClick(View view2) {
        this.view.micClick();
    }
}
