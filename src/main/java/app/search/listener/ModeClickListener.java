package app.search.listener;

import android.view.View;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import app.dispute.HomeFragment.CloseCallback;

public class ModeClickListener implements View.OnClickListener {
    public final PersistentSearchView view;

    public ModeClickListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onClick(View view2) {
        // EDITING and SEARCH take precedence. The callback in D runs only in other modes, and it
        // must be a CloseCallback.
        if (this.view.i == PersistentSearchView.g_2.EDITING) {
            this.view.h();
        } else if (this.view.i == PersistentSearchView.g_2.SEARCH) {
            this.view.i();
        } else if (this.view.D != null) {
            ((CloseCallback) this.view.D).a();
        }
    }
}
