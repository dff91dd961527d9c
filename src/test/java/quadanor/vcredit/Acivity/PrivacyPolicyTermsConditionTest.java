/*
 * Checks that the policy screen shows the server's privacy text and terms as two tab pages by
 * default, and only the terms on a single page when AppUtils.policyPage is "homet". The expected
 * text comes from the stub server's getPolicyRead reply, rendered the same way the screen renders
 * it.
 */
package quadanor.vcredit.Acivity;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.utils.AppUtils;
import quadanor.vcredit.AppTestBase;

public class PrivacyPolicyTermsConditionTest extends AppTestBase {

    /**
     * Renders the server's HTML to plain text, so the comparison is against what a TextView
     * displays and not against the markup.
     */
    private static String text(JsonObject policy, String key) {
        return Html.fromHtml(policy.get(key).getAsString(), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    @Test
    public void showsTheServersPolicyAndTermsAsTabsOrOnePage() throws Exception {
        JsonObject policy = post("getPolicyRead", "", "{}").getAsJsonObject("responseData");
        PrivacyPolicyTermsCondition both = Robolectric.buildActivity(PrivacyPolicyTermsCondition.class).setup().get();
        idleUntil(() -> both.viewPager.getChildCount() == 2);
        assertEquals("Terms & Condition", both.tabLayout.getTabAt(1).getText().toString());
        assertEquals(text(policy, "privacy"), ((TextView) ((ViewGroup) both.viewPager.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(text(policy, "terms"), ((TextView) ((ViewGroup) both.viewPager.getChildAt(1)).getChildAt(0)).getText().toString());

        AppUtils.policyPage = "homet";    // the drawer's "terms" item
        PrivacyPolicyTermsCondition terms = Robolectric.buildActivity(PrivacyPolicyTermsCondition.class).setup().get();
        // Waits for the text to load. The text is read only after onBackPressed, so the assertion
        // also covers the view after the back press.
        idleUntil(() -> terms.tvData.length() > 0);
        terms.onBackPressed();
        assertEquals(text(policy, "terms"), terms.tvData.getText().toString());
    }
}
