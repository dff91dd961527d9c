/*
 * Reloads the AgainstDisputeFragment list when the user swipes to refresh by calling its initList.
 * An exception from the reload is sent to ErrorReporter with the application instance and printed,
 * instead of leaving onRefresh.
 */
package app.dispute;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ErrorReporter;
import quadanor.vcredit.Utils.ExtApp;

public class DisputeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AgainstDisputeFragment fragment;

    public DisputeRefreshListener(AgainstDisputeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        try {
            fragment.initList();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "DisputeFragment.java - swipeRefreshProject - CallMe()", "", " - Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }
}
