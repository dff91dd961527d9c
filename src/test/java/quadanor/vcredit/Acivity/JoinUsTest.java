/*
 * Tests the join request form; fill() builds a fresh screen, types the three fields and presses
 * submit. A valid request is stored by the fake server and answered with an alert whose OK closes
 * the screen. Each invalid case puts its message on the one field at fault and leaves the screen
 * open, and none of them reaches the server.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class JoinUsTest extends AppTestBase {

    private JoinUs fill(String name, String number, String email) {
        JoinUs screen = Robolectric.buildActivity(JoinUs.class).setup().get();
        screen.contactPersonEdit.setText(name);
        screen.contactNoEdit.setText(number);
        screen.emailEdit.setText(email);
        screen.submitButton.performClick();
        return screen;
    }

    @Test
    public void aJoinRequestIsStoredOnTheServerAndOkClosesTheScreen() throws Exception {
        signIn("9100000102", "27AAAAA0000A1Z5");
        JoinUs screen = fill("Pune Traders", "9800000011", "office@traders.test");
        // The alert appears only once the server has answered, so by then the request is stored.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JsonObject request = server.associationRequests().get(0);
        assertEquals("Pune Traders", request.get("name").getAsString());
        assertEquals("9800000011", request.get("contactno").getAsString());
        assertEquals("office@traders.test", request.get("email").getAsString());

        assertEquals(screen.getString(R.string.you_will_be_notify_registered_email), message(ShadowDialog.getLatestDialog()));
        confirm();
        idleUntil(screen::isFinishing);
    }

    @Test
    public void anEmptyNameAShortNumberOrABadEmailIsRefusedOnScreen() throws Exception {
        signIn("9100000103", "27AAAAA0000A1Z5");
        // Each row holds name, number, email, the layout expected to show the error and that
        // error's string resource; each differs from the valid input in one field only.
        Object[][] cases = {
                {"", "9800000011", "office@traders.test", R.id.textInputContactPerson, R.string.enter_origanization_name},
                {"Pune Traders", "98000", "office@traders.test", R.id.textInputContactNo, R.string.mobile_length_tendigit},
                {"Pune Traders", "9800000011", "office.traders", R.id.textInputEmail, R.string.enter_valid_email_address}};
        for (Object[] c : cases) {
            JoinUs screen = fill((String) c[0], (String) c[1], (String) c[2]);
            TextInputLayout field = screen.findViewById((Integer) c[3]);
            // String.valueOf turns a missing error into the text null, so the comparison fails
            // instead of throwing.
            assertEquals(screen.getString((Integer) c[4]), String.valueOf(field.getError()));
            assertFalse(screen.isFinishing());
        }
        // The pause lets any wrongly sent request arrive before asserting that none did.
        Thread.sleep(300);
        assertEquals(0, server.associationRequests().size());
    }
}
