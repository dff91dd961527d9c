/*
 * Retry button handler: rebuilds the fragment's result lists, then hides the keyboard, printing
 * any exception; if the rebuild throws, the keyboard stays open.
 */
package app.dispute;

import android.view.View;

import app.utils.AppUtils;

public class RetryClickListener3 implements View.OnClickListener {

    public final SearchDataFragment fragment;


    public RetryClickListener3(SearchDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        try {

            fragment.setupResultLists();
                AppUtils.hideKeyboard(fragment.getActivity());
        } catch (Exception ce) {
            ce.printStackTrace();
        }


    }
}
