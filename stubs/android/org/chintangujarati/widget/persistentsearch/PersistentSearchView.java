/*
 * Stand-in for PersistentSearchView, which no registry serves: a search bar (renamed fork
 * org.chintangujarati.widget.persistentsearch) written from its callers, HomeFragment and the
 * fork's own listeners kept in app.search.listener, which this view wires to its parts. One row
 * holds a home button, a logo text, an EditText, mic/clear buttons, a history button and a
 * notification button with a badge; a suggestion list sits below. States: NORMAL (logo shown),
 * EDITING (typing, suggestions shown), SEARCH (a search was made). Typing fires
 * onSearchTermChanged, the search action or Enter fires onSearch(text), a suggestion click fires
 * onSuggestion(item), and the home button or back leaves the search (onSearchExit).
 */
package org.chintangujarati.widget.persistentsearch;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.search.listener.BackKeyListener;
import app.search.listener.ClearClickListener;
import app.search.listener.EditClickListener;
import app.search.listener.HistoryClickListener;
import app.search.listener.LayoutListener;
import app.search.listener.ModeClickListener;
import app.search.listener.NotificationClickListener;
import app.search.listener.SearchActionListener;
import app.search.listener.SearchTextWatcher;

/**
 * Every part is built in code with framework icons in one fixed 48 dp row, and state changes take
 * effect at once, whereas the library inflates its own layouts and animates between states.
 */
public class PersistentSearchView extends LinearLayout {

    public interface HomeButtonListener {
        void onHomeButtonClick();
    }

    public interface SearchListener {
        /** Returns true when the item is taken: the view then searches for its value. */
        boolean onSuggestion(SearchItem searchItem);

        void onSearchExit();

        void onSearch(String query);

        void onSearchTermChanged(String term);
    }

    public enum SearchViewState {
        NORMAL, EDITING, SEARCH
    }

    private static final int MAX_SUGGESTIONS = 10;

    public SearchViewState currentState = SearchViewState.NORMAL;
    public SearchListener searchListener;
    public HomeButtonListener homeButtonListener;
    /** While true, the text watcher leaves the buttons and suggestions alone. */
    public boolean avoidTriggerTextWatcher;

    private final DrawerArrowDrawable homeIcon;
    private final TextView logoText;
    private final EditText searchEditText;
    private final ImageButton micButton;
    private final ImageButton clearButton;
    private final ImageButton historyButton;
    private final FrameLayout notificationLayout;
    private final TextView notificationBadge;
    private final ListView suggestionList;
    private final ArrayAdapter<String> suggestionAdapter;
    private final List<SearchItem> suggestionItems = new ArrayList<>();
    private SearchSuggestionsBuilder suggestionBuilder;

    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = dp(48);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        homeIcon = new DrawerArrowDrawable(context);
        homeIcon.setColor(Color.DKGRAY);
        ImageButton homeButton = button(context, 0);
        homeButton.setImageDrawable(homeIcon);
        homeButton.setOnClickListener(new ModeClickListener(this));
        bar.addView(homeButton, new LayoutParams(size, size));

        FrameLayout textFrame = new FrameLayout(context);
        bar.addView(textFrame, new LayoutParams(0, size, 1f));
        logoText = new TextView(context);
        logoText.setGravity(Gravity.CENTER_VERTICAL);
        logoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        logoText.setSingleLine(true);
        logoText.setOnClickListener(new EditClickListener(this));
        textFrame.addView(logoText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setBackground(null);
        searchEditText.setVisibility(GONE);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setOnEditorActionListener(new SearchActionListener(this));
        final BackKeyListener backKeyListener = new BackKeyListener(this);
        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One key press is handled once, on its down event.
                return event.getAction() == KeyEvent.ACTION_DOWN && backKeyListener.onKey(v, keyCode, event);
            }
        });
        textFrame.addView(searchEditText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ClearClickListener clearClickListener = new ClearClickListener(this);
        // No speech input is started here: the mic button gets the same listener as the clear
        // button, whereas the library's mic button launches voice recognition.
        micButton = button(context, android.R.drawable.ic_btn_speak_now);
        micButton.setOnClickListener(clearClickListener);
        bar.addView(micButton, new LayoutParams(size, size));
        clearButton = button(context, android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setOnClickListener(clearClickListener);
        clearButton.setVisibility(GONE);
        bar.addView(clearButton, new LayoutParams(size, size));

        historyButton = button(context, android.R.drawable.ic_menu_recent_history);
        historyButton.setOnClickListener(new HistoryClickListener(this));
        historyButton.setVisibility(GONE);
        bar.addView(historyButton, new LayoutParams(size, size));

        notificationLayout = new FrameLayout(context);
        notificationLayout.setVisibility(GONE);
        notificationLayout.setOnClickListener(new NotificationClickListener(this));
        ImageView bell = new ImageView(context);
        bell.setImageResource(android.R.drawable.ic_popup_reminder);
        notificationLayout.addView(bell, new FrameLayout.LayoutParams(size, size));
        notificationBadge = new TextView(context);
        notificationBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        notificationBadge.setTextColor(Color.WHITE);
        notificationBadge.setBackgroundColor(Color.RED);
        notificationBadge.setGravity(Gravity.CENTER);
        notificationBadge.setVisibility(GONE);
        notificationLayout.addView(notificationBadge,
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        bar.addView(notificationLayout, new LayoutParams(size, size));

        suggestionList = new ListView(context);
        suggestionList.setBackgroundColor(Color.WHITE);
        suggestionList.setVisibility(GONE);
        suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchItem item = suggestionItems.get(position);
                if (searchListener != null && searchListener.onSuggestion(item)) {
                    setSearchString(item.value, true);
                    fromEditingToSearch(true, false);
                }
            }
        });
        addView(suggestionList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    private ImageButton button(Context context, int icon) {
        ImageButton button = new ImageButton(context);
        button.setBackground(null);
        if (icon != 0)
            button.setImageResource(icon);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void applyState(SearchViewState state) {
        currentState = state;
        // The drawer arrow jumps straight to menu or arrow, whereas the library animates it
        // between the two.
        homeIcon.setProgress(state == SearchViewState.NORMAL ? 0f : 1f);
        logoText.setVisibility(state == SearchViewState.NORMAL ? VISIBLE : GONE);
        searchEditText.setVisibility(state == SearchViewState.NORMAL ? GONE : VISIBLE);
        if (getSearchText().isEmpty())
            showMicButton();
        else
            showClearButton();
    }

    private void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        if (show)
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private void showSuggestions(Collection<SearchItem> items) {
        suggestionItems.clear();
        suggestionAdapter.clear();
        if (items != null && currentState == SearchViewState.EDITING) {
            for (SearchItem item : items) {
                if (suggestionItems.size() == MAX_SUGGESTIONS)
                    break;
                suggestionItems.add(item);
                suggestionAdapter.add(item.title);
            }
        }
        suggestionList.setVisibility(suggestionItems.isEmpty() ? GONE : VISIBLE);
    }

    /** Runs on the first layout pass: shows the bar in its current state with a short fade. */
    public static void revealFromMenuItem(PersistentSearchView view) {
        // The library grows the bar as a circle from a menu item; here there is no circle, only
        // the fade in.
        view.applyState(view.currentState);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200);
    }

    public static void dispatchStateChange(PersistentSearchView view, SearchViewState state) {
        if (state == SearchViewState.EDITING) {
            view.applyState(SearchViewState.EDITING);
            view.searchEditText.requestFocus();
            view.searchEditText.setSelection(view.searchEditText.length());
            view.showKeyboard(true);
            if (view.getSearchText().isEmpty())
                view.buildEmptySearchSuggestions();
            else
                view.buildSearchSuggestions(view.getSearchText());
        } else if (state == SearchViewState.SEARCH) {
            view.fromEditingToSearch(false, false);
        } else {
            view.cancelEditing();
        }
    }

    public static void fromEditingToSearch(PersistentSearchView view, boolean notifyListener, boolean keepKeyboard) {
        view.fromEditingToSearch(notifyListener, keepKeyboard);
    }

    /** Ends typing: with notifyListener the listener gets onSearch(text). */
    public void fromEditingToSearch(boolean notifyListener, boolean keepKeyboard) {
        clearSuggestions();
        if (!keepKeyboard)
            showKeyboard(false);
        applyState(SearchViewState.SEARCH);
        if (notifyListener && searchListener != null)
            searchListener.onSearch(getSearchText());
    }

    /** Leaves typing without a search. */
    public void cancelEditing() {
        clearSuggestions();
        showKeyboard(false);
        searchEditText.clearFocus();
        applyState(SearchViewState.NORMAL);
    }

    /** Leaves a search: the text is cleared and the listener gets onSearchExit(). */
    public void fromSearchToNormal() {
        setSearchString("", true);
        cancelEditing();
        if (searchListener != null)
            searchListener.onSearchExit();
    }

    public void closeSearch() {
        fromSearchToNormal();
    }

    /** Searches for the text in the box (e.g. one put there with setSearchString). */
    public void search() {
        fromEditingToSearch(true, false);
    }

    /** Opens typing again with the given text. */
    public void openSearch(String text) {
        setSearchString(text, true);
        dispatchStateChange(this, SearchViewState.EDITING);
    }

    public void clearSuggestions() {
        showSuggestions(null);
    }

    public void buildEmptySearchSuggestions() {
        if (suggestionBuilder != null)
            showSuggestions(suggestionBuilder.getAllItems(MAX_SUGGESTIONS));
    }

    public void buildSearchSuggestions(String query) {
        if (suggestionBuilder != null)
            showSuggestions(suggestionBuilder.getFilteredItems(MAX_SUGGESTIONS, query));
    }

    public void showClearButton() {
        clearButton.setVisibility(VISIBLE);
        micButton.setVisibility(GONE);
    }

    public void showMicButton() {
        micButton.setVisibility(VISIBLE);
        clearButton.setVisibility(GONE);
    }

    /** The mic/clear button: with text in the box it clears it, else it opens typing. */
    public void micClick() {
        if (clearButton.getVisibility() == VISIBLE)
            setSearchString("", false);
        else
            dispatchStateChange(this, SearchViewState.EDITING);
    }

    public void setSearchString(String text, boolean avoidTriggerTextWatcher) {
        this.avoidTriggerTextWatcher = avoidTriggerTextWatcher;
        searchEditText.setText(text);
        searchEditText.setSelection(searchEditText.length());
        this.avoidTriggerTextWatcher = false;
    }

    /** True while typing or while a search is shown. */
    public boolean isSearching() {
        return currentState != SearchViewState.NORMAL;
    }

    public String getSearchText() {
        return searchEditText.getText().toString();
    }

    public void setLogoText(String text) {
        logoText.setText(text);
    }

    public void setLogoTextColor(int color) {
        logoText.setTextColor(color);
    }

    public void setSuggestionBuilder(SearchSuggestionsBuilder builder) {
        suggestionBuilder = builder;
    }

    public void setHomeButtonListener(HomeButtonListener listener) {
        homeButtonListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public void setNotificationShowHide(boolean show) {
        notificationLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSearchHisotryShowHide(boolean show) {
        historyButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNotificationBadgeShowHide(boolean show) {
        notificationBadge.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNotificationCount(String count) {
        notificationBadge.setText(count);
    }
}
