/*
 * Tests `DisputeViewSlider`, the pager that shows a dispute's attachments when one is tapped in
 * the `DisputeDetail` grid. The checks cover image decoding, the PDF page count, the download and
 * share menu items, and what happens when the server answers 404 to opening or downloading.
 * `openPdfOfDispute` files a dispute with a PNG and a PDF, taps the PDF and builds the slider into
 * `slider`. It returns the server's copy of the PDF so tests can compare it or delete it.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import app.dispute.EvidenceDetailFragment;
import app.utils.AppUtils;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class DisputeViewSliderTest extends AppTestBase {
    /**
     * A minimal PDF with a catalog, a page tree with Count 2 and two page objects; its bytes are
     * taken in ISO-8859-1, one byte per character.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
            + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n"
            + "4 0 obj <</Type /Page /Parent 2 0 R>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n";

    /**
     * Built by each test's setup path and used for its menu, dialog and pager checks.
     */
    private DisputeViewSlider slider;

    /** Files a dispute with an 8x2 PNG and a two-page PDF, opens it and taps the PDF in the grid. */
    private File openPdfOfDispute() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x2 image gives the 4:1 ratio checked on the shown bitmap.
        ImageIO.write(new BufferedImage(8, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        String usercode = signIn("9800000010", "27AAAAA0000A1Z5");
        AppUtils.disputeId = addDispute(server, usercode, "29BBBBB1111B1Z3", "Unpaid", "photo.png", png.toByteArray(),
                "bill.pdf", PDF.getBytes(StandardCharsets.ISO_8859_1));
        // Built with no intent; the dispute comes from `AppUtils.disputeId`, set just above.
        DisputeDetail detail = buildHeld(DisputeDetail.class, null);
        idleUntil(() -> DisputeDetail.adapter.attachments.size() == 2 && detail.dataRecycler.getChildCount() == 2);
        // The order of attachments is not fixed, so the PDF's position is found by its extension.
        int pdf = DisputeDetail.adapter.attachments.get(0).path.endsWith(".pdf") ? 0 : 1;
        detail.dataRecycler.findViewHolderForAdapterPosition(pdf).itemView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        slider = Robolectric.buildActivity(DisputeViewSlider.class, next).setup().get();
        String url = DisputeDetail.adapter.attachments.get(pdf).path;
        // The server stores the file under the last path segment of the attachment URL.
        return new File(server.fileDir(), Uri.parse(url).getLastPathSegment());
    }

    /** Both pages load from the server (image decoded, PDF pages counted); Download stores the same bytes. */
    @Test
    public void showsImageAndPdfAndDownloadsAndSharesTheFile() throws Exception {
        File onServer = openPdfOfDispute();
        // The pager opens on the tapped PDF, so the other of the two pages, 1 - current, is the
        // image: current 0 gives the image at 1.
        EvidenceDetailFragment image = (EvidenceDetailFragment) slider.pagerAdapter.fragments.get(1 - DisputeViewSlider.viewPager.getCurrentItem());
        EvidenceDetailFragment pdf = (EvidenceDetailFragment) slider.pagerAdapter.fragments.get(DisputeViewSlider.viewPager.getCurrentItem());
        // The "loadpdffile" log marks the PDF as opened, and its message is the page count.
        idleUntil(() -> image.imageView.getDrawable() instanceof BitmapDrawable && !ShadowLog.getLogsForTag("loadpdffile").isEmpty());
        Bitmap shown = ((BitmapDrawable) image.imageView.getDrawable()).getBitmap();
        // The 8x2 source keeps its ratio whatever scaling is applied: width equals four times
        // height.
        assertEquals(shown.getWidth(), 4 * shown.getHeight());
        assertEquals("2", ShadowLog.getLogsForTag("loadpdffile").get(0).msg);
        assertEquals(View.VISIBLE, pdf.pdfView.getVisibility());
        assertEquals(onServer.getName(), slider.getSupportActionBar().getTitle());

        // Download ends with the progress dialog at 100 and closed, and the stored copy matches
        // the server's bytes.
        shadowOf(slider).clickMenuItem(R.id.download);
        idleUntil(() -> !slider.progressDialog.isShowing());
        assertEquals(100, slider.progressDialog.getProgress());
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
        File stored = new File(AppUtils.getDocumentDirectory(), onServer.getName());
        assertArrayEquals(Files.readAllBytes(onServer.toPath()), Files.readAllBytes(stored.toPath()));

        shadowOf(slider).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(slider).getNextStartedActivity();
        // Share opens a chooser that wraps an ACTION_SEND intent whose stream URI ends with the
        // file name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(onServer.getName()));
    }

    /** A document that the server no longer has is not reported as downloaded nor opened. */
    @Test
    public void openingADocumentThatTheServerAnswers404SaysSo() throws Exception {
        String usercode = signIn("9800000011", "27AAAAA0000A1Z5");
        AppUtils.disputeId = addDispute(server, usercode, "29BBBBB1111B1Z3", "Unpaid", "terms.doc", "contract".getBytes());
        DisputeDetail detail = buildHeld(DisputeDetail.class, null);
        idleUntil(() -> DisputeDetail.adapter.attachments.size() == 1 && detail.dataRecycler.getChildCount() == 1);
        detail.dataRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        slider = Robolectric.buildActivity(DisputeViewSlider.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        String url = DisputeDetail.adapter.attachments.get(0).path;
        // Deletes the server's copy so that fetching the document answers 404.
        assertTrue(new File(server.fileDir(), Uri.parse(url).getLastPathSegment()).delete());
        EvidenceDetailFragment document = (EvidenceDetailFragment) slider.pagerAdapter.fragments.get(0);
        document.openDocumentCard.performClick();
        // The preview dialog appears and then closes once the fetch fails.
        idleUntil(() -> document.previewDialog != null && !document.previewDialog.isShowing());
        assertEquals(slider.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // No viewer is started for the missing document.
        assertTrue(shadowOf(slider).getNextStartedActivity() == null);
    }

    /** The failed fetch is caught: the dialog closes and no file (nor the error page) is stored. */
    @Test
    public void downloadThatTheServerAnswers404StoresNothing() throws Exception {
        File onServer = openPdfOfDispute();
        // With the server copy deleted, the download request answers 404.
        assertTrue(onServer.delete());
        shadowOf(slider).clickMenuItem(R.id.download);
        idleUntil(() -> slider.progressDialog != null && !slider.progressDialog.isShowing());
        // Nothing is stored under the file's name, so neither the file nor an error page was
        // saved.
        assertFalse(AppUtils.isFileStored(onServer.getName()));
    }
}
