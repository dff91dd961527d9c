/*
 * Drives SplashScreen through its routes. No session goes to Login, and a valid session goes to
 * MainActivity. A session the server refuses is cleared before Login, and a stopped server shows a
 * dialog instead of starting anything.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class SplashScreenTest extends AppTestBase {

    private Intent launch() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda record the started intent. The wait stops at the
        // first started activity or shown dialog, and null is returned in the dialog case.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != null);
        return next[0];
    }

    @Test
    public void withoutSessionReachesLogin() throws Exception {
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void knownSessionReachesMain() throws Exception {
        signIn("9876500001", "27AAAAA0000A1Z5");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void refusedSessionIsClearedAndReachesLogin() throws Exception {
        signIn("9876500002", "27AAAAA0000A1Z5");
        // A wrong stored password makes the server refuse the session, and the usercode is reset
        // to "".
        PreferenceStore.setPassword("000000");
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
        assertEquals("", PreferenceStore.getUserCode());
    }

    @Test
    public void serverDownShowsDialog() throws Exception {
        server.stop();
        assertNull(launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.server_may_be_down), message(dialog));
    }
}
