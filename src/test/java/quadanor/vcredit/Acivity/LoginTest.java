/*
 * Covers sign-in. The mobile number screen leads to the OTP screen, which goes on to registration
 * for a new number or straight to the main screen for a known one. openOtp is the common start and
 * asserts that hand-off. The code is delivered as a local broadcast, as an SMS or by typing it
 * into the OTP view. Wrong numbers and wrong codes must leave the user where they are.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class LoginTest extends AppTestBase {

    private Otp openOtp(String mobile) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.mobileNoEdit.setText(mobile);
        login.loginButton.performClick();
        Intent next = nextStarted(login);
        assertEquals(Otp.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Otp.class, next).setup().get();
    }

    @Test
    public void newUserSignsInWithTheOtpAcceptsThePolicyAndRegisters() throws Exception {
        Otp otp = openOtp("9876543210");
        // Delivers the code the server last issued for this number through the otplogin local
        // broadcast, the path the OTP screen listens on.
        LocalBroadcastManager.getInstance(otp).sendBroadcast(new Intent("otplogin").putExtra("otp", server.lastOtp("9876543210")));
        Intent next = nextStarted(otp);
        assertEquals(Register.class.getName(), next.getComponent().getClassName());
        Register register = Robolectric.buildActivity(Register.class, next).setup().get();
        // Registration first shows a consent alert; accepting it lets the form load, which shows
        // as natureName being set.
        AlertDialog consent = shownAlert();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> register.natureName != null);
        register.etGstNo.setText("27AAAAA0000A1Z5");
        // Typing the GSTIN triggers a lookup that fills in the company name.
        idleUntil(() -> register.etCompanyName.getText().toString().equals("Asha Textiles"));
        register.etIntrestArea.performClick();
        // The interest field opens a dialog, and idling the main looper lets it show before its
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView areas = register.interestDialog.findViewById(R.id.rvData);
        areas.findViewHolderForAdapterPosition(1).itemView.performClick();    // Electronics, besides the sector's Textile
        register.btnRegister.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        JsonObject user = server.user("9876543210");
        assertEquals("27AAAAA0000A1Z5", user.get("gstno").getAsString());
        assertEquals("1", user.get("to").getAsString());
        // The chosen interest ids are stored comma-joined.
        assertEquals("1,2", user.get("interestarea").getAsString());
        assertFalse(consent.isShowing());
        // Accepting the consent stores privacyFlag as 0.
        assertEquals("0", PreferenceStore.getPreferences().getString("privacyFlag", ""));
    }

    @Test
    public void knownUserGoesFromTheSmsCodeToTheMainScreen() throws Exception {
        signIn("9876500001", "29BBBBB1111B1Z3");
        // Clearing preferences after signIn means the known number arrives with no stored session,
        // so only the server recognises it.
        PreferenceStore.getPreferences().edit().clear().commit();
        Otp otp = openOtp("9876500001");
        // The code arrives inside a longer SMS with other digits around it, and reaching the main
        // screen shows the right part was picked out.
        smsArrives("<#> " + server.lastOtp("9876500001") + " is your OTP. Ref 42");
        assertEquals(MainActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
    }

    @Test
    public void wrongNumberIsRefusedWithTheServersMessage() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The dash makes the number invalid, and the shown error must match the server's own
        // responseMessage for the same request.
        login.mobileNoEdit.setText("98765-4321");
        login.loginButton.performClick();
        idleUntil(() -> login.errorMsgView.length() > 0);
        assertEquals(post("signin", "", "{\"mobile\":\"98765-4321\"}").get("responseMessage").getAsString(),
                login.errorMsgView.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefusedAndResendAfterTheCountdownSendsANewOne() throws Exception {
        Otp otp = openOtp("9876500002");
        String sent = server.lastOtp("9876500002");
        // Picks a code that is sure to differ from the one sent.
        otp.otpView.setOTP(sent.equals("000000") ? "111111" : "000000");
        idleUntil(() -> shownAlert() != null);
        assertEquals("Wrong OTP", message(shownAlert()));
        assertEquals("", otp.otpView.getOTP());
        assertNull(shadowOf(otp).getNextStartedActivity());
        // Resend stays disabled during the countdown; advancing the main looper by 60 seconds runs
        // the countdown out.
        assertFalse(otp.btnResend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        otp.btnResend.performClick();
        // Resend worked once the server's latest code for the number changes.
        idleUntil(() -> !sent.equals(server.lastOtp("9876500002")));
    }
}
