package quadanor.vcredit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import app.api.ServerConfig;
import app.utils.AppUtils;
import app.utils.PreferenceStore;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.MainActivity;
import quadanor.vcredit.Acivity.NotificationActivity;
import stubserver.StubServer;

/** Starts the stub server on a free loopback port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private static final Map<String, String> passwords = new HashMap<>();    // by usercode, from signIn
    private Process mqttBroker;
    private MqttService mqttService;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        ServerConfig.setServer(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() throws Exception {
        if (mqttService != null) {
            mqttService.onDestroy();
            mqttBroker.destroy();
            ServerConfig.setMqttBroker(null);
        }
        server.stop();
        ServerConfig.setServer(null);
        // LocalBroadcastManager's instance outlives the test's Application: drop it with this test's receivers
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        MainActivity.instance = null;          // SplashScreen reuses a live MainActivity.instance
        NotificationActivity.instance = null;
    }

    /** A mosquitto of this test's own on a free loopback port for the app and the server; the app's Paho service bound for real. */
    protected void useMqtt() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String exe = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
        mqttBroker = new ProcessBuilder(exe, "-p", String.valueOf(port)).redirectErrorStream(true)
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
        // a fresh broadcast manager for the Paho service: an earlier test's client may still be listening
        Field broadcasts = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        mqttService = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.onBind(new Intent(app, MqttService.class)));
    }

    /** Runs the main looper until the condition holds (server replies arrive on OkHttp's threads). */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected Intent nextStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's latest alert dialog still showing (skips Play services' "not supported" dialog on this machine). */
    protected static AlertDialog shownAlert() {
        AlertDialog alert = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && d.isShowing()) alert = (AlertDialog) d;
        return alert;
    }

    /** Taps OK on the latest dialog. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the TextView with this id inside a view (a list row, a header). */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A list row, bound by its adapter as the list binds it. */
    protected static View boundRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    /** An SMS as the SMS Retriever hands it to the app. */
    protected static void smsArrives(String text) {
        Bundle sms = new Bundle();
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
    }

    /** Builds a screen while the server holds its replies, so they arrive once the screen and its menu are up, as on a device. */
    protected <T extends Activity> T buildHeld(Class<T> screen, Intent intent) {
        synchronized (server) {
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    /** The dispute detail that this intent opens, once its data is shown. */
    protected DisputeDetail shownDetail(Intent intent) throws Exception {
        DisputeDetail detail = buildHeld(DisputeDetail.class, intent);
        idleUntil(() -> detail.dataLayout.getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens the detail as a list row does: the dispute id and the list's name in AppUtils. */
    protected DisputeDetail openDetail(String did, String source) throws Exception {
        AppUtils.disputeId = did;
        AppUtils.source = source;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisputeDetail.class);
        if (source.equals("disputeSubmit")) intent.putExtra("fromSubbmited", "true");
        return shownDetail(intent);
    }

    /**
     * Raises a dispute as AddDispute's multipart does, with these files (name, bytes, name, bytes, ...; a
     * one-byte bill.pdf when none is given); gives its id.
     */
    public static String addDispute(StubServer server, String usercode, String gstno, String text, Object... files)
            throws Exception {
        JsonObject form = new JsonObject();
        form.addProperty("gstno", gstno);
        form.addProperty("dtype", "1");
        form.addProperty("dispute", text.replace(' ', '+'));
        form.addProperty("damount", "25000");
        form.addProperty("policecomplain", "1");
        form.addProperty("policestation", "Kothrud");
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("formData", form.toString());
        if (files.length == 0) files = new Object[]{"bill.pdf", new byte[]{37}};
        for (int i = 0; i < files.length; i += 2) {
            body.addFormDataPart("imagePath" + i / 2, (String) files[i],
                    RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) files[i + 1]));
        }
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/ws/dispute/addDispute")
                .header("usercode", usercode).header("password", password(usercode)).post(body.build()).build())
                .execute().close();
        List<JsonObject> all = server.disputes();
        return all.get(all.size() - 1).get("did").getAsString();
    }

    /** The password header the server wants with this usercode: the OTP that signIn verified. */
    protected static String password(String usercode) {
        return passwords.getOrDefault(usercode, "");
    }

    /** Posts a JSON body to an endpoint of the stub server, as the given user (usercode may be "") with its signIn password. */
    protected JsonObject post(String endpoint, String usercode, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ws/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("usercode", usercode);
        c.setRequestProperty("password", password(usercode));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    /** Makes a registered user on the server (sign in, OTP, sign up) and stores the session in the app. */
    protected String signIn(String mobile, String gstno) throws Exception {
        String requestId = post("signin", "", "{\"mobile\":\"" + mobile + "\"}").get("responseData").getAsString();
        String otp = server.lastOtp(mobile);
        String deviceId = app.utils.AppUtils.getDeviceId(RuntimeEnvironment.getApplication());
        JsonObject login = post("CheckOTP", "", "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + otp + "\",\"requestid\":\""
                + requestId + "\"" + (deviceId == null ? "" : ",\"deviceid\":\"" + deviceId + "\"") + "}");
        String usercode = login.getAsJsonObject("responseData").get("usercode").getAsString();
        passwords.put(usercode, otp);
        if (gstno != null) {
            post("signup", usercode, "{\"gstno\":\"" + gstno + "\",\"email\":\"a@b.test\",\"btype\":\"1\",\"bnid\":\"1\"}");
        }
        PreferenceStore.setUserCode(usercode);
        PreferenceStore.setPassword(otp);
        PreferenceStore.setMobile(mobile);
        PreferenceStore.setLoginStatus(gstno != null ? "1" : "-1");
        return usercode;
    }
}
