package app.dispute;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.utils.AppUtils;
import quadanor.vcredit.R;

/**
 * Chooses what the results list shows when a tab is selected, by comparing tab.b against fixed
 * strings.
 */
public class GstTabListener implements TabLayout.d_2 {

    public final SearchDataFragment fragment;

    public GstTabListener(SearchDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(TabLayout.Tab p1) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    /**
     * Matching is exact and case-sensitive, and a string that matches none of the three leaves
     * everything unchanged. searchType only ever gets 0, 1 or 3 here.
     */
    @Override
    public void c(TabLayout.Tab tab) {


        int tabPosition = -1;

        if (tab.b.equals("DISPUTE")) {

            tabPosition = 0;
            fragment.searchType = tabPosition;
            // A null adapter and an empty one show the same message. The null case returns early
            // so that a() is never called on null.
            if (SearchDataFragment.disputeAdapter == null) {
                fragment.showError(false, fragment.u().getString(R.string.no_dispute_found));
                return;
            }
            if (SearchDataFragment.disputeAdapter.a() == 0) {
                fragment.showError(false, fragment.u().getString(R.string.no_dispute_found));

            } else {
                fragment.resultsList.setVisibility(View.VISIBLE);
                fragment.errorLayout.setVisibility(View.GONE);
                fragment.resultsList.setAdapter(SearchDataFragment.disputeAdapter);
            }

        }
        if (tab.b.equals("RELATED")) {

            tabPosition = 1;
            fragment.searchType = tabPosition;

            // Same rule as the dispute tab: null returns early, and null or empty both show the
            // no-data message.
            if (SearchDataFragment.gstAdapter == null) {
                fragment.showError(false, fragment.u().getString(R.string.no_gst_related_data_found));
                return;
            }
            if (SearchDataFragment.gstAdapter.a() == 0) {
                fragment.showError(false, fragment.u().getString(R.string.no_gst_related_data_found));


            } else {
                fragment.resultsList.setVisibility(View.VISIBLE);
                fragment.errorLayout.setVisibility(View.GONE);
                fragment.resultsList.setAdapter(SearchDataFragment.gstAdapter);
            }

        }

        if (tab.b.equals("GST FILING")) {

            tabPosition = 3;
            fragment.searchType = tabPosition;

            // An existing filing adapter is reused without reloading. A fetch starts only when
            // there is no adapter and the internet is available; otherwise the connection error is
            // shown.
            if (fragment.fileStatusAdapter != null) {


                if (fragment.fileStatusAdapter.a() == 0) {
                    fragment.showError(false, fragment.u().getString(R.string.no_gst_filing_status_found));

                } else {
                    fragment.resultsList.setVisibility(View.VISIBLE);
                    fragment.errorLayout.setVisibility(View.GONE);
                    fragment.resultsList.setAdapter(fragment.fileStatusAdapter);

                }

                return;

            } else {

                if (AppUtils.isInternetAvailable(fragment.n()))
                    fragment.loadFilingStatus();
                else {
                    fragment.showError(false, fragment.a(R.string.internet_connection_error));
                }
            }
        }


    }
}
