/*
 * Tests the sub-user screen. It lists the main user, fills the number from a picked phone contact,
 * and adds and then removes a sub-user through confirm dialogs. It also refuses numbers that are
 * too short or not numeric. A test ContentProvider registered under the contacts authority answers
 * the app's contact query.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class UsersActivityTest extends AppTestBase {

    /** The phone's contacts: one picked row whose number carries the country code. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever URI or selection is asked for, the reply is a single row whose columns
            // follow the requested projection. Its two values fill the columns in order, number
            // then name, so the projection must have exactly two columns.
            MatrixCursor row = new MatrixCursor(projection);
            row.addRow(new Object[]{"+91 96000 00002", "Ravi"});
            return row;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded. The other methods return null or 0
            // and change nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String mobile(RecyclerView list, int i) {
        return text(list.getChildAt(i), R.id.tvMobileNo);
    }

    @Test
    public void listsAddsAPickedContactAndRemovesASubUser() throws Exception {
        signIn("9600000001", "27AAAAA0000A1Z5");
        UsersActivity screen = Robolectric.buildActivity(UsersActivity.class).setup().get();
        RecyclerView list = screen.rlUsers;
        // The list starts with one row, the signed-in main user's own number.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("9600000001", mobile(list, 0));

        // The provider is registered here, so the picker result delivered below is read through
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        screen.contactPickerIcon.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The picked "+91 96000 00002" appears as 9600000002, with the spaces and the country code
        // removed.
        assertEquals("9600000002", screen.contactNumberInput.getText().toString());
        screen.addUserButton.performClick();
        confirm();
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("9600000002", mobile(list, 1));
        assertTrue(list.getChildAt(1).findViewById(R.id.ivRemove).isShown());
        // After confirming, the new row has a remove icon and the server records 9600000001 as the
        // new user's owner.
        assertEquals("9600000001", server.user("9600000002").get("owner").getAsString());

        list.getChildAt(1).findViewById(R.id.ivRemove).performClick();
        confirm();
        idleUntil(() -> list.getChildCount() == 1);
        // Removing after confirm drops the row and deletes the sub-user from the server
        // altogether.
        assertNull(server.user("9600000002"));
    }

    @Test
    public void aShortOrNonNumericNumberIsRefused() throws Exception {
        signIn("9600000003", "27AAAAA0000A1Z5");
        UsersActivity screen = Robolectric.buildActivity(UsersActivity.class).setup().get();
        idleUntil(() -> screen.rlUsers.getChildCount() == 1);
        screen.contactNumberInput.setText("96000");
        screen.addUserButton.performClick();
        // Five digits fail the length check on screen: the error goes on the mobile field and no
        // dialog opens.
        assertEquals(screen.getString(R.string.enter_mobile_number), String.valueOf(screen.mobileInputLayout.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        screen.contactNumberInput.setText("96000abcde");
        screen.addUserButton.performClick();
        // "96000abcde" has ten characters, so it passes that check and reaches the confirm dialog.
        // After OK, a second alert, told apart from ask by identity, reports the invalid number,
        // and no sub-user is stored.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != ask);
        assertEquals("Enter a valid 10 digit mobile number", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, server.user("9600000003").getAsJsonArray("subusers").size());
    }
}
