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
        // While E is true, the view's own updates are skipped, but the owner below is still told
        // of every change.
        if (!this.view.E) {
            if (editable.length() > 0) {
                this.view.p();
                this.view.a(this.view.getSearchText());
            } else {
                this.view.q();
                this.view.d();
            }
        }
        // The owner gets the text even when it is empty, and only after the view's handling above.
        if (this.view.C != null) {
            ((HideAnimationOwner) this.view.C).b(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
