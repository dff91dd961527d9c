/*
 * Covers Register's on-screen checks and its policy dialog. An unknown GSTIN and an empty address
 * each put an error on their own field, and rejecting the policy twice signs the user out.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class RegisterTest extends AppTestBase {

    @Test
    public void unknownGstinAndEmptyAddressAreRefusedOnScreen() throws Exception {
        signIn("9876500003", null);
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // The test takes natureName being set as the cue that the screen has finished loading.
        idleUntil(() -> register.natureName != null);
        register.etGstNo.setText("27ZZZZZ9999Z1Z0");
        idleUntil(() -> register.gstInputLayout.getError() != null);
        assertEquals("GSTIN 27ZZZZZ9999Z1Z0 not found", register.gstInputLayout.getError().toString());
        // Pressing Register while the GSTIN is unknown replaces the server's "not found" text with
        // enter_valid_gstin.
        register.btnRegister.performClick();
        assertEquals(register.getString(R.string.enter_valid_gstin), register.gstInputLayout.getError().toString());
        register.etGstNo.setText("24CCCCC2222C1Z1");
        // A known GSTIN fills the company name from the lookup, so the next press gets past the
        // GSTIN check and stops at the empty address.
        idleUntil(() -> register.etCompanyName.getText().toString().equals("Chandra Foods"));
        register.btnRegister.performClick();
        assertEquals(register.getString(R.string.enter_address), register.addressInputLayout.getError().toString());
    }

    @Test
    public void rejectingThePolicyLogsOut() throws Exception {
        signIn("9876500004", null);
        PreferenceStore.savePolicy(post("getPolicyRead", "", "{}").get("responseData").toString());
        // This test relies on the saved policy and flag "1" to make the policy dialog appear when
        // Register starts.
        PreferenceStore.setPolicyFlag("1");
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        for (int i = 0; i < 2; i++) {    // the policy, then "reject and sign out?"
            shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling lets the second alert show before the next pass looks it up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Login.class.getName(), nextStarted(register).getComponent().getClassName());
        assertEquals("0", PreferenceStore.getLoginStatus());
    }
}
