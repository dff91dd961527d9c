/*
 * Restarts the dispute list from page 1 when Retry is tapped, by calling setupAndLoad. That method
 * rethrows its failures, so they are caught here, reported under a cvRetry tag and printed instead
 * of reaching the click dispatcher.
 */
package app.dispute;

import android.view.View;

import quadanor.vcredit.Utils.ExtApp;

import app.api.ErrorReporter;

import shared.util.text.format.ExceptionFormatter;

public class RetryClickListener2 implements View.OnClickListener {
    public final DisputeSubmittedFragment fragment;
    public RetryClickListener2(DisputeSubmittedFragment fragment) { this.fragment = fragment; }
    @Override public void onClick(View v) {
        try {
            fragment.setupAndLoad();
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getAppContext(), "DisputeFragment.java - cvRetry - CallMe()", "", ExceptionFormatter.withMessage(e, ExceptionFormatter.builder(" - Exception - ")), "f");
            e.printStackTrace();
        }
    }
}
