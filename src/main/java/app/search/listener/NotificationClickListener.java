package app.search.listener;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.chintangujarati.widget.persistentsearch.PersistentSearchView;

import app.dispute.HomeFragment.HideAnimationOwner;

import quadanor.vcredit.Acivity.NotificationActivity;

public class NotificationClickListener implements View.OnClickListener {
    public final PersistentSearchView view;

    public NotificationClickListener(PersistentSearchView persistentSearchView) {
        this.view = persistentSearchView;
    }

    @Override
    public void onClick(View view2) {
        // Opens the notification list for the HomeFragment that owns this search view.
        Fragment fragment = ((HideAnimationOwner) this.view.searchListener).host;
        fragment.startActivity(new Intent(fragment.getContext(), NotificationActivity.class));
    }
}
