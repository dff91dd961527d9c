/*
 * Reruns the AgainstDisputeFragment list load when the retry view is clicked. An exception from
 * initList is sent to ErrorReporter under the cvRetry label and printed, instead of leaving
 * onClick.
 */
package app.dispute;

import android.view.View;

import app.api.ErrorReporter;
import quadanor.vcredit.Utils.ExtApp;

public class RetryClickListener implements View.OnClickListener {

    public final AgainstDisputeFragment fragment;

    public RetryClickListener(AgainstDisputeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            fragment.initList();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "DisputeFragment.java - cvRetry - CallMe()", "", " - Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
    }
}
