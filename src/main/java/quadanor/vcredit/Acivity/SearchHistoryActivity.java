/*
 * Lists the search history stored as a JSON array string in PreferenceStore. Each entry is parsed
 * into a HistoryEntry (date, GST number, company name, person name), the list is sorted by date,
 * and it is shown through SearchHistoryAdapter. Every edit to the search box filters the full list
 * by case-insensitive substring match. Tapping a row puts that row's gstNo into the static
 * selectedValue and finishes with RESULT_OK, and the caller reads the choice from that field. The
 * adapter, the shimmer view and selectedValue are static, so they outlive the activity. onDestroy
 * clears the first two only while they still belong to this instance.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryEntry;
import app.adapter.SearchHistoryAdapter;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.utils.PreferenceStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.hbb20.CountryCodePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class SearchHistoryActivity extends AppCompatActivity {

    /**
     * Static view references. Kept only while this activity's views are current and cleared in
     * onDestroy when they are.
     */
    public static ShimmerFrameLayout shimmerLayout;
    /**
     * Carries the chosen GST number back to the caller. It is set on item click and is not reset
     * here.
     */
    public static String selectedValue = "";
    public static SearchHistoryAdapter historyAdapter;
    public ImageView backButton;
    public EditText searchInput;
    public RecyclerView historyList;
    /**
     * The full parsed list. Filtering always starts from it, so deleting characters from the
     * search brings matches back.
     */
    public ArrayList<HistoryEntry> historyItems;
    public LinearLayout errorLayout;
    public ImageView errorImage;
    public TextView errorMessage;
    public CardView retryCard;
    /**
     * Re-enabled in onResume when it has been set, so a row disabled on click can be tapped again
     * on return.
     */
    public View lastClickedView;


    /**
     * An entry matches if its GST number, company name or person name contains the trimmed,
     * lower-cased query. For example, "abc" matches a GST number "27ABC…". An empty query is
     * contained in every string, so it shows all entries.
     */
    public void filterHistory(String searchText) {
        try {
            ArrayList<HistoryEntry> filteredBanks = new ArrayList<>();
            for (HistoryEntry historyentry : historyItems) {
                if (historyentry.gstNo.toLowerCase().trim().contains(searchText.toLowerCase().trim()) ||  historyentry.companyName.toLowerCase().trim().contains(searchText.toLowerCase().trim()) || historyentry.personName.toLowerCase().trim().contains(searchText.toLowerCase().trim())) {
                    filteredBanks.add(historyentry);
                }
            }

            // No match hides the list and shows the message without a retry button.
            if (filteredBanks.size() == 0) {
                showStatus(false, getResources().getString(R.string.no_search_match_found));
            } else {
                errorLayout.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                // The filtered list goes to the adapter only when an adapter exists and the full
                // list is non-empty. If typing starts before loading, historyItems is null, and
                // the exception is logged by the catch below.
                if (!(historyAdapter == null || historyItems.size() == 0)) {
                    historyAdapter.setItems(filteredBanks);
                }
            }
        } catch (Exception ex) {
            new ErrorReporter()
                    .sendLog(ExtApp.getContext(), "AddUser.java - filter() ", searchText,
                            ex.getMessage(),
                            "f");
            ex.printStackTrace();
        }
    }

    /**
     * Hides the shimmer and the list, then shows the error panel with the message. The retry card
     * is shown only when showRetry is true.
     */
    public void showStatus(boolean showRetry, String message) {
        try {
            if (showRetry) {
                retryCard.setVisibility(View.VISIBLE);
            } else {
                retryCard.setVisibility(View.GONE);
            }

            shimmerLayout.setVisibility(View.INVISIBLE);
            historyList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessage.setText(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onScreenExit();
        AppUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchhistory);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike onBackPressed, the home arrow finishes without calling ActivityHelper.onScreenExit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppUtils.hideKeyboard(this);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (historyAdapter != null) {
            if (lastClickedView != null) {
                lastClickedView.setEnabled(true);
            }
        }
    }

    /**
     * The static fields are cleared only when they still point to this instance's list adapter and
     * shimmer view. A newer instance that has already replaced them keeps its values.
     */
    @Override
    public void onDestroy() {
        if (historyList != null && historyList.getAdapter() == historyAdapter) {
            historyAdapter = null;
        }
        if (shimmerLayout != null && shimmerLayout == findViewById(R.id.shimmer_view_container)) {
            shimmerLayout = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds historyItems from storage on every call, so pressing retry does not add duplicates.
     * Any failure outside the per-entry parsing is wrapped and rethrown to the caller.
     */
    public void loadHistory() throws Exception{
        try {
            historyItems = new ArrayList<>();
            // In parsing, a year field of three letters reads the year digits literally, so
            // four-digit years are accepted.
            SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyy HH:mm");

            if (!PreferenceStore.getSearchHistory().isEmpty()) {
                // A malformed entry stops parsing at that point. Entries already added are kept
                // and still shown, and the error is only printed.
                try {
                    shimmerLayout.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);

                    JSONArray jsonArray = new JSONArray(PreferenceStore.getSearchHistory());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HistoryEntry history = new HistoryEntry(spf.parse(jsonArray.getJSONObject(i).getString("date")), jsonArray.getJSONObject(i).getString("gstno"), jsonArray.getJSONObject(i).getString("companyname"), jsonArray.getJSONObject(i).getString("personname"));
                        historyItems.add(history);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Sorts ascending by date, so the oldest search comes first. A null date would
                // throw, and the comparator wraps that in an IllegalArgumentException.
                Collections.sort(historyItems,
                        new Comparator() {
                            @Override
                            @SuppressLint("SimpleDateFormat")
                            public int compare(Object o1, Object o2) {

                                try {
                                    return ((HistoryEntry) o1).date.compareTo(((HistoryEntry) o2).date);
                                } catch (Exception ex) {
                                    throw new IllegalArgumentException(ex);
                                }
                            }
                        });


                historyAdapter = new SearchHistoryAdapter(SearchHistoryActivity.this, historyItems, new SearchHistoryAdapter.HistoryClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // Reads the entry through the adapter's static items list at the
                            // clicked position rather than from historyItems, so the position
                            // refers to the rows the adapter is showing.
                            selectedValue = SearchHistoryAdapter.items.get(position).gstNo;

                            // The result intent carries no extras. The chosen value travels only
                            // through selectedValue.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);

                            AppUtils.hideKeyboard(SearchHistoryActivity.this);
                            finish();

                        } catch (Exception e) {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "UserActivity.java adapter onItemClick", "", "Exception - " + e.getMessage(), "f");
                            e.printStackTrace();
                        }
                    }
                });
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                historyList.setLayoutManager(layoutManager);
                historyList.setItemAnimator(new DefaultItemAnimator());
                historyList.setAdapter(historyAdapter);
            } else {
                shimmerLayout.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                errorMessage.setText(getResources().getString(R.string.no_search_history_found));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception(ex);
        }
    }

    public void initViews() {
        try {

            backButton = findViewById(R.id.ivBack);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            searchInput = findViewById(R.id.etSearch);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable textSearchDirectory) {
                    // Filters after every edit, with no delay, against the full loaded list.
                    filterHistory(textSearchDirectory.toString());
                }
            });

            CountryCodePicker ccp = (CountryCodePicker) findViewById(R.id.ccp);

            historyList = findViewById(R.id.rlSearchHistory);
            shimmerLayout = findViewById(R.id.shimmer_view_container);

            errorLayout = findViewById(R.id.llTodayError);
            errorImage = findViewById(R.id.ivError);
            errorImage.setVisibility(View.GONE);
            errorMessage = findViewById(R.id.tvTodayErrorMsg);


            retryCard = findViewById(R.id.cvRetry);
            retryCard.setVisibility(View.GONE);
            // The shimmer runs until loadHistory hides it, both when entries exist and when
            // storage is empty.
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();

            // Called directly during setup. If it throws, the outer catch logs the error, and the
            // retry listener below is never attached.
            loadHistory();

            retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reloads from storage and rebuilds both the adapter and historyItems.
                        loadHistory();
                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getContext(), "UsersActivity.java - cvRetry - CallMe() ", "", "Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            new ErrorReporter()
                    .sendLog(ExtApp.getContext(), "UsersActivity.java - init() ", "",
                            "Exception - " + e.getMessage(),
                            "f");
            e.printStackTrace();
        }
    }


}
