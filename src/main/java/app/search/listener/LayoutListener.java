/*
 * One-shot layout listener: on the first global layout pass it unregisters itself, then runs the
 * search view's reveal-from-menu-item animation once the view has been laid out.
 */
package app.search.listener;

import android.view.ViewTreeObserver;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PersistentSearchView view;

    public LayoutListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes from running the reveal again.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        PersistentSearchView.revealFromMenuItem(view);
    }

}
