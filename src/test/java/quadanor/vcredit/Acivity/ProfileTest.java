/*
 * Exercises the profile screen against the stub server. The owner sees the business fields and can
 * change the email after a confirm dialog. An invalid email is stopped on screen, and a sub-user
 * sees the owner's business read-only.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class ProfileTest extends AppTestBase {

    /**
     * The test takes the scroll view becoming visible as the sign that the profile has loaded.
     */
    private Profile open() throws Exception {
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        idleUntil(() -> profile.scrollView.getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void showsTheBusinessAndUpdatesTheEmailAfterConfirm() throws Exception {
        signIn("9400000001", "27AAAAA0000A1Z5");
        Profile profile = open();
        assertEquals("Asha Textiles", profile.companyNameEdit.getText().toString());
        assertEquals("Textile", profile.businessSectorEdit.getText().toString());
        assertEquals("Manufacturer", profile.businessTypeEdit.getText().toString());
        assertEquals(View.VISIBLE, profile.updateButton.getVisibility());

        profile.emailEdit.setText("accounts@asha.test");
        profile.updateButton.performClick();
        confirm();
        // The server's copy is polled because the update reply arrives off the main thread. A bnid
        // still at "1" shows that the update kept the value signIn's signup sent.
        idleUntil(() -> server.user("9400000001").get("email").getAsString().equals("accounts@asha.test"));
        assertEquals("1", server.user("9400000001").get("bnid").getAsString());
    }

    @Test
    public void aBadEmailIsRefusedAndASubUsersProfileIsReadOnly() throws Exception {
        String owner = signIn("9400000002", "27AAAAA0000A1Z5");
        Profile profile = open();
        profile.emailEdit.setText("accounts@");
        profile.updateButton.performClick();
        assertEquals(profile.getString(R.string.enter_valid_email_address), String.valueOf(profile.emailLayout.getError()));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("a@b.test", server.user("9400000002").get("email").getAsString());

        post("addSubUser", owner, "{\"subuser\":\"9400000003\"}");
        // Signing in with a null GSTIN skips signup, so this user has a business only through the
        // owner's addSubUser call.
        signIn("9400000003", null);
        Profile sub = open();
        assertEquals("Asha Textiles", sub.companyNameEdit.getText().toString());
        assertEquals(View.GONE, sub.updateButton.getVisibility());
        assertFalse(sub.emailEdit.isFocusable());
        assertNull(sub.sectorDialog);
    }
}
