/*
 * Connects swipe-to-refresh to a DisputeSubmittedFragment by calling that host's setupAndLoad on
 * each pull.
 */
package app.dispute;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ErrorReporter;
import shared.util.text.format.ExceptionFormatter;
import quadanor.vcredit.Utils.ExtApp;

public class DisputeRefreshListener2 implements
        SwipeRefreshLayout.OnRefreshListener {

    public final DisputeSubmittedFragment mHost;

    public DisputeRefreshListener2(DisputeSubmittedFragment host) {
        mHost = host;
    }

    @Override
    public void onRefresh() {
        try {
            // Exceptions from the reload are reported and printed here, so no Exception escapes
            // onRefresh.
            mHost.setupAndLoad();
        }catch(Exception ex){
            ErrorReporter reporter = new ErrorReporter();
            reporter.sendLog(ExtApp.getAppContext(), "DisputeFragment.java - swipeRefreshProject - CallMe()", "", ExceptionFormatter.format(ex, ExceptionFormatter.builder(" - Exception - "))
                    , "f");
            ex.printStackTrace();
        }
    }
}
