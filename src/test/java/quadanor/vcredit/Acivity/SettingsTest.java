/*
 * Checks Settings in three parts. Choosing the second comment-notification option saves "MUTE"
 * locally and "2" on the server. A picked ringtone file's name is shown, and the add-user row is
 * shown for the server's user type but hidden for "S".
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.utils.AppUtils;
import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class SettingsTest extends AppTestBase {

    @Test
    public void commentNotificationsMutedAreSavedLocallyAndOnTheServerAndAddUserIsForTheMainUserOnly() throws Exception {
        String user = signIn("9500000001", "27AAAAA0000A1Z5");
        // Settings reads the static MainActivity.userType, so it is filled here from the server
        // profile's utype.
        MainActivity.userType = post("getProfile", user, "{}").getAsJsonObject("responseData")
                .getAsJsonObject("profile").get("utype").getAsString();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.VISIBLE, settings.addUserLayout.getVisibility());

        settings.commentLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = settings.commentDialog.findViewById(R.id.rvData);
        // Option position 1 mutes comments: the server records ncomment "2", and the app stores
        // and shows "MUTE".
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llMain).performClick();
        idleUntil(() -> server.user("9500000001").get("ncomment").getAsString().equals("2"));
        assertEquals("MUTE", PreferenceStore.getCommentNotificationStatus());
        assertEquals("MUTE", settings.commentStatusText.getText().toString());

        // Any readable file can serve as the picked ringtone. Its file URI comes back from the
        // picker in RingtoneManager's extra.
        File tone = new File(AppUtils.getTempFolderPath(), "bell.ogg");
        Files.write(tone.toPath(), new byte[]{1, 2, 3});
        settings.ringtoneLayout.performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.fromFile(tone)));
        // The label shows the file name from the saved ringtone path rather than "Default".
        assertEquals(new File(PreferenceStore.getRingtonePath()).getName(), settings.ringtoneText.getText().toString());
        assertNotEquals("Default", settings.ringtoneText.getText().toString());

        MainActivity.userType = "S";
        // With userType "S", a newly built Settings hides the add-user row.
        assertEquals(View.GONE, Robolectric.buildActivity(Settings.class).setup().get().addUserLayout.getVisibility());
    }
}
