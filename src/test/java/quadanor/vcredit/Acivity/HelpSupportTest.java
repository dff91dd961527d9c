/*
 * Tests the support chat screen over MQTT, which useMqtt switches on before each test. The
 * controller kept in a field is destroyed after each test, tearing the screen down. The chat lists
 * newest first: a seeded staff reply sits at position 0 and the user's earlier message at 1. Each
 * message sent or pushed afterwards takes position 0.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.HelpCommentAdapter;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class HelpSupportTest extends AppTestBase {
    /**
     * Held in a field so close() can destroy the screen even when a test fails partway.
     */
    private ActivityController<HelpSupport> controller;

    @Before
    public void mqtt() throws Exception {
        useMqtt();
    }

    @After
    public void close() {
        if (controller != null) controller.destroy();
    }

    private HelpSupport open() {
        controller = Robolectric.buildActivity(HelpSupport.class).setup();
        return controller.get();
    }

    /**
     * Reads one text view from the row bound at the given adapter position.
     */
    private static String text(HelpSupport screen, int position, int id) {
        return text(screen.chatRecyclerView.findViewHolderForAdapterPosition(position).itemView, id);
    }

    @Test
    public void loadsTheChatSendsAMessageAndShowsAStaffReplyArrivingOverMqtt() throws Exception {
        String user = signIn("9100000104", "27AAAAA0000A1Z5");
        // The seed message is form-encoded, so the plus signs and %3F appear on screen as spaces
        // and a question mark.
        post("insertSupportChat", user, "{\"cdetail\":\"Where+is+my+refund%3F\"}");
        server.supportReply("9100000104", "We are checking");
        HelpSupport screen = open();
        // Waiting for position 1 to be bound means both seeded messages are on screen.
        idleUntil(() -> screen.chatRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("We are checking", text(screen, 0, R.id.tvLeftDetail));
        assertEquals("Where is my refund?", text(screen, 1, R.id.tvRightDetail));

        screen.messageInput.setText("Thank you");
        screen.sendButton.performClick();
        // The chat then holds three entries: the seeded message, the reply and the new one.
        idleUntil(() -> server.supportChat().size() == 3);
        assertEquals("Thank you", server.supportChat().get(2).get("cdetail").getAsString());
        assertEquals("Thank you", text(screen, 0, R.id.tvRightDetail));

        // A pushed reply only reaches the screen after its MQTT subscription succeeds, which the
        // screen logs under the mqttstatus tag.
        idleUntil(() -> ShadowLog.getLogsForTag("mqttstatus").stream().anyMatch(l -> l.msg.equals("onSubcribeSuccess")));
        server.supportReply("9100000104", "Refund sent today");
        idleUntil(() -> HelpCommentAdapter.items.get(0).detail.equals("Refund sent today"));
        assertEquals("Refund sent today", text(screen, 0, R.id.tvLeftDetail));
        // Staff replies carry the label support team in place of a mobile number.
        assertEquals("support team", text(screen, 0, R.id.tvLeftMobile));
    }

    @Test
    public void anEmptyOrEmojiMessageIsRefused() throws Exception {
        signIn("9100000105", "27AAAAA0000A1Z5");
        HelpSupport screen = open();
        // Text containing an emoji is rejected as a whole, leaving the field empty rather than
        // just dropping the emoji.
        screen.messageInput.setText("Hello \uD83D\uDE00");
        assertEquals("", screen.messageInput.getText().toString());
        // Whitespace alone counts as an empty message.
        screen.messageInput.setText("   ");
        screen.sendButton.performClick();
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray send time to reach the server before checking that none
        // arrived.
        Thread.sleep(300);
        assertEquals(0, server.supportChat().size());
    }
}
