/*
 * Handles the reply that loads the privacy policy and terms text for PrivacyPolicyTermsCondition.
 * The progress bar is hidden first. A good reply stores the response data, copies the "privacy"
 * and "terms" strings into the activity's title and body, and shows them either as one HTML page
 * or as tabs, chosen by AppUtils.policyPage. Each outcome is reported through ErrorReporter under
 * "getPolicy" with the request tag, marked "s" on success and "f" otherwise, and each failure also
 * shows the activity's retry dialog.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import shared.util.text.format.ExceptionFormatter;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PolicyPagerAdapter;
import app.utils.PreferenceStore;

import html.HtmlImageGetter;

import quadanor.vcredit.Acivity.PrivacyPolicyTermsCondition;
import quadanor.vcredit.Utils.ExtApp;

public class PrivacyPolicyCallback implements ApiClient.ApiCallback {


    public final PrivacyPolicyTermsCondition privacyActivity;

    /**
     * Tag passed with every ErrorReporter log this callback sends.
     */
    public final String requestTag;

    public PrivacyPolicyCallback(PrivacyPolicyTermsCondition privacyActivity, String TAG) {
        this.privacyActivity = privacyActivity;
        this.requestTag = TAG;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            privacyActivity.progressBar.setVisibility(View.GONE);
            // Only HTTP 200 counts as success here; other 2xx codes fall into the error branch
            // below.
            if (response.raw().code() == 200) {
                String resp = response.body().toString();
                Log.d("onResponse", "" + response.body().toString());
                JSONObject jsonObject = new JSONObject(resp);
                String code = jsonObject.getString("responseCode");
                if (code.equals("200")) {
                    JSONObject data = jsonObject.getJSONObject("responseData");
                    // The whole responseData object is saved with PreferenceStore.saveProfile
                    // before any of its fields is read.
                    PreferenceStore.saveProfile(data.toString());
                    privacyActivity.title = data.getString("privacy");
                    privacyActivity.body = data.getString("terms");
                    privacyActivity.dataScroll.setVisibility(View.VISIBLE);

                    // A policyPage value containing "home" shows one document in the scroll view:
                    // "homep" shows the privacy text and "homet" shows the terms. Any other "home"
                    // value leaves tvData unchanged. Every other value shows both texts in a
                    // tabbed ViewPager.
                    if (AppUtils.policyPage.contains("home")) {
                        privacyActivity.viewPager.setVisibility(View.GONE);
                        privacyActivity.tabLayout.setVisibility(View.GONE);
                        privacyActivity.dataScroll.setVisibility(View.VISIBLE);
                        if (AppUtils.policyPage.equals("homep")) {
                            privacyActivity.tvData.setHtml(privacyActivity.title,
                                    new HtmlImageGetter(privacyActivity.getApplicationContext()));
                        } else if (AppUtils.policyPage.equals("homet")) {
                            privacyActivity.tvData.setHtml(privacyActivity.body,
                                    new HtmlImageGetter(privacyActivity.getApplicationContext()));
                        }


                    } else {
                        privacyActivity.viewPager.setVisibility(View.VISIBLE);
                        privacyActivity.tabLayout.setVisibility(View.VISIBLE);
                        privacyActivity.dataScroll.setVisibility(View.GONE);
                        PolicyPagerAdapter adapter = new PolicyPagerAdapter
                                (privacyActivity, privacyActivity.title,privacyActivity.body);
                        privacyActivity.viewPager.setAdapter(adapter);
                        // The tabs are bound after the adapter is set, so setupWithViewPager
                        // builds them from the adapter's pages.
                        privacyActivity.tabLayout.setupWithViewPager(privacyActivity.viewPager);
                    }

                    new ErrorReporter().sendLog(ExtApp.appContext(), "getPolicy",
                            this.requestTag, "", "s");
                } else {
                    privacyActivity.showRetryDialog();
                    new ErrorReporter().sendLog(ExtApp.appContext(), "getPolicy",
                            this.requestTag, jsonObject.getString("responseMessage"), "f");
                }
            } else {
                // This branch still parses the body. Retrofit leaves body() null for non-2xx
                // replies, so those replies reach the catch block, which also reports the error
                // and shows the retry dialog.
                String resp = response.body().toString();
                Log.d("onResponse", "" + response.body().toString());
                JSONObject jsonObject = new JSONObject(resp);
                jsonObject.getString("responseCode");
                String message = jsonObject.getString("responseMessage");
                privacyActivity.showRetryDialog();
                new ErrorReporter().sendLog(ExtApp.appContext(), "getPolicy",
                        this.requestTag, message, "f");


            }
        } catch (Exception e) {
            // Any parsing or view error ends here. It is reported with a description built from
            // the exception under the "onResponse Exception -" prefix, and then the user is
            // offered a retry.
            ExceptionFormatter.reporter(e).sendLog(ExtApp.appContext(), "getPolicy",
                    this.requestTag, ExceptionFormatter.describe(e,
                            ExceptionFormatter.newBuilder("onResponse Exception -")), "f");
            privacyActivity.showRetryDialog();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        try {

            // A network or conversion failure is logged as "f" with the throwable's message before
            // the retry dialog is shown.
            new ErrorReporter().sendLog(ExtApp.appContext(), "getPolicy",
                    this.requestTag, t.getMessage(), "f");
            privacyActivity.showRetryDialog();
            Log.d("onFailure", "" + t.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            privacyActivity.showRetryDialog();
            StringBuilder err = ExceptionFormatter.newBuilder("onFailure Exception -");
            new ErrorReporter().sendLog(ExtApp.appContext(), "getPolicy",
                    this.requestTag, ExceptionFormatter.describe(e, err), "f");
        }
    }
}
