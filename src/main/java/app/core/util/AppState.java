package app.core.util;

import android.content.Context;

import app.utils.AppUtils;
import quadanor.vcredit.Acivity.ActivityHelper;

/**
 * What the push service needs to know about the running app.
 */
public final class AppState {

    /** Dispute id of the Comments screen while it is open (refreshed by isAppInForeground). */
    public static String openCommentsDid;

    private AppState() {
    }

    /** True while an activity of the app is resumed; also refreshes openCommentsDid. */
    public static boolean isAppInForeground(Context context) {
        openCommentsDid = AppUtils.active ? AppUtils.disputeId : null;
        return ActivityHelper.isInForeground();
    }
}
