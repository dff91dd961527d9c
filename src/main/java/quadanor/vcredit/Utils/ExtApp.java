/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * get one, and registers ActivityHelper's lifecycle callbacks for every activity.
 */
package quadanor.vcredit.Utils;

import android.app.Application;
import android.content.Context;

import quadanor.vcredit.Acivity.ActivityHelper;

public class ExtApp extends Application {
    /**
     * Null until onCreate runs; all four getters return this same object.
     */
    private static ExtApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityHelper.CALLBACKS);
    }

    public static Context getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance();
    }

    public static Context getContext() {
        return getInstance();
    }

    public static Context appContext() {
        return getInstance();
    }
}
