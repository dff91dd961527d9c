/*
 * Supplies a ViewPager with two pages built from HTML strings: the privacy text at position 0 and
 * the terms text at position 1. Each page is a padded HtmlTextView with clickable links, inside
 * its own ScrollView. getPageTitle reads TITLES by the same index, so pages and TITLES must keep
 * the same length and order. instantiateItem returns the ScrollView as the page key after adding
 * it to the container; isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import html.HtmlImageGetter;

/**
 * Two policy pages for PrivacyPolicyTermsCondition's tabs: the privacy text, then the terms text,
 * each rendered as HTML in its own scrolling page.
 */
public class PolicyPagerAdapter extends PagerAdapter {

    public static final String[] TITLES = {"Privacy Policy", "Terms & Condition"};

    public Activity activity;
    public String[] pages;

    public PolicyPagerAdapter(Activity activity, String privacy, String terms) {
        this.activity = activity;
        this.pages = new String[]{privacy, terms};
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TITLES is indexed directly, so any position other than 0 or 1 throws.
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Converts 16 dp to pixels, so at density 2.0 this gives 32 px; the cast drops any
        // fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        HtmlTextView textView = new HtmlTextView(activity);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLinkTextColor(Color.BLUE);
        // Without a movement method the links are drawn but do not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHtml(pages[position], new HtmlImageGetter(activity));
        ScrollView page = new ScrollView(activity);
        page.addView(textView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
