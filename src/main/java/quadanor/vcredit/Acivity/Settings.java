/*
 * Settings screen for notification vibration, the notification sound, dispute and comment
 * notification levels, adding users and changing the mobile number. setupViews binds views and
 * listeners, builds the two choice dialogs once, and loads the stored statuses and ringtone name
 * into the labels. Choosing a dialog option updates its label, stores the choice locally and sends
 * it to the server through updateNotificationStatus. The ringtone row opens the system picker, and
 * onActivityResult applies the picked sound to the notification channel, saves it and shows its
 * name. A local "changemobileotp" broadcast closes the screen, and isNavigating blocks a second
 * screen launch until this one resumes.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

import app.adapter.TextListAdapter;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class Settings extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public SwitchCompat vibrationSwitch;
    public LinearLayout addUserLayout, ringtoneLayout, commentLayout, disputeLayout;
    public TextView addUserText, ringtoneText, disputeStatusText, commentStatusText, mobileNumberText, versionText;

    public AlertDialog disputeDialog, commentDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy for the local "changemobileotp" action.
     * Receiving it closes this screen with the exit transition; errors are printed and reported
     * under the tag "CheckOTP".
     */
    public BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                AppUtils.applyExitTransition(Settings.this);
                Settings.this.finish();
            }catch (Exception e){
                e.printStackTrace();
                new ErrorReporter().sendLog(ExtApp.getAppContext(), "CheckOTP", "", e.getMessage(), "f");
            }

        }
    };

    /**
     * Set when the add-user or change-number screen is launched and cleared in onResume, so
     * repeated taps before the new screen appears start it only once.
     */
    public boolean isNavigating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        // The app-local broadcast manager is used, so only broadcasts sent inside this app reach
        // otpReceiver.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("changemobileotp"));
        setupViews();
    }

    @SuppressLint("SetTextI18n")
    public void setupViews() {
        // All setup runs in one try block. If any view lookup or cast fails, the remaining
        // listeners, dialogs and status labels stay unset and the exception is only printed.
        try {
            //set up toolbar
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar and activity
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Settings");
            }

            vibrationSwitch = (SwitchCompat) findViewById(R.id.switchVibration);
            addUserLayout = (LinearLayout) findViewById(R.id.llAddUser);
            addUserText = (TextView) findViewById(R.id.tvAddUser);
            ringtoneLayout = (LinearLayout) findViewById(R.id.llSelectRingtone);
            disputeLayout = (LinearLayout) findViewById(R.id.llNotificationDispute);
            commentLayout = (LinearLayout) findViewById(R.id.llNotificationComment);
            disputeStatusText = (TextView) findViewById(R.id.tvDisputeNotiStatus);
            commentStatusText = (TextView) findViewById(R.id.tvCommentNotiStatus);
            disputeLayout.setOnClickListener((View.OnClickListener) this);
            commentLayout.setOnClickListener((View.OnClickListener) this);
            versionText = (TextView) findViewById(R.id.tvVersionName);
            versionText.setText("Version " + AppUtils.getVersionName());
            mobileNumberText = (TextView) findViewById(R.id.tvChangeMobileNumber);
            ringtoneText = (TextView) findViewById(R.id.tvRingtonePath);
            LinearLayout changeNumberLayout = (LinearLayout) findViewById(R.id.llChangeMobileNumber);
            addUserText.setOnClickListener(this);
            mobileNumberText.setOnClickListener(this);


            // The add-user row is shown only when MainActivity.userType is exactly "M"; any other
            // value hides it.
            if (MainActivity.userType.equals("M"))
            {
                addUserLayout.setVisibility(View.VISIBLE);
            } else {
                addUserLayout.setVisibility(View.GONE);
            }

            // The switch is set from the stored value before its listener is attached, so this
            // initial setChecked does not write the preference back.
            if (PreferenceStore.getPreferences().getBoolean("notifcaionVibration", false)) {
                vibrationSwitch.setChecked(true);
            } else {
                vibrationSwitch.setChecked(false);

            }

            vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is written at once with commit, under the same key read above.
                    PreferenceStore.getPreferences().edit().putBoolean("notifcaionVibration", isChecked).commit();
                }
            });


            // Routed through a method reference to the same onClick switch as the other rows.
            ringtoneLayout.setOnClickListener(this::onClick);

            // Both dialogs are built once here and shown only later from onClick, which checks for
            // null in case building failed.
            showDisputeDialog();
            showCommentDialog();
            // load comment and dispute notification status
            loadNotificationStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back skips the default handling and closes the screen itself after
        // ActivityHelper.reset(), applying the exit transition first.
        ActivityHelper.reset();
        AppUtils.applyExitTransition(this);
        finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver is removed on every destroy.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up button closes the screen directly and does not run the
        // ActivityHelper.reset() that onBackPressed calls.
        if (item.getItemId() == android.R.id.home) {
            AppUtils.applyExitTransition(this);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        isNavigating = false;
    }

    /**
     * Builds the dispute dialog without showing it: a two-item list whose tapped index sets the
     * label, the stored status and the server value. For example, index 1 shows "MUTE", stores
     * "MUTE" under "disputeNotificationStatus" and sends 2 with type 1. Unlike showCommentDialog,
     * it offers no OFF choice.
     */
    public void showDisputeDialog() {
        try {

            final List<String> options = new ArrayList<>();
            options.add("ON");
            options.add("MUTE");


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(view);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("Select one option");
            RecyclerView rvData = (RecyclerView) view.findViewById(R.id.rvData);
            rvData.setHasFixedSize(true);
            rvData.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            rvData.setAdapter(new TextListAdapter(getApplicationContext(), Settings.this, options, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        if (position == 0) {  // if selected is ON
                            disputeStatusText.setTextColor(getResources().getColor(R.color.green));
                            disputeStatusText.setText("ON");
                            PreferenceStore.getPreferences().edit().putString("disputeNotificationStatus", "ON").commit();
                            updateNotificationStatus(1, 1);
                        }
                        if (position == 1) { // if selected is MUTE
                            disputeStatusText.setTextColor(getResources().getColor(R.color.gray_dark));
                            disputeStatusText.setText("MUTE");
                            PreferenceStore.getPreferences().edit().putString("disputeNotificationStatus", "MUTE").commit();
                            updateNotificationStatus(1, 2);
                        }
                        // disputeDialog is assigned after create() below; it is set before any
                        // item can be tapped, because the dialog has to be showing first.
                        disputeDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    disputeDialog.dismiss();
                }
            });


            // The shared dialog_layout contains a "more" view that this list does not use, so it
            // is hidden.
            TextView more = (TextView) view.findViewById(R.id.tvMore);
            more.setVisibility(View.GONE);


            disputeDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built the same way as showDisputeDialog, plus a third OFF option. The comment status is
     * stored through PreferenceStore.setCommentNotificationStatus and sent with type 2, mapping
     * index 0 (ON) to 1, index 1 (MUTE) to 2 and index 2 (OFF) to 0.
     */
    public void showCommentDialog() {
        try {

            final List<String> options = new ArrayList<>();
            options.add("ON");
            options.add("MUTE");
            options.add("OFF");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            builder.setView(view);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("Select one option");
            RecyclerView rvData = (RecyclerView) view.findViewById(R.id.rvData);
            rvData.setHasFixedSize(true);
            rvData.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            rvData.setAdapter(new TextListAdapter(getApplicationContext(), Settings.this, options, false, new TextListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        if (position == 0) { // ON
                            commentStatusText.setTextColor(getResources().getColor(R.color.green));
                            commentStatusText.setText("ON");
                            PreferenceStore.setCommentNotificationStatus("ON");
                            updateNotificationStatus(2, 1);
                        }
                        if (position == 1) { // mute
                            commentStatusText.setTextColor(getResources().getColor(R.color.gray_dark));
                            commentStatusText.setText("MUTE");
                            PreferenceStore.setCommentNotificationStatus("MUTE");
                            updateNotificationStatus(2, 2);
                        }
                        if (position == 2) { // off
                            // OFF is shown in red, so it stands apart from the gray used for MUTE.
                            commentStatusText.setTextColor(getResources().getColor(R.color.red));
                            commentStatusText.setText("OFF");

                            PreferenceStore.setCommentNotificationStatus("OFF");
                            updateNotificationStatus(2, 0);
                        }


                        commentDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    commentDialog.dismiss();
                }
            });


            TextView more = (TextView) view.findViewById(R.id.tvMore);
            more.setVisibility(View.GONE);


            commentDialog = builder.create();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // One handler serves the ringtone row, both notification rows, the add-user text and the
        // change-number text; any other id does nothing.
        switch (view.getId()) {
            case R.id.llSelectRingtone:
                openRingtonePicker();
                break;
            case R.id.llNotificationDispute: {
                // if notification dispute option selected then show dispute dialog
                try {
                    if (disputeDialog != null) {
                        // A tap while the dialog is already open is ignored.
                        if (!disputeDialog.isShowing()) {
                            disputeDialog.show();
                        }
                    }
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "Settings - llNotificationDispute Click", "", e.getMessage(), "f");
                    e.printStackTrace();
                }
                break;
            }
            case R.id.llNotificationComment: {
                // if notification comment option selected then show comment dialog
                try {

                    if (commentDialog != null) {
                        if (!commentDialog.isShowing()) {
                            commentDialog.show();
                        }
                    }
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getAppContext(), "Settings - llNotificationComment Click", "", e.getMessage(), "f");
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tvAddUser: {
                // The flag is checked and set before startActivity, so a second tap arriving
                // before onResume clears it is dropped.
                if (!isNavigating) {
                    isNavigating = true;
                    // Start You Activity
                    Intent i = new Intent(Settings.this, UsersActivity.class);
                    startActivity(i);
                }
                break;
            }
            case R.id.tvChangeMobileNumber: {
                if (!isNavigating) {
                    isNavigating = true;
                    // Start You Activity
                    Intent i = new Intent(Settings.this, ChangeMobileNumber.class);
                    startActivity(i);
                }
                break;
            }
            default: {

                break;
            }
        }

    }


    /**
     * Opens the system picker preselected with the current sound: the saved file if one is stored
     * and exists, otherwise the default notification sound. The authority for a package "a.b" is
     * "a.b.quadanor.vcredit.provider".
     */
    public void openRingtonePicker() {
        try {
            Uri uri;

            Uri ringtone;
            ringtone = RingtoneManager.getActualDefaultRingtoneUri(Settings.this, RingtoneManager.TYPE_ALARM);

            // Any failure while resolving the saved file falls back to the default notification
            // sound, for example FileProvider rejecting a path outside its configured roots.
            try {
                if (!PreferenceStore.getRingtonePath().equals("Default")) {
                    File file = new File(PreferenceStore.getRingtonePath());
                    if (file.exists()) {
                        uri = androidx.core.content.FileProvider.getUriForFile(Settings.this, getPackageName() + ".quadanor.vcredit.provider", file);
                    } else {
                        uri = RingtoneManager.getActualDefaultRingtoneUri(Settings.this, RingtoneManager.TYPE_NOTIFICATION);
                    }
                } else {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
            }

            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            // The picker hides the silent entry and offers the default entry. Its result returns
            // to onActivityResult under request code 100.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        String path = "";
        // Only a confirmed result for request 100 is handled; cancelling the picker leaves the
        // stored sound unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {  // if ringtone changed then save new ringtone
            try {


                uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from Android 8.0 (API 26), so on older versions
                // only the stored path and the label change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
                    // When channels exist, only the first one returned is given the picked sound
                    // and registered again.
                    if (channelList.size() != 0) {


                        NotificationChannel notificationChannel =
                                channelList.get(0);

                        String channelId = getString(R.string.default_notification_channel_id);
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                        notificationChannel.setSound(uri, audioAttributes);
                        notificationManager.createNotificationChannel(notificationChannel);
                    } else {
                        // With no channels yet, the channel under the default id is deleted if
                        // present, then created again with high importance, the app name and the
                        // picked sound.
                        String channelId = getString(R.string.default_notification_channel_id);
                        notificationManager.deleteNotificationChannel(channelId);
                        CharSequence channelName = getString(R.string.app_name);
                        int importance = NotificationManager.IMPORTANCE_HIGH;
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                        notificationChannel.setSound(uri, audioAttributes);
                        notificationManager.createNotificationChannel(notificationChannel);

                    }
                }


                // uri.toString() throws when the picker returned no URI; that lands in the catch
                // below and resets the sound to "Default".
                String uriSave = uri.toString();
                PreferenceStore.getPreferences().edit().putString("saveUri", uriSave).commit();
                // The picked sound is copied to a file through AppUtils.copyToTempFile. Its
                // absolute path becomes the stored ringtone path and its name the label; if no
                // copy exists, both fall back to "Default".
                File file = AppUtils.copyToTempFile(this, uri);
                if (file.exists()) {
                    path = file.getAbsolutePath();
                    PreferenceStore.setRingtonePath(path);

                    if (path != null) {
                        ringtoneText.setText(file.getName());
                    }
                } else {
                    PreferenceStore.setRingtonePath("Default");
                    ringtoneText.setText("Default");

                }


                Log.d("uriSettings", "" + uri);
            } catch (Exception e) {
                // Any exception while handling the result leaves the stored path and the label at
                // "Default".
                PreferenceStore.setRingtonePath("Default");
                ringtoneText.setText("Default");
                e.printStackTrace();
            }


        }
    }

    // load and show dispute and comment notification status and the ringtone name
    public void loadNotificationStatus() {
        // Only the exact values "ON" and "MUTE", plus "OFF" for comments, change a label. Any
        // other stored value leaves the layout's text and color as they are.
        String commentStatus = PreferenceStore.getCommentNotificationStatus();
        String disputeStatus = PreferenceStore.getDisputeNotificationStatus();

        if (disputeStatus.equals("ON")) { // dispute
            disputeStatusText.setTextColor(getResources().getColor(R.color.green));
            disputeStatusText.setText("ON");
        }
        if (disputeStatus.equals("MUTE")) { // dispute
            disputeStatusText.setTextColor(getResources().getColor(R.color.gray_dark));
            disputeStatusText.setText("MUTE");
        }


        if (commentStatus.equals("ON")) { // comment
            commentStatusText.setTextColor(getResources().getColor(R.color.green));
            commentStatusText.setText("ON");
        }

        if (commentStatus.equals("MUTE")) { // comment
            commentStatusText.setTextColor(getResources().getColor(R.color.gray_dark));
            commentStatusText.setText("MUTE");
        }

        if (commentStatus.equals("OFF")) { // comment
            commentStatusText.setTextColor(getResources().getColor(R.color.red));
            commentStatusText.setText("OFF");
        }

        // A stored path whose file exists is saved again as its absolute path and its name is
        // shown. Otherwise the stored path is reset to "Default", which makes openRingtonePicker
        // preselect the system notification sound.
        File file = new File(PreferenceStore.getRingtonePath());
        if (file.exists()) {
            String path = file.getAbsolutePath();
            PreferenceStore.setRingtonePath(path);

            if (path == null) {
                return;
            }
            ringtoneText.setText(file.getName());

        } else {
            PreferenceStore.setRingtonePath("Default");
            ringtoneText.setText("Default");
        }
    }

    // send update notification status api requet
    public final void updateNotificationStatus(int type, int notificationValue) {
        // Type 1 targets dispute notifications and type 2 comment notifications, with
        // notificationValue sent as a string. For example, type 2 with 0 sends {"ncomment":"0"}
        // under action "updateNCStatus"; any other type adds no property and leaves action empty,
        // so {} is sent.
        String action = "";
        try {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            String json = "";
            JsonObject rejson = new JsonObject();

            if (type == 1) {
                rejson.addProperty("ndispute", String.valueOf(notificationValue));
                action = "updateNDStatus";
            }

            if (type == 2) {
                rejson.addProperty("ncomment", String.valueOf(notificationValue));
                action = "updateNCStatus";
            }
            // The regex strips a quote at the very start or end and unescapes \" sequences. For
            // the object built here, e.g. {"ndispute":"1"}, which starts with { and has no escaped
            // quotes, the text is unchanged.
            json = rejson.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            // Copies are needed because json and action are reassigned above, so the anonymous
            // callback cannot capture them directly.
            String finalJson = json;
            String finalAction = action;


            apiClient.send(this, true, "https://ws.example:8443/service/login/", action, json, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        progressDialog.dismiss();

                        String res = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());

                        JSONObject jsonRES = new JSONObject(res);
                        String responseCode = jsonRES.getString("responseCode");
                        // The reply body is parsed as JSON. responseCode "200" is logged as a
                        // success with status "s"; any other code shows responseMessage in a toast
                        // and is logged with "f". A null body or malformed JSON is caught and
                        // logged as a failure.
                        if (responseCode.equals("200")) {
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), finalAction, finalJson, "", "s");

                        } else {

                            String responseMessage = jsonRES.getString("responseMessage");
                            Toast.makeText(Settings.this.getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                            new ErrorReporter().sendLog(ExtApp.getAppContext(), finalAction, finalJson, responseCode + " - " + responseMessage, "f");

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getAppContext(), finalAction, finalJson, "onResponse - Exception " + e.getMessage(), "f");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        progressDialog.dismiss();
                        Log.d("onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getAppContext(), action, "", " Exception " + e.getMessage(), "f");
        }

    }

    /**
     * Field initializers run at construction, before onCreate, so apiClient is ready whenever a
     * dialog choice calls updateNotificationStatus.
     */
    public ApiClient apiClient = new ApiClient();
}
