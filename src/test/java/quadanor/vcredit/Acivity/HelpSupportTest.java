package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import app.adapter.HelpCommentAdapter;
import app.api.ServerConfig;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class HelpSupportTest extends AppTestBase {
    private Process broker;
    private MqttService service;
    private ActivityController<HelpSupport> controller;

    /** A mosquitto of its own on a free loopback port; the app's Paho service bound for real. */
    @Before
    public void startBroker() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String exe = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(exe, "-p", String.valueOf(port)).redirectErrorStream(true)
                .redirectOutput(new File("/dev/null")).start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        ServerConfig.setMqttBroker("tcp://127.0.0.1:" + port);
        server.setMqttBroker("tcp://127.0.0.1:" + port);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
    }

    @After
    public void stopBroker() {
        if (controller != null) controller.destroy();
        service.onDestroy();
        broker.destroy();
        ServerConfig.setMqttBroker(null);
    }

    private HelpSupport open() {
        controller = Robolectric.buildActivity(HelpSupport.class).setup();
        return controller.get();
    }

    private static String text(HelpSupport screen, int position, int id) {
        View row = screen.chatRecyclerView.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheChatSendsAMessageAndShowsAStaffReplyArrivingOverMqtt() throws Exception {
        String user = signIn("9100000104", "27AAAAA0000A1Z5");
        post("insertSupportChat", user, "{\"cdetail\":\"Where+is+my+refund%3F\"}");
        server.supportReply("9100000104", "We are checking");
        HelpSupport screen = open();
        idleUntil(() -> screen.chatRecyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("We are checking", text(screen, 0, R.id.tvLeftDetail));
        assertEquals("Where is my refund?", text(screen, 1, R.id.tvRightDetail));

        screen.messageInput.setText("Thank you");
        screen.sendButton.performClick();
        idleUntil(() -> server.supportChat().size() == 3);
        assertEquals("Thank you", server.supportChat().get(2).get("cdetail").getAsString());
        assertEquals("Thank you", text(screen, 0, R.id.tvRightDetail));

        idleUntil(() -> ShadowLog.getLogsForTag("mqttstatus").stream().anyMatch(l -> l.msg.equals("onSubcribeSuccess")));
        server.supportReply("9100000104", "Refund sent today");
        idleUntil(() -> HelpCommentAdapter.items.get(0).detail.equals("Refund sent today"));
        assertEquals("Refund sent today", text(screen, 0, R.id.tvLeftDetail));
        assertEquals("support team", text(screen, 0, R.id.tvLeftMobile));
    }

    @Test
    public void anEmptyOrEmojiMessageIsRefused() throws Exception {
        signIn("9100000105", "27AAAAA0000A1Z5");
        HelpSupport screen = open();
        screen.messageInput.setText("Hello \uD83D\uDE00");
        assertEquals("", screen.messageInput.getText().toString());
        screen.messageInput.setText("   ");
        screen.sendButton.performClick();
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(0, server.supportChat().size());
    }
}
