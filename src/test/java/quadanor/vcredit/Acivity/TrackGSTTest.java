/*
 * Tests tracked GSTINs. TrackGST lists what the server holds for the user, opens GSTNoDetail for a
 * row, and removes a row after confirmation. It reloads after AddGSTNo tracks a looked-up GSTIN,
 * and AddGSTNo refuses a GSTIN that is too short. The tracked helper reads the server's list
 * directly to check what was stored.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class TrackGSTTest extends AppTestBase {

    private JsonArray tracked(String user) throws Exception {
        return post("getTrackGST", user, "{}").getAsJsonArray("responseData");
    }

    @Test
    public void listsTrackedGstinsOpensOneAndRemovesOneAfterConfirm() throws Exception {
        String user = signIn("9100000001", "27AAAAA0000A1Z5");
        // Two GSTINs are tracked through the server first. Rows follow this order, so row 0 is
        // 29BBBBB1111B1Z3 and row 1 is Delhi Steel Works with 07DDDDD3333D1Z9.
        post("TrackGST", user, "{\"gstno\":\"29BBBBB1111B1Z3\"}");
        post("TrackGST", user, "{\"gstno\":\"07DDDDD3333D1Z9\"}");
        TrackGST screen = Robolectric.buildActivity(TrackGST.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rlTrackGST);
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(screen.swipeRefresh.isEnabled());
        assertEquals("29BBBBB1111B1Z3", text(list.getChildAt(0), R.id.tvGstNo));
        assertEquals("Delhi Steel Works", text(list.getChildAt(1), R.id.tvCompanyname));

        // Tapping a row starts GSTNoDetail with that row's GSTIN in the "gstno" extra.
        list.getChildAt(1).findViewById(R.id.llMain).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GSTNoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("07DDDDD3333D1Z9", detail.getStringExtra("gstno"));

        // Removing row 0 and pressing OK leaves one item in the adapter and one GSTIN on the
        // server, 07DDDDD3333D1Z9.
        list.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        confirm();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, tracked(user).size());
        assertEquals("07DDDDD3333D1Z9", tracked(user).get(0).getAsJsonObject().get("gstno").getAsString());
        // The adapter count changes before the RecyclerView lays out its rows, so the child count
        // is awaited separately before the remaining row is tapped.
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.llMain).performClick();
        assertEquals("07DDDDD3333D1Z9", shadowOf(screen).getNextStartedActivity().getStringExtra("gstno"));
    }

    @Test
    public void addsAVerifiedGstinFromAddGSTNoAndTheListReloads() throws Exception {
        String user = signIn("9100000002", "27AAAAA0000A1Z5");
        TrackGST screen = Robolectric.buildActivity(TrackGST.class).setup().get();
        // With nothing tracked, llTodayError is shown once the empty list has loaded.
        idleUntil(() -> screen.findViewById(R.id.llTodayError).isShown());
        shadowOf(screen).clickMenuItem(R.id.add);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddGSTNo.class.getName(), next.getComponent().getClassName());

        AddGSTNo add = Robolectric.buildActivity(AddGSTNo.class, next).setup().get();
        // The test takes a non-null businessSectorDialog as AddGSTNo being ready for input.
        idleUntil(() -> add.businessSectorDialog != null);
        add.etGstNo.setText("29BBBBB1111B1Z3");
        // Typing a full GSTIN starts a lookup, and the business type filling in is the last sign
        // awaited. The company name is then locked by being either disabled or unfocusable.
        idleUntil(() -> add.etBusinessType.getText().toString().equals("Wholesaler"));
        assertEquals("Bharat Electricals", add.etCompanyName.getText().toString());
        assertEquals("Electronics", add.etBusinessSector.getText().toString());
        assertFalse(add.etCompanyName.isEnabled() && add.etCompanyName.isFocusable());

        add.findViewById(R.id.btnFrom1Next).performClick();
        // After Next, AddGSTNo finishes and the still-open TrackGST screen shows the new row
        // without being rebuilt.
        idleUntil(add::isFinishing);
        assertEquals("Bharat Electricals", tracked(user).get(0).getAsJsonObject().get("companyname").getAsString());
        RecyclerView list = screen.findViewById(R.id.rlTrackGST);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("29BBBBB1111B1Z3", text(list.getChildAt(0), R.id.tvGstNo));
    }

    @Test
    public void aShortGstinIsRefusedOnScreen() throws Exception {
        String user = signIn("9100000003", "27AAAAA0000A1Z5");
        AddGSTNo add = Robolectric.buildActivity(AddGSTNo.class).setup().get();
        idleUntil(() -> add.businessSectorDialog != null);
        // A ten-character GSTIN fails the on-screen check. The error goes on textInputGstNo,
        // nothing is tracked and the screen stays open.
        add.etGstNo.setText("29BBBBB111");
        add.findViewById(R.id.btnFrom1Next).performClick();
        TextInputLayout gstin = add.findViewById(R.id.textInputGstNo);
        assertEquals(add.getString(R.string.enter_valid_gstin), String.valueOf(gstin.getError()));
        assertEquals(0, tracked(user).size());
        assertFalse(add.isFinishing());
    }
}
