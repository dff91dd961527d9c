/*
 * Receives push messages from Firebase Cloud Messaging and turns each one into a system
 * notification. onMessageReceived URL-decodes the "body" data field and passes it to
 * showNotification. showNotification parses that text as JSON and, according to "ntype" and the
 * user's stored mode, may save the entry to the local database. It then refreshes any open screens
 * through their static instances, posts the notification and may wake the screen. onNewToken
 * stores a refreshed registration token and tells the app by a local broadcast.
 */
package quadanor.vcredit.pushChnNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import app.database.DatabaseHelper;
import app.adapter.CommentNotification;
import app.adapter.DisputeNotification;
import app.dispute.HomeFragment;
import app.notification.ui.CommentNotificationFragment;
import app.notification.ui.DisputeNotificationFragment;
import app.core.util.AppState;
import app.utils.PreferenceStore;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.Acivity.NotificationActivity;
import quadanor.vcredit.BroadCast.MyReceiver;
import quadanor.vcredit.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Static, so it is shared by every instance of the service; it is reassigned at the start of
     * each received message before showNotification uses it.
     */
    public static NotificationManager notificationManager;
    /**
     * Holds the decoded payload of the most recent message.
     */
    public String decodedBody;

    /**
     * A new helper is created on every showNotification call.
     */
    public DatabaseHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Log.d("fcmnoification", "From: " + remoteMessage.getFrom());
            Log.d("fcmnoification", "NotificationActivity Message Body: " + remoteMessage.getData().get("body"));

            try {
                Log.d("fcmnoification", "From: " + remoteMessage.getData().get("message"));
                // The "body" field is expected to be URL-encoded JSON. If it is missing, decode
                // throws on null, the catch below logs it, and no notification is shown.
                decodedBody = remoteMessage.getData().get("body");
                decodedBody = URLDecoder.decode(decodedBody, "UTF-8");
                showNotification(decodedBody);
                Log.d("MESSAGEGCM", decodedBody + "");

            } catch (Exception el) {
                el.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showNotification(String content) {
        try {
            dbHelper = new DatabaseHelper(this);
            // Only a signed-in user, with both id and token set, gets messages stored or shown;
            // otherwise the payload is not even parsed.
            if (PreferenceStore.getUserId().isEmpty() || PreferenceStore.getUserToken().isEmpty())
                return;
            // getString throws when a key is absent, and the outer catch then ends the method with
            // nothing posted. Only "comment" and "dispute" types save anything; any other type is
            // still posted, with id 0 and no text.
            JSONObject mainObj = new JSONObject(content);
            String ntype = mainObj.getString("ntype");

            String did = "";
            String msg = null;
            String notifyId = "0";
            // opition: play a sound; isSave: store the notification locally
            boolean opition = true;
            boolean isSave = false;
            if (ntype.equals("comment")) {

                // A comment mode of "OFF" drops the message before anything is saved or shown. A
                // mode other than "OFF", "MUTE" or "ON" keeps the defaults: not stored, but posted
                // with sound.
                if (PreferenceStore.getCommentNotificationMode().equals("OFF"))
                    return;

                if (PreferenceStore.getCommentNotificationMode().equals("MUTE")) {
                    isSave = true;
                    opition = false;
                }
                if (PreferenceStore.getCommentNotificationMode().equals("ON")) {
                    isSave = true;
                    opition = true;
                }
                did = mainObj.getString("did");
                String gstid = mainObj.getString("gstid");
                String gstno = mainObj.getString("gstno");
                String companyname = mainObj.getString("companyname");
                msg = mainObj.getString("msg");
                if (isSave) {
                    CommentNotification commentNotification = null;
                    boolean isNew = true;
                    // Entries are matched by GST id. The first match gets the new did, GST number,
                    // unread status "0" and current time, and keeps its old message and company
                    // name. With no match, a new unread row is inserted instead.
                    if (dbHelper.getCommentNotifications().size() != 0) {
                        for (int i = 0; i < dbHelper.getCommentNotifications().size(); i++) {
                            commentNotification = dbHelper.getCommentNotifications().get(i);
                            if (commentNotification.gstId.equals(gstid)) {
                                commentNotification.did = did;
                                commentNotification.gstNumber = gstno;
                                commentNotification.status = "0";
                                commentNotification.viewTime = System.currentTimeMillis();
                                isNew = false;
                                break;
                            }
                        }
                    }
                    if (isNew) {
                        Log.e("did...", did + "");
                        commentNotification = new CommentNotification(did, gstid, gstno, companyname, msg, "0", System.currentTimeMillis());
                        dbHelper.insertCommentNotification(commentNotification);
                    } else if (commentNotification != null) {
                        dbHelper.updateCommentNotification(commentNotification);
                    }
                }
                // The did becomes the notification id. For example, did "42" posts as id 42, so a
                // later message with the same did replaces it. A did that is not an integer makes
                // parseInt throw further down, so nothing is posted, although the database row was
                // already written.
                notifyId = did;
            } else if (ntype.equals("dispute")) {

                // Dispute messages have no "OFF" check. Any mode other than "MUTE" or "ON" leaves
                // the defaults: the entry is not stored, but it is still posted with sound.
                if (PreferenceStore.getDisputeNotificationMode().equals("MUTE")) {
                    isSave = true;
                    opition = false;
                }
                if (PreferenceStore.getDisputeNotificationMode().equals("ON")) {
                    isSave = true;
                    opition = true;
                }
                did = mainObj.getString("did");
                msg = mainObj.getString("msg");
                // Each dispute message is inserted as a new unread row; there is no merge by id as
                // for comments.
                DisputeNotification disputeNotification = new DisputeNotification(did, msg, "0", System.currentTimeMillis());
                if (isSave) {
                    dbHelper.insertDisputeNotification(disputeNotification);
                }
                notifyId = did;
            }
            // Refreshes the home screen through its static instance, if it exists, so new data
            // shows at once.
            if (HomeFragment.instance != null)
                HomeFragment.instance.initViews();

            Uri mySound;
            try {
                if (PreferenceStore.getRingtonePath().equals("Default") || (!new File(PreferenceStore.getRingtonePath()).exists())) {
                    mySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    final String uriTemp = PreferenceStore.getPreferences().getString("saveUri", "");
                    try {
                        mySound = Uri.parse(uriTemp);
                    } catch (IllegalArgumentException ea) {
                        ea.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mySound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // These checks only run while the app is in the foreground.
            if (AppState.isAppInForeground(getApplicationContext())) {
                // The comments screen for this item is already open
                if (Comments.instance != null) {
                    // Returns before posting when the comments screen is open on the same did. The
                    // comment row was already saved above.
                    if (did.equals(AppState.openCommentsDid))
                        return;
                }
                // Reloads whichever notification list is open, so the row just saved appears.
                if (NotificationActivity.instance != null) {
                    if (ntype.equals("comment")) {
                        if (CommentNotificationFragment.instance != null) {
                            CommentNotificationFragment.instance.loadNotifications();
                        }
                    } else if (ntype.equals("dispute")) {
                        if (DisputeNotificationFragment.instance != null) {
                            DisputeNotificationFragment.instance.loadNotifications();
                        }
                    }
                }
            }

            String channelId = getString(R.string.default_notification_channel_id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later, sound is set on a channel. If any channel exists, the
                // first one returned gets the default sound and is passed back to
                // createNotificationChannel.
                List<NotificationChannel> listNotification = notificationManager.getNotificationChannels();
                if (listNotification.size() != 0) {
                    NotificationChannel mChannel = listNotification.get(0);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();

                    mChannel.setSound(soundUri, audioAttributes);
                    notificationManager.createNotificationChannel(mChannel);
                } else {
                    // With no channel yet, one is created with the resource channel id and high
                    // importance. The default sound is applied only when sound is enabled for this
                    // message.
                    CharSequence channelName = getString(R.string.app_name);
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();

                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                    if (opition) {
                        notificationChannel.setSound(soundUri, attributes);
                    }
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            Notification notification = new Notification();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            // A tap broadcasts to MyReceiver, carrying the type and notification id so the
            // receiver can route the user.
            Intent intentNew = new Intent(getApplicationContext(), MyReceiver.class);
            // A unique action per intent keeps the system from matching an existing PendingIntent
            // with request code 0, because extras are not part of intent equality. Without it, an
            // older notification's extras could be delivered.
            intentNew.setAction(Long.toString(System.currentTimeMillis()));
            intentNew.putExtra("fromNotification", "true");
            intentNew.putExtra("vType", "");
            intentNew.putExtra("ntype", ntype);
            intentNew.putExtra("notify_id", notifyId);
            // FLAG_IMMUTABLE is required when targeting newer Android versions, and the extras
            // here are fixed at creation anyway.
            builder.setContentIntent(PendingIntent.getBroadcast(this, 0, intentNew, PendingIntent.FLAG_IMMUTABLE));
            builder.setContentTitle(getResources().getString(R.string.app_name));
            builder.setSmallIcon(R.mipmap.ic_noti);
            builder.setAutoCancel(true);
            builder.setContentText(msg);
            builder.setBadgeIconType(1);

            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(msg);
            builder.setStyle(bigText);

            // Priority governs heads-up display only before Android O; from O on, the channel's
            // importance decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            } else {
                builder.setPriority(Notification.PRIORITY_HIGH);
            }

            notification = builder.build();
            // The per-notification sound field is used on pre-O devices; a muted message clears
            // it.
            notification.sound = opition ? soundUri : null;

            notificationManager.notify(Integer.parseInt(notifyId), notification);

            // isInteractive exists only from API 20 on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = powerManager.isInteractive();
                // Briefly wake the screen and CPU when the screen is off
                if (!isScreenOn) {
                    // Both wake locks are given a 10000 ms timeout, so the system releases them
                    // after ten seconds without an explicit release call.
                    long time = 10000;
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and
                    // ON_AFTER_RELEASE keeps it lit a little longer once the lock ends.
                    PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MH24_SCREENLOCK");
                    wl.acquire(time);
                    PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MH24_SCREENLOCK");
                    wl_cpu.acquire(time);
                }
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }


    }


    @Override
    public void onNewToken(String Token) {
        // commit writes the token synchronously, so it is stored before the broadcast below is
        // sent.
        PreferenceStore.getPreferences().edit().putString("SETFCMID", Token).commit();
        Log.d("FCM_TOKEN", " --    ::::-> token received");
        // Local broadcast, delivered only inside this app. Code listening for "splashapicall" can
        // read the stored token.
        Intent intent = new Intent("splashapicall");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
