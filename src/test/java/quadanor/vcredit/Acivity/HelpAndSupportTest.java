/*
 * Walks the help screen's two entries. The FAQ row opens the link stored in preferences with a
 * view intent, and the contact row opens the contact screen, which sends mail to the stored
 * address through a chooser. Robolectric's package manager is given a mail activity that handles
 * mailto, so the mail intent has a target to resolve to.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import app.utils.PreferenceStore;
import quadanor.vcredit.AppTestBase;
import quadanor.vcredit.R;

public class HelpAndSupportTest extends AppTestBase {

    @Test
    public void faqOpensTheStoredLinkAndContactUsMailsTheStoredAddressThroughTheChooser() throws Exception {
        // Both values are committed before the screen is built so it finds them in preferences.
        PreferenceStore.getPreferences().edit().putString("faqurl", "http://127.0.0.1/faq")
                .putString("contactemail", "support@disputes.test").commit();
        HelpAndSupport help = Robolectric.buildActivity(HelpAndSupport.class).setup().get();
        help.findViewById(R.id.llFaq).performClick();
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("http://127.0.0.1/faq", faq.getDataString());
        help.findViewById(R.id.llContactUs).performClick();
        Intent contact = shadowOf(help).getNextStartedActivity();
        assertEquals(ContactUs.class.getName(), contact.getComponent().getClassName());

        // Registering this activity for ACTION_SENDTO with the mailto scheme gives the contact
        // screen a resolvable mail app, and the mail intent is later expected to name exactly this
        // component.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager pm = shadowOf(help.getPackageManager());
        pm.addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mailApp, mailto);

        ContactUs screen = Robolectric.buildActivity(ContactUs.class, contact).setup().get();
        // The image card starts a chooser for result whose first initial intent targets
        // DeleteProfileImageActivity.
        screen.findViewById(R.id.cvImage1).performClick();
        Parcelable[] extra = shadowOf(screen).getNextStartedActivityForResult().intent
                .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(DeleteProfileImageActivity.class.getName(), ((Intent) extra[0]).getComponent().getClassName());

        screen.subjectEdit.setText("Refund");
        screen.problemEdit.setText("Not received yet");
        screen.submitButton.performClick();
        // Submit wraps the mail intent in ACTION_CHOOSER, so the real intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mailApp, mail.getComponent());
        // The recipient array holds only the address stored in preferences.
        assertArrayEquals(new String[]{"support@disputes.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Refund", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Not received yet", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
