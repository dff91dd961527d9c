/*
 * Drives the change-mobile screen and its OTP screen against the test server, checking that a
 * verified code moves the account to the new number and that bad input is turned away. `ask` fills
 * both number fields and taps the OTP button. `openOtp` checks that the next started activity is
 * `ChangeMobileNoOtp` and builds it from that same intent, so the extras the first screen passed
 * are used. The server records each issued code, which the tests read back to answer or to
 * deliberately miss.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class ChangeMobileNumberTest extends AppTestBase {

    /**
     * Returns the screen after the tap, so the caller can check either a field error or the
     * activity it started.
     */
    private ChangeMobileNumber ask(String oldNo, String newNo) {
        ChangeMobileNumber screen = Robolectric.buildActivity(ChangeMobileNumber.class).setup().get();
        screen.oldNumberInput.setText(oldNo);
        screen.newNumberInput.setText(newNo);
        screen.getOtpButton.performClick();
        return screen;
    }

    private ChangeMobileNoOtp openOtp(ChangeMobileNumber screen) throws Exception {
        Intent otp = nextStarted(screen);
        assertEquals(ChangeMobileNoOtp.class.getName(), otp.getComponent().getClassName());
        return Robolectric.buildActivity(ChangeMobileNoOtp.class, otp).setup().get();
    }

    @Test
    public void theSmsOtpMovesTheAccountToTheNewNumberAndAsksForALogin() throws Exception {
        String user = signIn("9700000001", "27AAAAA0000A1Z5");
        ChangeMobileNumber screen = ask("9700000001", "9700000009");
        ChangeMobileNoOtp otp = openOtp(screen);
        // The message carries the code the server last issued for the new number; no digits are
        // typed into the OTP view here.
        smsArrives("<#> " + server.lastOtp("9700000009") + " is your OTP");

        assertEquals(Login.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertEquals(user, server.user("9700000009").get("usercode").getAsString());
        assertNull(server.user("9700000001"));
        assertTrue(screen.isFinishing());
        // The stored mobile is cleared after the move, which matches the screen sending the user
        // to Login.
        assertEquals("", PreferenceStore.getMobile());
    }

    @Test
    public void aShortNumberAndAWrongOtpAreRefusedAndAResentOtpIsAccepted() throws Exception {
        signIn("9700000002", "27AAAAA0000A1Z5");
        ChangeMobileNumber refused = ask("9700000002", "97000");
        assertEquals(refused.getString(R.string.mobile_length_tendigit), String.valueOf(refused.newNumberLayout.getError()));
        // A five-digit number is stopped by the length check before any request, so the server
        // never issues a code for it.
        assertNull(server.lastOtp("97000"));

        ChangeMobileNoOtp otp = openOtp(ask("9700000002", "9700000008"));
        String sent = server.lastOtp("9700000008");
        // Picks a code that surely differs from the one sent: if the server sent "000000" this
        // enters "111111", otherwise "000000".
        otp.otpView.setOTP(sent.equals("000000") ? "111111" : "000000");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Wrong OTP", message(ShadowDialog.getLatestDialog()));
        // The wrong code leaves the account on its old number.
        assertEquals("9700000002", server.user("9700000002").get("mobile").getAsString());

        // Runs the main-looper work due within the next 60 seconds, so any countdown posted there
        // has finished before resend is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        otp.resendButton.performClick();
        // Waits until the server's last code for the number changes, which shows the resend
        // request reached it.
        idleUntil(() -> !sent.equals(server.lastOtp("9700000008")));
        otp.otpView.setOTP(server.lastOtp("9700000008"));
        assertEquals(Login.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertEquals("9700000008", server.user("9700000008").get("mobile").getAsString());
    }
}
