package quadanor.vcredit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import app.api.ServerConfig;
import app.utils.PreferenceStore;
import stubserver.StubServer;

/** Starts the stub server on a free loopback port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    private static final Map<String, String> passwords = new HashMap<>();    // by usercode, from signIn

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        ServerConfig.setServer(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ServerConfig.setServer(null);
        // LocalBroadcastManager's instance outlives the test's Application: drop it with this test's receivers
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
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
