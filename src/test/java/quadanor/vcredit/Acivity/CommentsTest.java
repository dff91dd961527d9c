/*
 * Exercises a dispute's comment thread against the test server with MQTT turned on. The tests
 * cover loading, sending and replying, the copy, reply and delete actions shown on long-press,
 * live arrival of the other party's comments, input filtering, image and voice uploads, a PDF
 * download that is retried, and the size limit on picked files. `dispute` signs a user in and
 * files a dispute against `OTHER_GST`. `open` puts the dispute context into `AppUtils` fields
 * before building `Comments`, then keeps the controller so `close` can destroy the activity. Most
 * checks poll the static `CommentsAdapter.comments` list or the server's stored comments.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.indian.filepicker.filter.entity.AudioFile;
import com.indian.filepicker.filter.entity.ImageFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.adapter.CommentsAdapter;
import app.utils.AppUtils;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class CommentsTest extends AppTestBase {
    /**
     * GSTIN of the opposing party: disputes are raised against it, and signing in with it makes a
     * user on that side.
     */
    static final String OTHER_GST = "29BBBBB1111B1Z3";
    /**
     * Set by `open`, so the activity that a test opened is destroyed after it.
     */
    private ActivityController<Comments> controller;

    @Before
    public void mqtt() throws Exception {
        useMqtt();
    }

    @After
    public void close() {
        // Null when the test never opened the screen.
        if (controller != null) controller.destroy();
    }

    /** A dispute raised by a signed-in user; gives its id. */
    private String dispute(String mobile) throws Exception {
        String user = signIn(mobile, "27AAAAA0000A1Z5");
        return addDispute(server, user, OTHER_GST, "Goods not delivered");
    }

    /** Opens the thread as a dispute row does: the dispute id, GSTIN and company in AppUtils. */
    private Comments open(String did) throws Exception {
        // These static fields are set before the activity is built, so they are already in place
        // when the screen starts.
        AppUtils.disputeId = did;
        AppUtils.gstNo = OTHER_GST;
        AppUtils.companyName = "Beta Traders";
        AppUtils.source = "";
        controller = Robolectric.buildActivity(Comments.class).setup();
        Comments screen = controller.get();
        // The loading bar going to GONE marks the end of the first fetch.
        idleUntil(() -> screen.loadingBar.getVisibility() == View.GONE);
        return screen;
    }

    private static View row(Comments screen, int position) {
        // Runs 100 ms of main-looper work so the list binds its rows.
        // `findViewHolderForAdapterPosition` gives null for an unbound position, which would throw
        // on `itemView`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen.commentList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Comments screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /** Long-presses a row; gives the action mode's menu. */
    private static Menu longPress(Comments screen, int position, int bubble) {
        row(screen, position).findViewById(bubble).performLongClick();
        // The long-press starts an action mode; its menu holds the copy, reply and delete items
        // the tests use.
        return screen.actionMode.getMenu();
    }

    @Test
    public void loadsTheThreadSendsAReplyAndDeletesOwnComment() throws Exception {
        String did = dispute("9100000201");
        String user = server.user("9100000201").get("usercode").getAsString();
        // The text is sent with + for spaces; the screen shows it as "Invoice attached".
        post("addComment", user, "{\"did\":\"" + did + "\",\"cdetail\":\"Invoice+attached\"}");
        Comments screen = open(did);
        idleUntil(() -> CommentsAdapter.comments.size() == 1);
        assertEquals("Invoice attached", text(screen, 0, R.id.tvRightDetail));
        assertEquals("Today", text(screen, 0, R.id.tvHeader));

        screen.messageInput.setText("Please reply");
        screen.sendButton.performClick();
        // The list is newest first: once the reply is sent, the earlier comment moves to position
        // 1, which the long-presses below rely on.
        idleUntil(() -> CommentsAdapter.comments.get(0).phone.equals("false"));
        assertEquals("Please reply", server.comments().get(1).get("cdetail").getAsString());

        longPress(screen, 1, R.id.cvRight).performIdentifierAction(R.id.action_copy, 0);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Invoice attached", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Reply quotes the pressed comment, so the next send is tagged with it. The third stored
        // comment's tagid equals the first comment's cid.
        longPress(screen, 1, R.id.cvRight).performIdentifierAction(R.id.action_reply, 0);
        screen.messageInput.setText("See above");
        screen.sendButton.performClick();
        idleUntil(() -> server.comments().size() == 3);
        List<JsonObject> all = server.comments();
        assertEquals(all.get(0).get("cid").getAsString(), all.get(2).get("tagid").getAsString());
        assertEquals("Invoice attached", text(screen, 0, R.id.txt_reply_right_message));

        idleUntil(() -> CommentsAdapter.comments.get(0).phone.equals("false"));
        Menu menu = longPress(screen, 0, R.id.cvRight);
        assertTrue(menu.findItem(R.id.action_delete).isVisible());
        // Delete asks for confirmation. Its positive button removes "See above" from the server,
        // leaving two comments, with "Please reply" back on top.
        menu.performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.comments().size() == 2);
        assertEquals("Please reply", text(screen, 0, R.id.tvRightDetail));
    }

    @Test
    public void aCommentByTheOtherPartyArrivesOverMqtt() throws Exception {
        String did = dispute("9100000202");
        String other = signIn("9100000203", OTHER_GST);
        // Signs the raiser back in, so the screen is opened as that user while the other party
        // posts.
        signIn("9100000202", null);
        Comments screen = open(did);
        // Waits for the MQTT subscription to succeed before posting, so the comment cannot go out
        // before the screen listens.
        idleUntil(() -> ShadowLog.getLogsForTag("mqttstatus").stream().anyMatch(l -> l.msg.equals("onSubcribeSuccess")));
        post("addComment", other, "{\"did\":\"" + did + "\",\"cdetail\":\"Delivered+on+Monday\"}");
        idleUntil(() -> CommentsAdapter.comments.size() == 1);
        // Comments from the other party sit in the left bubble with the sender's mobile.
        assertEquals("Delivered on Monday", text(screen, 0, R.id.tvLeftDetail));
        assertEquals("9100000203", text(screen, 0, R.id.tvLeftMobile));
    }

    @Test
    public void anEmptyOrEmojiCommentIsRefused() throws Exception {
        Comments screen = open(dispute("9100000204"));
        // Text with an emoji is not kept; the field stays empty.
        screen.messageInput.setText("Paid \uD83D\uDE00");
        assertEquals("", screen.messageInput.getText().toString());
        screen.messageInput.setText("   ");
        screen.sendButton.performClick();
        assertEquals(screen.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        // Waits 300 ms of real time so that any request that had been sent would have reached the
        // server before the count is checked.
        Thread.sleep(300);
        assertEquals(0, server.comments().size());
    }

    @Test
    public void anOldOrAnotherUsersCommentOffersNoDelete() throws Exception {
        String did = dispute("9100000205");
        String user = server.user("9100000205").get("usercode").getAsString();
        post("addComment", user, "{\"did\":\"" + did + "\",\"cdetail\":\"Old+note\"}");
        // Backdates the first stored comment, so delete must be hidden for it even though the
        // signed-in user wrote it.
        server.comments().get(0).addProperty("addtime", "01-02-24 10:00"); // the stored record, made old
        post("addComment", signIn("9100000206", OTHER_GST), "{\"did\":\"" + did + "\",\"cdetail\":\"Their+note\"}");
        signIn("9100000205", null);
        Comments screen = open(did);
        idleUntil(() -> CommentsAdapter.comments.size() == 2);
        // Position 1 is the old own comment (right bubble) and position 0 is the other party's
        // newer one (left bubble); neither offers delete.
        assertFalse(longPress(screen, 1, R.id.cvRight).findItem(R.id.action_delete).isVisible());
        screen.actionMode.finish();
        assertFalse(longPress(screen, 0, R.id.cvLeft).findItem(R.id.action_delete).isVisible());
    }

    /** Hands the screen that Comments started for a result (a picker or VideoActivity) its answer. */
    private static void answer(Comments screen, int resultCode, Intent data) {
        // Takes the next intent that `Comments` started for a result and hands it the result, as
        // if that screen had finished.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, resultCode, data);
    }

    /** The upload of the newest stored comment: the bytes the server keeps at its dfilepath. */
    private byte[] stored(int index) throws Exception {
        String url = server.comments().get(index).get("dfilepath").getAsString();
        // The stored file's name is the last path segment of `dfilepath`, found in the server's
        // file folder.
        return Files.readAllBytes(new File(server.fileDir(), url.substring(url.lastIndexOf('/') + 1)).toPath());
    }

    @Test
    public void anImageWithItsCaptionAndAVoiceNoteAreUploaded() throws Exception {
        Comments screen = open(dispute("9100000207"));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        screen.imagesLayout.performClick();
        ImageFile picked = new ImageFile();
        picked.setPath(photo.getPath());
        ArrayList<ImageFile> list = new ArrayList<>();
        list.add(picked);
        // The picker's result carries the chosen images under "ResultPickImage". `Comments` then
        // starts `VideoActivity` with the picked file so a caption can be added.
        answer(screen, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickImage", list));
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        VideoActivity caption = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        caption.captionInput.setText("Signed receipt");
        ((ViewGroup) caption.captionInput.getParent()).getChildAt(1).performClick();
        shadowOf(screen).receiveResult(started, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
        idleUntil(() -> server.comments().size() == 1);
        assertEquals("Signed receipt", server.comments().get(0).get("cdetail").getAsString());
        // The uploaded bytes must match the JPEG exactly, and the caption becomes the comment
        // text.
        assertArrayEquals(photoBytes, stored(0));

        View mic = screen.recordingView.recordView;
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A press and release with no time held sends nothing; the list still holds only the image
        // comment.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(1, CommentsAdapter.comments.size());
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        byte[] voice = "what the microphone heard".getBytes();
        // Writes known bytes to the recorder's output path so the upload can be compared byte for
        // byte.
        Files.write(new File(screen.audioRecorder.outputPath).toPath(), voice);
        while (System.currentTimeMillis() / 1000 - screen.lastRecordSeconds < 2) Thread.sleep(100);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idleUntil(() -> server.comments().size() == 2);
        assertArrayEquals(voice, stored(1));
        assertTrue(server.comments().get(1).get("dfilepath").getAsString().endsWith(".m4a"));
    }

    @Test
    public void aReceivedPdfDownloadsIntoTheDocumentsFolderAfterAFailedTry() throws Exception {
        String did = dispute("9100000208");
        String other = signIn("9100000209", OTHER_GST);
        byte[] pdf = "%PDF-1.4 statement of account".getBytes();
        // Posts a PDF as the other party straight to the multipart endpoint, with empty comment
        // text and the file under "imagePath0".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imagePath0", "statement.pdf", RequestBody.create(MediaType.parse("application/pdf"), pdf))
                .addFormDataPart("formData", "{\"did\":\"" + did + "\",\"cdetail\":\"\"}").build();
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/ws/dispute/addCommentFile")
                .header("usercode", other).header("password", password(other)).post(body).build()).execute().close();
        signIn("9100000208", null);
        Comments screen = open(did);
        idleUntil(() -> CommentsAdapter.comments.size() == 1);
        String url = server.comments().get(0).get("dfilepath").getAsString();
        File file = new File(AppUtils.getDocumentDirectory(), url.substring(url.lastIndexOf('/') + 1));
        File onServer = new File(server.fileDir(), file.getName());
        File away = new File(server.fileDir(), "away.pdf");
        // Moves the file away on the server so that the first download attempt fails.
        assertTrue(onServer.renameTo(away));
        row(screen, 0).findViewById(R.id.button_progress_1).performClick();
        // After the failure, note goes back to an empty string, so the download button can be
        // tapped again.
        idleUntil(() -> "".equals(CommentsAdapter.comments.get(0).note)); // the failed try can be made again
        assertTrue(away.renameTo(onServer));
        row(screen, 0).findViewById(R.id.button_progress_1).performClick();
        // note becomes "finish" after a successful download, and the file in the documents folder
        // matches the uploaded bytes.
        idleUntil(() -> "finish".equals(CommentsAdapter.comments.get(0).note));
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileOver20MbIsRefused() throws Exception {
        Comments screen = open(dispute("9100000210"));
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meeting.mp3");
        try (RandomAccessFile f = new RandomAccessFile(song, "rw")) {
            // A sparse file of 21 × 1048576 = 22020096 bytes, just over the 20 MB limit.
            f.setLength(21L * 1048576);
        }
        screen.audioLayout.performClick();
        AudioFile picked = new AudioFile();
        picked.setPath(song.getPath());
        ArrayList<AudioFile> list = new ArrayList<>();
        list.add(picked);
        answer(screen, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickAudio", list));
        // The toast names the refused file, and no comment is added.
        assertEquals("meeting.mp3 is larger than 20 MB!.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CommentsAdapter.comments.size());
    }
}
