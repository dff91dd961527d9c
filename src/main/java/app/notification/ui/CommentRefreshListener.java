package app.notification.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ErrorReporter;

import quadanor.vcredit.Utils.ExtApp;

/**
 * Bridges the swipe gesture to loadNotifications on the comment fragment.
 */
public class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CommentNotificationFragment fragment;

    public CommentRefreshListener(CommentNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        try {
            fragment.loadNotifications();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "UsersActivity.java - swipeRefreshProject - CallMe() ", "", "Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }
}
