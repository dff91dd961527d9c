/*
 * Help screen with a toolbar and two rows: FAQ opens the URL stored in preferences under "faqurl"
 * with an ACTION_VIEW intent, and Contact Us starts the ContactUs activity. The system back button
 * and the toolbar home button both end in onBackPressed, which resets ActivityHelper before
 * finishing.
 */
package quadanor.vcredit.Acivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.utils.PreferenceStore;
import app.utils.AppUtils;

import quadanor.vcredit.R;

public class HelpAndSupport extends AppCompatActivity implements View.OnClickListener{

    public Toolbar toolbar;
    public LinearLayout faqLayout, contactUsLayout;

    @Override
    public void onBackPressed() {
        ActivityHelper.reset();
        AppUtils.onActivityExit(HelpAndSupport.this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_helpandsupport);

        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }

        // After home has already called onBackPressed, the result still comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        try {

            toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle("Help & Support");
            }

            faqLayout = findViewById(R.id.llFaq);
            contactUsLayout = findViewById(R.id.llContactUs);

            faqLayout.setOnClickListener(this);
            contactUsLayout.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.llFaq:
                intent = new Intent(Intent.ACTION_VIEW);
                // The URL is read from preferences on each click, so a changed value takes effect
                // without restarting the screen.
                intent.setData(Uri.parse(PreferenceStore.getPreferences().getString("faqurl", "")));
                break;
            case R.id.llContactUs:
                intent = new Intent(this, ContactUs.class);
                break;
            // Clicks on any other view return early, so startActivity is only reached with an
            // intent set.
            default:
                return;
        }
        startActivity(intent);

    }
}
