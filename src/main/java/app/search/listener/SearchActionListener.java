/*
 * Editor-action listener for the search field. Action id 3 (EditorInfo.IME_ACTION_SEARCH) moves
 * the view from editing to search state and consumes the action. Any other action returns false,
 * so default handling applies.
 */
package app.search.listener;

import android.view.KeyEvent;
import android.widget.TextView;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

public class SearchActionListener implements TextView.OnEditorActionListener {
    public final PersistentSearchView searchView;

    public SearchActionListener(PersistentSearchView persistentSearchView) {
        this.searchView = persistentSearchView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i != 3) {
            return false;
        }
        PersistentSearchView.fromEditingToSearch(this.searchView, true, false);
        return true;
    }
}
