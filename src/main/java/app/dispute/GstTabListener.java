/*
 * Switches the fragment's result list when a tab is picked, matching the tab by its label. DISPUTE
 * and RELATED show static adapters held by SearchDataFragment, while GST FILING uses the
 * fragment's own adapter and fetches its data on first use. Each branch records a searchType code
 * and shows an empty-state message when there is nothing to list.
 */
package app.dispute;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.utils.AppUtils;
import quadanor.vcredit.R;

public class GstTabListener implements TabLayout.OnTabSelectedListener {

    public final SearchDataFragment fragment;

    public GstTabListener(SearchDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabReselected(TabLayout.Tab p1) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {


        int tabPosition = -1;

        // Labels are compared by exact text, so a tab whose text differs in case or spelling
        // changes nothing.
        if (tab.getText().equals("DISPUTE")) {

            tabPosition = 0;
            // searchType is set to 0 here, 1 for RELATED and 3 for GST FILING.
            fragment.searchType = tabPosition;
            // A null adapter and an empty one show the same message. The null case returns early
            // so that getItemCount() is never called on null.
            if (SearchDataFragment.disputeAdapter == null) {
                fragment.showEmptyState(false, fragment.getResources().getString(R.string.no_dispute_found));
                return;
            }
            if (SearchDataFragment.disputeAdapter.getItemCount() == 0) {
                fragment.showEmptyState(false, fragment.getResources().getString(R.string.no_dispute_found));

            } else {
                // Showing data means making the list visible, hiding the error panel and attaching
                // the adapter.
                fragment.rlData.setVisibility(View.VISIBLE);
                fragment.llTodayError.setVisibility(View.GONE);
                fragment.rlData.setAdapter(SearchDataFragment.disputeAdapter);
            }

        }
        if (tab.getText().equals("RELATED")) {

            tabPosition = 1;
            fragment.searchType = tabPosition;

            if (SearchDataFragment.gstAdapter == null) {
                fragment.showEmptyState(false, fragment.getResources().getString(R.string.no_gst_related_data_found));
                return;
            }
            if (SearchDataFragment.gstAdapter.getItemCount() == 0) {
                fragment.showEmptyState(false, fragment.getResources().getString(R.string.no_gst_related_data_found));


            } else {
                fragment.rlData.setVisibility(View.VISIBLE);
                fragment.llTodayError.setVisibility(View.GONE);
                fragment.rlData.setAdapter(SearchDataFragment.gstAdapter);
            }

        }

        if (tab.getText().equals("GST FILING")) {

            tabPosition = 3;
            fragment.searchType = tabPosition;

            // A null adapter means the filing status hasn't been loaded; a non-null one, even an
            // empty one, is shown without fetching again.
            if (fragment.fileStatusAdapter != null) {


                if (fragment.fileStatusAdapter.getItemCount() == 0) {
                    fragment.showEmptyState(false, fragment.getResources().getString(R.string.no_gst_filing_status_found));

                } else {
                    fragment.rlData.setVisibility(View.VISIBLE);
                    fragment.llTodayError.setVisibility(View.GONE);
                    fragment.rlData.setAdapter(fragment.fileStatusAdapter);

                }

                return;

            } else {

                // Without a connection, the request is not attempted and the connection error
                // message shows instead.
                if (AppUtils.isInternetAvailable(fragment.getContext()))
                    fragment.requestFileStatus();
                else {
                    fragment.showEmptyState(false, fragment.getString(R.string.internet_connection_error));
                }
            }
        }


    }
}
