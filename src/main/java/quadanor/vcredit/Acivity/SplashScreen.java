/*
 * Runs the launch screen. It forces full-screen and a fixed font scale, fetches the push token,
 * then asks for storage, contacts, audio and camera permissions. Once those are granted and the
 * network is up, performLoginCheck posts the stored user code, device id, push id and password to
 * the login service. The reply fills PreferenceStore with contact, FAQ, banner, help and policy
 * data and may raise an update dialog; navigateToNextScreen then opens Login or MainActivity and
 * finishes this screen. Network loss, HTTP errors and failed requests each open a dialog whose
 * retry runs performLoginCheck again, and request outcomes are reported through ErrorReporter with
 * an "s" or "f" status.
 */
package quadanor.vcredit.Acivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import app.database.DatabaseHelper;
import app.core.listeners.UpdateDialogListener;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.PreferenceStore;
import app.utils.AppUtils;

import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class SplashScreen extends AppCompatActivity {

    /**
     * Bound in onCreate and shown or hidden by the login check and both error dialogs, so those
     * methods depend on onCreate having set the layout first.
     */
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    /**
     * One client per activity, reused by every retry of performLoginCheck.
     */
    public ApiClient requestClient = new ApiClient();
    /**
     * When true, each onResume repeats navigateToNextScreen(true).
     */
    public boolean checkLoginOnResume = false;

    /**
     * Picks the next screen from isLogin and stored state, then finishes this activity so Back
     * does not return to the splash. With isLogin true, an empty user code goes to Login; a login
     * status of "1" reuses a live MainActivity via initView or starts a new one; any other status
     * goes to Login. With isLogin false it always goes to Login.
     */
    public final void navigateToNextScreen(boolean isLogin) {
        try {
            Log.d("usercodepassword", "Mobile - " + PreferenceStore.getMobile() + "\nUsercode - " + PreferenceStore.getUserCode());

            if (isLogin) {
                if (PreferenceStore.getUserCode().isEmpty()) {
                    startActivity(new Intent(SplashScreen.this, Login.class));
                } else {
                    if (PreferenceStore.getLoginStatus().equals("1")) {
                        // A MainActivity that is already running is refreshed in place instead of
                        // stacking a second copy.
                        if (MainActivity.instance != null) {
                            MainActivity.instance.initView();
                        } else {
                            startActivity(new Intent(SplashScreen.this, MainActivity.class));
                        }
                    } else {
                        startActivity(new Intent(SplashScreen.this, Login.class));
                    }
                }
            } else {
                startActivity(new Intent(SplashScreen.this, Login.class));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and flags must be set before content is added, which is why these calls
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the resources it adjusts belong to the created activity.
        fixFontScale(getResources().getConfiguration());

        try {
            Log.d("deviceVersion", Build.VERSION.SDK_INT + "");
            setContentView(R.layout.activity_first_screen);
            progressBar = (ProgressBar) findViewById(R.id.prg);
            new DatabaseHelper(getApplicationContext());

            //Get FCMID
            try {
                // The listener is tied to this activity, so the token is stored only if it arrives
                // while the activity is started; the lookup does not block the permission request
                // that follows.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult data) {
                        String deviceToken = data.getToken();
                        PreferenceStore.setFcmId(deviceToken);
                        Log.d("FCM_TOKEN", deviceToken);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // assign permission and request
            try {
                com.gun0912.tedpermission.TedPermission.Builder requestPermissionUtil = com.gun0912.tedpermission.TedPermission.with(this);
                requestPermissionUtil.setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                    // The denial handler is empty, so after a refusal no login check is started
                    // and the splash stays on screen.
                    @Override
                    public void onPermissionDenied(List<String> list) {
                    }

                    @Override
                    public void onPermissionGranted() {
                        // AppUtils is initialized only after permissions are granted, before the
                        // network check and the request that use it.
                        AppUtils.initialize(getApplicationContext());

                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            retryLogin(SplashScreen.this);
                        } else {
                            showNoInternetDialog();
                        }
                    }
                });
                requestPermissionUtil.setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");

                requestPermissionUtil.setPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA});

                // Shows the system prompt for the four permissions; the listener above is called
                // back with the result.
                requestPermissionUtil.check();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-cancelable alert with Retry, which starts performLoginCheck again, and Cancel, which
     * finishes the activity; the progress bar is hidden first so it does not spin behind the
     * dialog.
     */
    public void showNoInternetDialog() {
        try {
            progressBar.setVisibility(View.GONE);
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCancelable(false);

            alertDialog.setTitle(getResources().getString(R.string.internet_connetion));
            String mess = getResources().getString(R.string.no_internet_msg);

            alertDialog.setMessage(mess);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            retryLogin(SplashScreen.this);
                            dialog.dismiss();
                        }
                    });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });

            alertDialog.show();
        } catch (Exception e) {
            ExceptionFormatter.log(e, ExceptionFormatter.builder("Show Dialog: "), "");
        }
    }

    /**
     * Sends the stored credentials to the login service and routes the app by the reply. HTTP 200
     * with responseCode "200" stores policy data and navigates unless an update is pending; HTTP
     * 200 with any other code wipes the saved login and goes to Login; other HTTP codes and
     * transport failures show the server-down dialog.
     */
    public final void performLoginCheck() {

        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usercode", PreferenceStore.getUserCode());
            jsonObject.put("deviceid", AppUtils.getDeviceId(getApplicationContext()));
            jsonObject.put("fcmid", PreferenceStore.getPreferences().getString("SETFCMID", ""));
            jsonObject.put("password", PreferenceStore.getPassword());

            // The request body is captured before the password is removed, so only the report copy
            // in reportJson lacks it.
            final String json = jsonObject.toString();
            jsonObject.remove("password");
            final String reportJson = jsonObject.toString();

            requestClient.send(this, false, "https://api.example:8443/service/login/", "ChkLogin", json, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    // Stays true unless the server reports a newer build; while true the success
                    // path navigates on, so an update dialog replaces navigation.
                    boolean forceUpdate = true;
                    try {
                        // This checks the HTTP status; the service's own result is the separate
                        // responseCode field inside the body.
                        if (response.code() == 200) {

                            String generatedSecurityKey = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());
                            JSONObject jsonObj = new JSONObject(generatedSecurityKey);
                            String responseCode = jsonObj.getString("responseCode");

                            // All of extra is optional: each key is stored only when present, and
                            // any exception inside this block is swallowed. Values committed
                            // before a failure stay saved, and a missing version object skips only
                            // the update check.
                            if (jsonObj.has("extra")) {
                                try {
                                    JSONObject jsonObj2 = jsonObj.getJSONObject("extra");
                                    if (jsonObj2.has("contactemail")) {
                                        String contactEmail = jsonObj2.getString("contactemail");
                                        PreferenceStore.getPreferences().edit().putString("contactemail", contactEmail).commit();
                                    }

                                    if (jsonObj2.has("faqurl")) {
                                        String faqUrl = jsonObj2.getString("faqurl");
                                        PreferenceStore.getPreferences().edit().putString("faqurl", faqUrl).commit();
                                    }

                                    if (jsonObj2.has("banner")) {
                                        String bannerUrl = jsonObj2.getString("banner");
                                        // The literal text "null" is rejected along with empty
                                        // text, so a blank banner never overwrites a saved URL.
                                        if (bannerUrl != null && !bannerUrl.isEmpty() && !bannerUrl.equals("null"))
                                            PreferenceStore.getPreferences().edit().putString("bannerUrl", bannerUrl).commit();
                                    }
                                    if (jsonObj2.has("banner_main")) {
                                        String bannerUrlMain = jsonObj2.getString("banner_main");
                                        Log.e("bannerMain", "" + bannerUrlMain);
                                        if (bannerUrlMain != null && !bannerUrlMain.isEmpty() && !bannerUrlMain.equals("null"))
                                            PreferenceStore.getPreferences().edit().putString("bannerMainUrl", bannerUrlMain).commit();
                                    }

                                    if (jsonObj2.has("help")) {
                                        String helpJason = jsonObj2.getString("help");
                                        PreferenceStore.getPreferences().edit().putString("help", helpJason).commit();
                                    }

                                    JSONObject updateJson = jsonObj2.getJSONObject("version");
                                    int serverVersion = updateJson.getInt("ANDROID");

                                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    int verCode = pInfo.versionCode;

                                    // Example: server 12 and installed versionCode 10 gives 12 >
                                    // 10, so the update dialog opens and navigation below is
                                    // skipped; server 10 and installed 10 leaves forceUpdate true.
                                    if (serverVersion > verCode) {
                                        forceUpdate = false;
                                        showAppUpdateDialog(new AppUpdateListener() {
                                        });
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (responseCode.equals("200")) {
                                JSONObject jsonObj3 = jsonObj.getJSONObject("responseData");
                                String pFlage = jsonObj3.getString("pFlage");

                                // Only pFlage "1" saves the policy object, both to preferences and
                                // to AppUtils.policyJson; any other value just sets the flag to
                                // "0".
                                if (pFlage.equals("1")) {
                                    PreferenceStore.setPolicyFlag("1");
                                    PreferenceStore.setPolicy(jsonObj3.getJSONObject("policy").toString());
                                    AppUtils.policyJson = jsonObj3.getJSONObject("policy").toString();
                                } else {
                                    PreferenceStore.setPolicyFlag("0");
                                }

                                if (forceUpdate)
                                    navigateToNextScreen(true);


                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(),
                                        "ChkLogin",
                                        reportJson,
                                        "",
                                        "s");
                            }
                            // A refused login clears flag, user code, mobile and password, so the
                            // next launch finds an empty user code and goes straight to Login.
                            if (!responseCode.equals("200")) {
                                PreferenceStore.setPolicyFlag("");
                                PreferenceStore.setUserCode("");
                                PreferenceStore.setMobile("");
                                PreferenceStore.setPassword("");

                                navigateToNextScreen(false);
                                String errormessage = jsonObj.getString("responseMessage");

                                new ErrorReporter().sendLog(
                                        ExtApp.getAppContext(),
                                        "ChkLogin",
                                        reportJson,
                                        errormessage,
                                        "f");
                            }
                        } else {
                            // The dialog is shown before the error body is parsed, so a body that
                            // is not JSON still leaves the user with Retry and Cancel; the parse
                            // exception then goes to the report in the catch below.
                            showServerDownDialog();
                            String errorBody = response.errorBody().string();
                            Log.d("onResponse", "" + errorBody);
                            JSONObject errorJson = new JSONObject(errorBody);
                            errorJson.getString("responseCode");
                            String errormessage = errorJson.getString("responseMessage");

                            new ErrorReporter().sendLog(
                                    ExtApp.getAppContext(),
                                    "ChkLogin",
                                    reportJson,
                                    errormessage,
                                    "f");
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply, such as a missing responseCode
                        // or responseData key, is reported with status "f" and does not navigate.
                        ExceptionFormatter.reporter(e).sendLog(
                                ExtApp.getAppContext(),
                                "ChkLogin",
                                reportJson,
                                ExceptionFormatter.format(e, ExceptionFormatter.builder("onResponse Exception -")),
                                "f");
                    }
                }


                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        // A transport failure leaves stored credentials untouched and offers
                        // Retry; navigation to Login happens only if this handling itself throws.
                        showServerDownDialog();
                        new ErrorReporter().sendLog(
                                ExtApp.getAppContext(),
                                "ChkLogin",
                                reportJson,
                                t.getMessage(),
                                "f");
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        navigateToNextScreen(false);
                        new ErrorReporter().sendLog(
                                ExtApp.getAppContext(),
                                "ChkLogin",
                                reportJson,
                                ExceptionFormatter.format(e, ExceptionFormatter.builder("onFailure Exception -")),
                                "f");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            navigateToNextScreen(false);
            new ErrorReporter().sendLog(
                    ExtApp.getAppContext(),
                    "ChkLogin",
                    "",
                    e.getMessage(),
                    "f");
        }
    }

    /**
     * Static entry used by the permission listener and both dialogs to start another login check
     * on the given screen.
     */
    public static void retryLogin(SplashScreen splashScreen) {
        splashScreen.performLoginCheck();
    }

    public static void navigateFrom(SplashScreen splashScreen, boolean isLogin) {
        splashScreen.navigateToNextScreen(isLogin);
    }

    /**
     * Pins font scale to 1.0 and sets scaledDensity equal to density, so sp and dp match: with
     * density 2.75, scaledDensity becomes 1.0 × 2.75 = 2.75 whatever the system font size is.
     */
    public void fixFontScale(Configuration configuration) {
        // dont apply font scale no matter which font is selected from settings,
        // the app will use default font scale
        configuration.fontScale = 1.0f;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Opens the update prompt through AppUtils.showConfirmDialog, with an UpdateDialogListener
     * bound to this activity handling the buttons; any exception is printed and swallowed, so the
     * reply handler goes on normally.
     */
    public void showAppUpdateDialog(AppUpdateListener callback) {

        try {
            String update1 = getResources().getString(R.string.app_update1);
            String update2 = getResources().getString(R.string.app_update3);
            String update3 = getResources().getString(R.string.app_update2);

            AppUtils.showConfirmDialog(SplashScreen.this, "", update1, update2, update3, true, new UpdateDialogListener(SplashScreen.this));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has no methods; the reply handler passes an empty anonymous instance of it to
     * showAppUpdateDialog.
     */
    public interface AppUpdateListener {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLoginOnResume)
            navigateToNextScreen(true);
    }

    /**
     * Confirm dialog shown on HTTP errors and failed requests: it hides the progress bar and
     * dismisses itself on any press, then button 1 retries the login check and any other value
     * finishes the activity.
     */
    public void showServerDownDialog() {
        try {
            progressBar.setVisibility(View.GONE);
            String update1 = getResources().getString(R.string.server_may_be_down);
            AppUtils.showConfirmDialog(SplashScreen.this, "", update1, "RETRY", "CANCEL", true, new AppUtils.ConfirmListener() {
                @Override
                public void onConfirm(int buttons, AlertDialog dialog) {
                    dialog.dismiss();
                    if (buttons == 1) {
                        retryLogin(SplashScreen.this);
                    } else {
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
