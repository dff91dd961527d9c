/*
 * Walks the three-step AddDispute form against the test server, from GSTIN check through dispute
 * details to evidence files, and then submits it. The helpers create a real PNG, drive the file
 * picker activity the screen starts and feed its result back, and tap rows in the screen's list
 * dialogs. One test checks the stored dispute, its uploaded file and thumbnail, and its arrival in
 * the submitted list; the other checks each refusal in turn: own GSTIN, unknown GSTIN, missing
 * address, missing amount, missing police station and an oversized file.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.adapter.GetSubmittedAdapter;
import app.dispute.EvidenceDetailFragment2;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class AddDisputeTest extends AppTestBase {

    /** A small real PNG on the external storage, where the picker looks. */
    static File image(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A single solid colour, so the 40x30 PNG is real but small.
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the picker the screen started, checks the file in its list and hands its result back to the screen. */
    static void pick(Activity screen, View pickerButton, File file) throws Exception {
        pickerButton.performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's list is the second child of its layout and Done is the fourth.
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            // Matching on the name followed by a newline avoids selecting a file whose name merely
            // starts the same way.
            if (list.getItemAtPosition(i).toString().startsWith(file.getName() + "\n")) list.performItemClick(null, i, i);
        }
        root.getChildAt(3).performClick(); // Done
        // Hands the picker's result code and data back as onActivityResult would receive them.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps a row of one of the screen's list dialogs. */
    static void choose(View field, String name) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rvData);
        rows.measure(0, 0);
        // Measuring and laying out the dialog's list first creates the view holders searched
        // below.
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (text(row.itemView, R.id.tvText).equals(name)) {
                row.itemView.findViewById(R.id.llMain).performClick();
                return;
            }
        }
        // Fails loudly when the dialog has no row with that text.
        throw new AssertionError(name + " not in the list");
    }

    @Test
    public void aDisputeWithAnImageReachesTheServerAndTheHomeFeed() throws Exception {
        signIn("9100000021", "27AAAAA0000A1Z5");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the profile load has stored the signed-in GSTIN, which AddDispute compares
        // the entered GSTIN against.
        idleUntil(() -> MainActivity.gstNo.equals("27AAAAA0000A1Z5"));
        File bill = image("bill.png");
        main.addButton.performClick();
        AddDispute add = Robolectric.buildActivity(AddDispute.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idleUntil(() -> add.disputeTypeDialog != null);

        add.gstNumber.setText("29BBBBB1111B1Z3");
        // Entering a valid GSTIN triggers a lookup that fills in the company name and marks it
        // verified.
        idleUntil(() -> add.gstVerified);
        assertEquals("Bharat Electricals", add.companyName.getText().toString());
        add.email.setText("accounts@bharat.test");
        add.gstNextButton.performClick();
        assertEquals(View.VISIBLE, add.form2Layout.getVisibility());

        choose(add.disputeType, "Cheque bounce");
        add.disputeAmount.setText("25000");
        add.disputeDetail.setText("Cheque 4411 bounced & not replaced");
        add.disputeNextButton.performClick();
        assertEquals(View.VISIBLE, add.form3Layout.getVisibility());

        pick(add, add.imagesLayout, bill);
        assertEquals(1, add.filesAdapter.getItemCount());
        idleUntil(() -> AddDispute.thumbFiles.size() == 1);
        add.filesRecycler.measure(0, 0);
        add.filesRecycler.layout(0, 0, 1000, 1000);
        add.filesRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainlayout).performClick();
        // Tapping the thumbnail opens a slider over the selected files, whose first page must show
        // the image.
        SelectdFileSlider preview = Robolectric.buildActivity(SelectdFileSlider.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        EvidenceDetailFragment2 page = (EvidenceDetailFragment2) preview.adapter.getItem(0);
        idleUntil(() -> page.imageContainer != null);
        assertEquals(View.VISIBLE, page.imageContainer.getVisibility());
        add.submitButton.performClick();
        idleUntil(add::isFinishing);
        // The progress dialog message is still readable after the activity finishes.
        assertEquals(add.getString(R.string.please_wait_for_moment), shadowOf(add.progressDialog).getMessage().toString());

        JsonObject stored = server.disputes().get(0);
        assertEquals("29BBBBB1111B1Z3", stored.get("gstno").getAsString());
        // "Cheque bounce" is stored with type id 2.
        assertEquals("2", stored.get("dtypeid").getAsString());
        assertEquals("25000", stored.get("damount").getAsString());
        assertEquals("Cheque 4411 bounced & not replaced", stored.get("dispute").getAsString());
        assertEquals("accounts@bharat.test", stored.get("email").getAsString());
        JsonArray files = stored.getAsJsonArray("File");
        assertEquals(1, files.size());
        String url = files.get(0).getAsJsonObject().get("dfilepath").getAsString();
        assertTrue(url.endsWith("bill.png"));
        assertTrue(files.get(0).getAsJsonObject().get("dthumb").getAsString().endsWith("thumb_bill.jpg"));
        // The uploaded file downloaded from its stored URL must match the original bytes exactly.
        assertArrayEquals(Files.readAllBytes(bill.toPath()), download(url));

        // The submitted tab's static item list must lead with the new dispute.
        idleUntil(() -> GetSubmittedAdapter.items != null && !GetSubmittedAdapter.items.isEmpty()
                && stored.get("did").getAsString().equals(GetSubmittedAdapter.items.get(0).disputeId));
    }

    static byte[] download(String url) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            byte[] buf = new byte[4096];
            // Copies until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void ownUnknownAndIncompleteEntriesAreRefusedStepByStep() throws Exception {
        signIn("9100000022", "27AAAAA0000A1Z5");
        MainActivity.gstNo = "27AAAAA0000A1Z5"; // as MainActivity's getProfile stores it
        AddDispute add = Robolectric.buildActivity(AddDispute.class).setup().get();
        idleUntil(() -> add.disputeTypeDialog != null);

        add.gstNumber.setText("27AAAAA0000A1Z5");
        AlertDialog own = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entering the user's own GSTIN opens a refusal dialog right away.
        assertEquals(add.getString(R.string.you_cant_create_disppute_against_you), message(own));
        own.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !own.isShowing());
        // After the dialog is dismissed, the field shows the invalid-GSTIN error and stays
        // unverified.
        assertEquals(add.getString(R.string.enter_valid_gstin), add.gstInputLayout.getError().toString());
        assertFalse(add.gstVerified);

        add.gstNumber.setText("27ZZZZZ9999Z1Z1");
        idleUntil(() -> add.gstInputLayout.getError() != null
                && add.gstInputLayout.getError().toString().contains("not found"));
        add.gstNextButton.performClick();
        // An unknown GSTIN keeps the form on step one.
        assertEquals(View.VISIBLE, add.form1Layout.getVisibility());

        add.gstNumber.setText("24CCCCC2222C1Z1"); // the register has no address for it
        idleUntil(() -> add.gstVerified);
        add.gstNextButton.performClick();
        // The register lookup gave no address, so the address field is now required.
        assertEquals(add.getString(R.string.enter_address), add.addressLayout.getError().toString());
        assertEquals(View.VISIBLE, add.form1Layout.getVisibility());
        add.address.setText("3 Ring Road");
        add.contactNumber.setText("9876543210");
        add.gstNextButton.performClick();

        choose(add.disputeType, "Payment default");
        add.disputeDetail.setText("Invoice 7 unpaid");
        add.disputeNextButton.performClick();
        // A missing amount stops step two.
        assertEquals(add.getString(R.string.enter_dispute_amount), add.disputeAmountLayout.getError().toString());
        add.disputeAmount.setText("1200");
        ((android.widget.RadioButton) add.findViewById(R.id.rbYes)).performClick();
        add.disputeNextButton.performClick();
        assertEquals(add.getString(R.string.enter_police_station), add.policeStationLayout.getError().toString());
        assertEquals(View.VISIBLE, add.form2Layout.getVisibility());

        add.policeStationName.setText("Kothrud");
        add.advocateName.setText("R. Mehta");
        add.disputeNextButton.performClick();
        File big = new File(Environment.getExternalStorageDirectory(), "Documents/ledger.pdf");
        big.getParentFile().mkdirs();
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
            // 21L << 20 is 22,020,096 bytes.
            f.setLength(21L << 20); // over the 20 MB limit
        }
        pick(add, add.pdfLayout, big);
        // The oversized file is not added, and since nothing was submitted the server holds no
        // dispute.
        assertEquals(0, add.filesAdapter.getItemCount());
        assertTrue(server.disputes().isEmpty());
    }
}
