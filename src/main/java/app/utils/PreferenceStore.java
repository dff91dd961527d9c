package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import quadanor.vcredit.Utils.ExtApp;

/**
 * The app's SharedPreferences, reached through the application context. Keys are plain names;
 * string getters default to "" (notification modes to "ON", the ringtone to "Default"), numbers
 * to 0. Several callers use other names for the same value: those members delegate.
 * <p>
 * The "to" value of CheckOTP (user status: "1" registered, "-1" new), the registered flag after
 * signup and the login flag are one value, "loginStatus": SplashScreen resumes the session when it
 * is "1", Otp sends "-1" to Register, logout writes "0". The password header is the verified OTP.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static SharedPreferences getPreferences() {
        Context context = ExtApp.getAppContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences prefs() {
        return getPreferences();
    }

    public static SharedPreferences get() {
        return getPreferences();
    }

    private static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    private static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    private static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    // user code, sent as the "usercode" header
    public static String getUserCode() {
        return getString("userCode", "");
    }

    public static void setUserCode(String userCode) {
        putString("userCode", userCode);
    }

    public static void saveUserCode(String userCode) {
        setUserCode(userCode);
    }

    // password header: the verified OTP
    public static String getPassword() {
        return getString("password", "");
    }

    public static void setPassword(String password) {
        putString("password", password);
    }

    public static void saveOtp(String otp) {
        setPassword(otp);
    }

    public static void setOtp(String otp) {
        setPassword(otp);
    }

    // mobile number of the signed-in user
    public static String getMobile() {
        return getString("mobile", "");
    }

    public static String getMobileNo() {
        return getMobile();
    }

    public static String getMobileNumber() {
        return getMobile();
    }

    public static void setMobile(String mobile) {
        putString("mobile", mobile);
    }

    public static void setMobileNumber(String mobile) {
        setMobile(mobile);
    }

    public static void setLoginMobile(String mobile) {
        setMobile(mobile);
    }

    public static void setUserMobile(String mobile) {
        setMobile(mobile);
    }

    // login status / user status ("1", "-1", "0")
    public static String getLoginStatus() {
        return getString("loginStatus", "");
    }

    public static String getUserStatus() {
        return getLoginStatus();
    }

    public static void setLoginStatus(String status) {
        putString("loginStatus", status);
    }

    public static void setLoginFlag(String status) {
        setLoginStatus(status);
    }

    public static void saveTo(String status) {
        setLoginStatus(status);
    }

    public static void setRegistered(String status) {
        setLoginStatus(status);
    }

    // auth token: the password (verified OTP) of the session
    public static String getUserToken() {
        return getPassword();
    }

    public static void setAuthToken(String token) {
        setPassword(token);
    }

    public static void setSessionToken(String token) {
        setAuthToken(token);
    }

    public static void setLoginToken(String token) {
        setAuthToken(token);
    }

    // user id (the user code of the session) and name
    public static String getUserId() {
        return getUserCode();
    }

    public static void setUserId(String userId) {
        setUserCode(userId);
    }

    public static void setLoginUserId(String userId) {
        setUserId(userId);
    }

    public static void setUserName(String userName) {
        putString("userName", userName);
    }

    // profile and policy JSON, policy-accepted flag
    public static void saveProfile(String profile) {
        putString("profile", profile);
    }

    public static void savePolicy(String policy) {
        putString("privcayPidAndText", policy);
    }

    public static void setPolicy(String policy) {
        savePolicy(policy);
    }

    public static void setPolicyFlag(String flag) {
        putString("privacyFlag", flag);
    }

    // FCM token
    public static void setFcmId(String fcmId) {
        putString("SETFCMID", fcmId);
    }

    // notification modes ("ON", "MUTE", "OFF") and sound
    public static String getCommentNotificationStatus() {
        return getString("commentNotificationStatus", "ON");
    }

    public static String getCommentNotificationMode() {
        return getCommentNotificationStatus();
    }

    public static void setCommentNotificationStatus(String status) {
        putString("commentNotificationStatus", status);
    }

    public static String getDisputeNotificationStatus() {
        return getString("disputeNotificationStatus", "ON");
    }

    public static String getDisputeNotificationMode() {
        return getDisputeNotificationStatus();
    }

    public static String getRingtonePath() {
        return getString("ringtonePath", "Default");
    }

    public static void setRingtonePath(String path) {
        putString("ringtonePath", path);
    }

    // counters
    public static int getNotificationCount() {
        return getPreferences().getInt("notificationCount", 0);
    }

    public static void setNotificationCount(int count) {
        putInt("notificationCount", count);
    }

    public static int getUnreadCount() {
        return getPreferences().getInt("unreadCount", 0);
    }

    public static void setUnreadCount(int count) {
        putInt("unreadCount", count);
    }

    // JSON array texts of saved searches and suggestions (keys as written by their callers)
    public static String getSearchHistory() {
        return getString("searchhisotry", "");
    }

    public static String getSuggestionList() {
        return getString("suggestionList", "");
    }
}
