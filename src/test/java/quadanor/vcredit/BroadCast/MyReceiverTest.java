/*
 * Drives a notification tap from end to end, following each activity the tap starts and handing
 * each started intent to the next one. It signs in, gives the messaging service a new token, and
 * pushes a dispute message. It then fires the tray entry and expects SplashScreen, then
 * MainActivity, then NotificationActivity. Along the way it checks that the server record holds
 * the token and that the inbox opens on tab index 1.
 */
package quadanor.vcredit.BroadCast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.Acivity.NotificationActivity;
import quadanor.vcredit.Acivity.SplashScreen;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.pushChnNotification.MyFirebaseMessagingService;
import quadanor.vcredit.pushChnNotification.MyFirebaseMessagingServiceTest;

public class MyReceiverTest extends AppTestBase {

    @Test
    public void aTrayTapStartsTheAppWhichSendsTheNewTokenAndOpensTheInboxOnTheTabOfTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("9400000021", "27AAAAA0000A1Z5");
        // The assertion further down reads this token back from the server's record for the number
        // signed in just above.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-7");
        MyFirebaseMessagingServiceTest.push("{\"ntype\":\"dispute\",\"did\":\"51\",\"msg\":\"Reply received\"}");
        // get(0) relies on the dispute push having posted exactly this one tray entry. Sending its
        // content intent stands in for the user's tap.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        // Idling the main looper lets the start queued by the pending intent run before the test
        // asks for the next started activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), start.getComponent().getClassName());
        // The tap's intent is passed on unchanged, so whatever extras the notification carried
        // reach SplashScreen.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("token-7", server.user("9400000021").get("fcmid").getAsString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // MainActivity starts the inbox by itself during setup, with no action from the test.
        Intent inbox = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), inbox.getComponent().getClassName());
        NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, inbox).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that posted main-thread work, such as the tab selection,
        // has run. Index 1 is the tab expected for a dispute notification.
        assertEquals(1, shown.viewPager.getCurrentItem());
    }
}
