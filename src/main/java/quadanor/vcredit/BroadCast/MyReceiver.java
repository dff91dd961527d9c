package quadanor.vcredit.BroadCast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.utils.AppUtils;

import quadanor.vcredit.Acivity.SplashScreen;

/**
 * Tap on a push notification: marks the notification as pending and starts the app from
 * SplashScreen with the notification's extras. After the login check MainActivity sees
 * AppUtils.notificationPending and opens NotificationActivity on the tab of ntype.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppUtils.notificationPending = true;
            String ntype = intent.getStringExtra("ntype");
            AppUtils.notificationType = ntype != null ? ntype : "";
            Intent start = new Intent(context, SplashScreen.class);
            start.putExtras(intent);
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
