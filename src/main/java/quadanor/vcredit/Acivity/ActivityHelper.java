package quadanor.vcredit.Acivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities (registered through the application's lifecycle callbacks) and
 * how many are resumed. finishAll() closes them all; the back-navigation hooks drop the ones that
 * are finishing.
 */
public final class ActivityHelper {

    private static final List<Activity> activities = new ArrayList<>();
    private static int resumedCount;

    /** Registered by ExtApp. */
    public static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedCount--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    private ActivityHelper() {
    }

    public static boolean isInForeground() {
        return resumedCount > 0;
    }

    /** Finishes every tracked activity. */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Drops the activities that are finishing from the list. */
    public static void reset() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.isFinishing()) {
                activities.remove(activity);
            }
        }
    }

    public static void onBack() {
        reset();
    }

    public static void onScreenExit() {
        reset();
    }

    public static void clear() {
        reset();
    }

    public static void clearStack() {
        reset();
    }

    public static void afterFinish() {
        reset();
    }

    public static void onActivityFinished() {
        reset();
    }
}
