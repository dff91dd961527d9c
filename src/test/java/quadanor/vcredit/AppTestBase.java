package quadanor.vcredit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import app.api.ServerConfig;
import app.utils.PreferenceStore;
import stubserver.StubServer;

/** Starts the stub server on a free loopback port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        ServerConfig.setServer(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
        ServerConfig.setServer(null);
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

    /** Posts a JSON body to an endpoint of the stub server, as the given user (usercode may be ""). */
    protected JsonObject post(String endpoint, String usercode, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ws/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("usercode", usercode);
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
