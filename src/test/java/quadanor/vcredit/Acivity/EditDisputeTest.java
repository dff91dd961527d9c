/*
 * Drives the dispute editor end to end under Robolectric against the fake server from the shared
 * test base. The first test reaches the editor through the detail screen's Edit menu. It changes
 * the amount, swaps one attachment for a freshly written PDF, then checks the stored record and
 * the detail screen's refresh. The second test builds the editor from hand-made extras and shows
 * that an empty amount is held on step two. It also shows that back returns from form two to form
 * one, and that only a confirmation closes the screen, leaving the amount unchanged.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class EditDisputeTest extends AppTestBase {

    @Test
    public void editChangesTheAmountDropsTheOldFileAndAddsANewOne() throws Exception {
        String me = signIn("9100000031", "27AAAAA0000A1Z5");
        MainActivity.gstNo = "27AAAAA0000A1Z5"; // as MainActivity's getProfile stores it
        // The dispute starts with two attachments, so the editor's file list is expected to load
        // with two rows.
        DisputeDetail detail = openDetail(addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 12 unpaid",
                "old_bill.pdf", new byte[]{37}, "old_statement.pdf", new byte[]{37}), "disputeSubmit");

        shadowOf(detail).clickMenuItem(R.id.action_edit);
        EditDispute edit = Robolectric.buildActivity(EditDispute.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The editor fills itself asynchronously, and waiting for both the GST check and both file
        // rows keeps the clicks below from running before the load; fileAdapter is static, so it
        // is read through the class.
        idleUntil(() -> edit.gstValid && EditDispute.fileAdapter.getItemCount() == 2);
        assertEquals("29BBBBB1111B1Z3", edit.gstField.getText().toString());
        // On edit the counterparty GSTIN is fixed, so its field must not take focus.
        assertFalse(edit.gstField.isFocusable());
        edit.step1NextButton.performClick();
        // Step two is prefilled with the amount already stored for the dispute.
        assertEquals("25000", edit.disputeAmount.getText().toString());
        edit.disputeAmount.setText("18000");
        edit.step2NextButton.performClick();

        // The list gets no real layout pass here, so it is measured and laid out by hand; without
        // that, findViewHolderForAdapterPosition finds no bound row.
        edit.resultsList.measure(0, 0);
        edit.resultsList.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder old = edit.resultsList.findViewHolderForAdapterPosition(0);
        // Removing row 0 drops old_bill.pdf; the closing check that the detail's first attachment
        // ends in old_statement.pdf shows which file stayed.
        old.itemView.findViewById(R.id.ivRemove).performClick();
        // A real file under external storage gives the picker something to read, and its bytes are
        // compared with the server download further down.
        File receipt = new File(Environment.getExternalStorageDirectory(), "Documents/receipt.pdf");
        receipt.getParentFile().mkdirs();
        Files.write(receipt.toPath(), "%PDF-1.4 receipt 18000".getBytes("UTF-8"));
        AddDisputeTest.pick(edit, edit.pdfLayout, receipt);
        // One file removed and one added leaves the count at two.
        assertEquals(2, EditDispute.fileAdapter.getItemCount());
        edit.submitButton.performClick();
        // Submitting raises a confirmation, and the screen finishes only after it is accepted.
        confirm();
        idleUntil(edit::isFinishing);

        JsonObject stored = server.disputes().get(0);
        assertEquals("18000", stored.get("damount").getAsString());
        assertEquals("Invoice 12 unpaid", stored.get("dispute").getAsString());
        JsonArray files = stored.getAsJsonArray("File");
        assertEquals(2, files.size());
        // Index 1 is the newly added file, which follows the kept one.
        String url = files.get(1).getAsJsonObject().get("dfilepath").getAsString();
        assertTrue(url.endsWith("receipt.pdf"));
        assertArrayEquals(Files.readAllBytes(receipt.toPath()), AddDisputeTest.download(url));
        // The still-open detail screen is expected to refresh itself after the edit, showing the
        // new amount and two attachments.
        idleUntil(() -> detail.damountView.getText().toString().endsWith("18000")
                && DisputeDetail.adapter.getItemCount() == 2);
        assertTrue(DisputeDetail.adapter.attachments.get(0).path.endsWith("old_statement.pdf"));
    }

    @Test
    public void anEmptyAmountIsRefusedAndBackWalksTheStepsThenAsks() throws Exception {
        String me = signIn("9100000032", "27AAAAA0000A1Z5");
        MainActivity.gstNo = "27AAAAA0000A1Z5";
        addDispute(server, me, "29BBBBB1111B1Z3", "Invoice 12 unpaid");
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), EditDispute.class) // as DisputeDetail's Edit sends them
                .putExtra("gstno", "29BBBBB1111B1Z3").putExtra("dtypeid", "1").putExtra("contactno2", "")
                .putExtra("dispute", "Invoice 12 unpaid").putExtra("damount", "25000").putExtra("agentnumber", "")
                .putExtra("agentdetail", "").putExtra("policecomplain", "2").putExtra("policestation", "")
                .putExtra("advocate", "");
        // Building from extras skips the detail screen; the damount of 25000 put here is what the
        // server must still hold at the end.
        EditDispute edit = Robolectric.buildActivity(EditDispute.class, extras).setup().get();
        idleUntil(() -> edit.gstValid);
        edit.step1NextButton.performClick();
        edit.disputeAmount.setText("");
        edit.step2NextButton.performClick();
        // The empty amount puts the error on its field and keeps form two on screen.
        assertEquals(edit.getString(R.string.enter_dispute_amount), edit.disputeAmountLayout.getError().toString());
        assertEquals(View.VISIBLE, edit.form2Layout.getVisibility());

        // The first back returns to form one; the second does not finish but asks, and only
        // confirming closes the editor.
        edit.onBackPressed();
        assertEquals(View.VISIBLE, edit.form1Layout.getVisibility());
        edit.onBackPressed();
        assertFalse(edit.isFinishing());
        confirm();
        idleUntil(edit::isFinishing);
        // Nothing was submitted, so the stored amount is still 25000.
        assertEquals("25000", server.disputes().get(0).get("damount").getAsString());
    }
}
