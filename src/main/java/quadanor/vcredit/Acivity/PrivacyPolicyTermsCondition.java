/*
 * Shows the privacy policy and terms screen. onCreate picks the toolbar title from the static
 * AppUtils.policyPage. If online, it shows the progress bar and posts an empty JSON body as
 * "getPolicyRead", handing the result to PrivacyPolicyCallback together with this activity and the
 * request string; offline, it shows a no-internet dialog. Back, the toolbar home arrow and both
 * dialogs all leave through onBackPressed, which clears policyPage and finishes.
 */
package quadanor.vcredit.Acivity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.callbacks.PrivacyPolicyCallback;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import shared.util.text.format.ExceptionFormatter;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class PrivacyPolicyTermsCondition extends AppCompatActivity {
    public HtmlTextView tvData;

    public NestedScrollView dataScroll;

    public Toolbar toolbar;

    public ProgressBar progressBar;
    public ApiClient apiClient = new ApiClient();
    public String title = "", body = "";

    @Override
    public void onBackPressed() {
        ActivityHelper.reset();
        AppUtils.policyPage = "";
        AppUtils.hideKeyboard(PrivacyPolicyTermsCondition.this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        dataScroll = findViewById(R.id.dataScroll);

        Button btnAccept = findViewById(R.id.btnAccept);
        toolbar = findViewById(R.id.toolbar);
        tvData = findViewById(R.id.tvData);
        // Lets long policy text scroll inside the view, with links drawn in blue.
        tvData.setMovementMethod(new ScrollingMovementMethod());
        tvData.setLinkTextColor(Color.BLUE);
        progressBar = findViewById(R.id.prg);

        // Set before setSupportActionBar, then replaced by the block below whenever an action bar
        // exists.
        toolbar.setTitle("Privacy Policy");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // "homep" gives "Privacy Policy", "homet" gives "Terms & Condition", and anything
            // else, including the empty value left by onBackPressed, gives the combined title.
            if (AppUtils.policyPage.equals("homep")) {
                getSupportActionBar().setTitle("Privacy Policy");
            } else if (AppUtils.policyPage.equals("homet")) {
                getSupportActionBar().setTitle("Terms & Condition");
            } else {
                getSupportActionBar().setTitle("Terms & Conditions & Privacy Policy");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);



        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            try {
                progressBar.setVisibility(View.VISIBLE);

                JSONObject data = new JSONObject();
                // An empty JSONObject prints "{}", which the pattern and the replace leave
                // untouched, so the body sent is "{}".
                String reqStringfinal = data.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
                final String finalReqStringfinal = reqStringfinal;

                // The response is handled by PrivacyPolicyCallback; this activity only makes the
                // progress bar visible before sending.
                apiClient.send(PrivacyPolicyTermsCondition.this, false, "https://api.lending-service.example:8443/ws/login/", "getPolicyRead", finalReqStringfinal, new PrivacyPolicyCallback(PrivacyPolicyTermsCondition.this, finalReqStringfinal));

            } catch (Exception e) {

                ErrorReporter errorReporter = ExceptionFormatter.reporterFor(e);
                errorReporter.sendLog(ExtApp.getInstance(), "getPolicy", "", e.getMessage(), "f");
            }
        } else {
            showNoInternetDialog();
        }


    }

    /**
     * Non-cancelable; its button calls onBackPressed, so dismissing it also clears policyPage and
     * closes the screen.
     */
    public void showNoInternetDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    PrivacyPolicyTermsCondition.this);
            AlertDialog dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.internet_connetion));
            String msg = getResources().getString(R.string.no_internet_msg);
            dialog.setMessage(msg);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogReconnect, int which) {
                            onBackPressed();
                            dialogReconnect.dismiss();
                        }
                    });

            dialog.show();


        } catch (Exception e) {
            ExceptionFormatter.logWithMessage(e, ExceptionFormatter.builder("Show Dialog: "), "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar home arrow goes through onBackPressed; super is still called and its result
        // returned.
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public ViewPager viewPager;

    public TabLayout tabLayout;

    /**
     * Shows an alert whose confirm action leaves the screen through onBackPressed.
     */
    public void showRetryDialog() {
        AppUtils.showAlert(PrivacyPolicyTermsCondition.this, "",
                "Sorry for Invocation ,Try Again ", "CNCEL", "", false, new AppUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(int CODE, AlertDialog dialog) {

                        PrivacyPolicyTermsCondition.this.onBackPressed();

                    }
                });

    }


}
