/*
 * Runs a support chat screen. On creation it wires the views, loads message history page by page
 * from a remote endpoint through ApiClient into a reverse-laid-out RecyclerView, and connects an
 * MqttManager whose "HELP" topic delivers live messages to onMessage. In that list position 0 is
 * the newest message. Sending a message inserts it at position 0 before posting it, and the reply
 * updates that item's status by finding it through its timestamp. Paging state lives in static
 * fields that the scroll listener reads: setupChatList resets them, refreshChat fetches page 1,
 * and checkScrollPosition calls loadNextPage each time the last visible position passes a
 * threshold that grows by 50. Date headers are attached by comparing the day part, the text before
 * the first space, of the messages' time strings.
 */
package quadanor.vcredit.Acivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.paho.android.service.MqttAndroidClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import app.adapter.HelpCommentAdapter;
import app.adapter.HelpMessage;
import app.mqtt.MqttManager;
import app.api.ApiClient;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import app.core.util.EndlessScrollListener;
import app.utils.PreferenceStore;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class HelpSupport extends AppCompatActivity implements MqttManager.MqttListener {

    /**
     * Paging state is static, so it is shared by every instance and outlives the activity;
     * setupChatList resets all of it before each reload so a retry starts from page 1.
     */
    public static int loadCount;
    public static boolean isLoading = false;
    public static boolean isLastPage = false;
    /**
     * Incremented by both refreshChat and loadNextPage, and returned to the scroll listener
     * through getCurrentPage.
     */
    public static int pageIndex = 1;
    public static LinearLayoutManager layoutManager;
    public static boolean isRefresh = false;
    public static boolean showLoader = true;
    /**
     * With the reset values, loadedPages 0 is below totalPages 1, so refreshChat calls getlist and
     * getlist calls showProgress after adding a page.
     */
    public static int totalPages = 1;
    public static int loadedPages = 0;
    /**
     * Page number sent as iPage: refreshChat sets it to 1 and loadNextPage increments it, so the
     * request after the first is for page 2.
     */
    public static int requestPage = 1;
    /**
     * Static adapter created anew by setupChatList; with the reversed layout, item 0 is the newest
     * message and higher positions are older.
     */
    public static HelpCommentAdapter chatAdapter;

    public TextView companyNameText;
    public MqttManager mqttManager;
    public FloatingActionButton scrollToLatestFab;
    public boolean isEmptyState;
    public CardView retryCard;
    public Toolbar toolbar;
    public RecyclerView chatRecyclerView;
    public LinearLayout errorLayout;
    public TextView errorMessageText;
    public ProgressBar prgRefresh;
    public EditText messageInput;
    public ImageView sendButton;
    /**
     * Last keyboard state seen by the layout listener, so onKeyboardVisibilityChanged runs only
     * when the state flips.
     */
    public boolean isKeyboardVisible = false;
    public ApiClient apiClient = new ApiClient();
    /**
     * Last-visible position that must be exceeded to fetch another page; it starts at 51 and grows
     * by 50, so loads fire at positions 52, 102, 152 and so on.
     */
    public int scrollThreshold = 51;
    /**
     * Day string that getlist carries from entry to entry and across pages, and that
     * updateLastMessage stamps on the oldest row.
     */
    public String lastDate = "";

    public HelpSupport() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_helpsupport);

        // Setup errors are only printed, so the activity stays open even if views or the first
        // load fail.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters: views and the toolbar are bound first, then the listeners, then the first
     * list load, the input filter, the MQTT connection and finally the keyboard listener that
     * reads layoutManager.
     */
    public void initViews() {
        scrollToLatestFab = findViewById(R.id.flBottom); // FAB for scroll-to-bottom
        retryCard = findViewById(R.id.cvRetry);
        prgRefresh = findViewById(R.id.prg);
        messageInput = findViewById(R.id.etMsg);
        sendButton = findViewById(R.id.fASend);
        errorLayout = findViewById(R.id.llTodayError);
        errorMessageText = findViewById(R.id.tvTodayErrorMsg);
        chatRecyclerView = findViewById(R.id.rlData);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        companyNameText = findViewById(R.id.txt_company_name);
        // Uses the stored "companyName" preference, or an empty string if it is absent, so the
        // text is just "WELCOME, " when no name is saved.
        companyNameText.setText("WELCOME, "+ PreferenceStore.getPreferences().getString("companyName",""));
        Log.e("company Name", ""+PreferenceStore.getPreferences().getString("companyName",""));

        // Retry repeats the whole setupChatList, which resets paging, builds a new adapter and
        // reloads from page 1.
        retryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setupChatList();
                    AppUtils.hideKeyboard(HelpSupport.this);
                } catch (Exception e) {
                    new ErrorReporter().sendLog(ExtApp.getInstance(), "HelpSupport.java - cvRetry", "", e.getMessage(), "f");
                    e.printStackTrace();
                }
            }
        });

        // Position 0 is the newest message because the layout is reversed, so this jumps to the
        // bottom of the chat.
        scrollToLatestFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (chatAdapter != null) {
                    chatRecyclerView.scrollToPosition(0);
                }
            }
        });

        // A message is sent only when the network is available and the trimmed text is not empty;
        // input made only of whitespace gets a toast instead.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                        if (!messageInput.getText().toString().trim().isEmpty()) {
                            sendMessage();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Enter Message", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        AppUtils.showNoInternetMessage(HelpSupport.this);
                    }

                } catch (Exception e) {

                    new ErrorReporter().sendLog(ExtApp.getInstance(), "HelpSupport.java - cvRetry", "", e.getMessage(), "f");
                    e.printStackTrace();
                }
            }
        });

        // The first load runs here; a failure is reported through ErrorReporter and the retry card
        // can start it again.
        try {

            setupChatList();

        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getInstance(), "HelpSupport.java - CallMe", "", e.getMessage(), "f");
            e.printStackTrace();
        }

        // Every edit of the input passes through CharTypeFilter before it is inserted.
        messageInput.setFilters(new InputFilter[]{new CharTypeFilter()});

        // Connects with this activity as the listener; onConnected then subscribes to the topic,
        // and incoming payloads arrive in onMessage.
        this.mqttManager = new MqttManager();
        this.mqttManager.connect(this, this);

        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                // The gap between the root view's bottom and the visible frame is taken as the
                // keyboard height; for example a root 2000 px tall with a visible frame ending at
                // 1200 gives 800, above the 300 px threshold, so the keyboard counts as shown.
                int keypadHeight = screenHeight - r.bottom;

                // If keyboard height is larger than 15% of the screen
                boolean isKeyboardVisibleNow = (double) keypadHeight > screenHeight * 0.15;

                // Only a change of state is forwarded, because layout passes fire far more often
                // than the keyboard opens or closes.
                if (isKeyboardVisibleNow != isKeyboardVisible) {
                    isKeyboardVisible = isKeyboardVisibleNow;
                    onKeyboardVisibilityChanged(isKeyboardVisible);
                }
            }
        });
    }

    /**
     * Rejects input that contains surrogate characters (emoji) or other symbols.
     */
    public class CharTypeFilter implements InputFilter {

        /**
         * Returning "" drops the whole inserted chunk as soon as one char is a surrogate half or
         * OTHER_SYMBOL, so a paste containing a single emoji inserts nothing; returning null
         * accepts the source unchanged.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));

                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    }

    /**
     * <p>
     * handle setOnClickListener event of send
     * </p>
     */
    public final void sendMessage() {
        // Any exception, including one from a null chatAdapter or a time string without a space,
        // is caught at the end and only printed, leaving the input text untouched.
        try {
            // The untrimmed text is sent and shown, so leading and trailing spaces are kept.
            final String message = messageInput.getText().toString();

            Long tsLong = System.currentTimeMillis();
            // The "dd-MM-yy HH:mm" pattern puts the day before the single space, so the substring
            // before it is a date such as "05-03-24".
            SimpleDateFormat f = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US);
            String t = f.format(new Date(tsLong));
            String currentTime = t;


            String lastDateFromList = "";
            // Item 0 is the newest row; on an empty list lastDateFromList stays "", so the first
            // message always gets a date header.
            if (chatAdapter.getItemCount() != 0) {
                HelpMessage item = chatAdapter.getItem(0);
                lastDateFromList = item.addTime.substring(0, item.addTime.indexOf(" "));
            }

            String SimpleCurrentDate = t.substring(0, t.indexOf(" "));
            // A date header is only shown when the day differs from the newest message
            HelpMessage chatMessage;
            if (!lastDateFromList.equalsIgnoreCase(SimpleCurrentDate)) {

                // The sixth argument is "1" here, "0" for incoming MQTT messages and the server's
                // self value in getlist; the last argument, the current time in milliseconds, is
                // what the response callbacks search for.
                chatMessage = new HelpMessage(SimpleCurrentDate, "", PreferenceStore.getMobileNo(), message, currentTime, "1", "false", System.currentTimeMillis());

            } else {
                chatMessage = new HelpMessage("", "", PreferenceStore.getMobileNo(), message, currentTime, "1", "false", System.currentTimeMillis());

            }


            // The message is shown at once, before the request, and the callbacks later only
            // change its status.
            chatAdapter.insertItem(0, chatMessage);
            chatRecyclerView.scrollToPosition(0);
            messageInput.setText("");

            JsonObject r = new JsonObject();

            // URL-encoded as UTF-8, which onMessage undoes with URLDecoder when the message comes
            // back over MQTT.
            String encodeToString = URLEncoder.encode(message, "UTF-8");

            r.addProperty("cdetail", encodeToString);


            // Removes a quote at the very start or end and turns each \" into "; URLEncoder turns
            // quotes into %22, so a body such as {"cdetail":"hi"} passes through unchanged.
            final String calllogReq = r.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            this.apiClient.send(this, true, "https://api.support.example:8443/ws/login/", "insertSupportChat", calllogReq, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> ckversionCall, Response<String> response) {
                    int i = 0;
                    try {
                        // A null body throws here, and the catch below marks the message as an
                        // error.
                        String responseBody = response.body().toString();
                        Log.e("onResponse", "" + response.body().toString());

                        JSONObject rs = new JSONObject(responseBody);
                        String responseCode = rs.getString("responseCode");

                        // Success is read from the responseCode field of the JSON body, not from
                        // the HTTP status.
                        if (responseCode.equals("200")) {

                            new ErrorReporter().sendLog(ExtApp.getInstance(), "insertSupportChat", calllogReq, "", "s");

                            chatMessage.status = "false";

                            // The item is found by timestamp because MQTT messages or pages may
                            // have shifted its position since it was inserted; the first item with
                            // the same millisecond value is the one updated.
                            for (int i2 = 0; i2 < HelpCommentAdapter.items.size(); i2++) {

                                if (HelpCommentAdapter.items.get(i2).timestamp == chatMessage.timestamp) {
                                    chatAdapter.updateItem(i2, chatMessage);
                                    break;
                                }
                            }

                            errorLayout.setVisibility(View.GONE);
                            chatRecyclerView.setVisibility(View.VISIBLE);


                        } else {

                            // Any other responseCode marks the bubble as an error and scrolls to
                            // the newest message so the user sees it.
                            chatMessage.status = "error";

                            for (int i2 = 0; i2 < HelpCommentAdapter.items.size(); i2++) {

                                if (HelpCommentAdapter.items.get(i2).timestamp == chatMessage.timestamp) {
                                    chatAdapter.updateItem(i2, chatMessage);
                                    break;
                                }
                            }

                            scrollToLatest();

                            String responseMessage = rs.getString("responseMessage");
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "insertSupportChat", calllogReq, responseCode + " --- " + responseMessage, "f");
                        }
                    } catch (Exception e) {
                        // A parse failure or a missing key ends up here with the same result as a
                        // rejected send; the loop is the same timestamp search done in the other
                        // branches.
                        chatMessage.status = "error";

                        while (true) {
                            if (i >= HelpCommentAdapter.items.size()) {
                                break;
                            } else if (HelpCommentAdapter.items.get(i).timestamp == chatMessage.timestamp) {
                                chatAdapter.updateItem(i, chatMessage);
                                break;
                            } else {
                                i++;
                            }
                        }

                        scrollToLatest();
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {

                    try {

                        // Transport failures mark the bubble as an error and show the no-internet
                        // message.
                        chatMessage.status = "error";

                        for (int i = 0; i < HelpCommentAdapter.items.size(); i++) {
                            if (HelpCommentAdapter.items.get(i).timestamp == chatMessage.timestamp) {
                                chatAdapter.updateItem(i, chatMessage);
                                break;
                            }
                        }
                        scrollToLatest();
                        AppUtils.showNoInternetMessage(HelpSupport.this);
                        Log.d("onFailure", t.getMessage() + "");


                    } catch (Exception e) {
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "insertSupportChat", calllogReq, e.getMessage(), "f");
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes lastDate into the row at the highest adapter position, which the reversed layout
     * shows at the top as the oldest message; an empty or missing adapter is left alone.
     */
    public void updateLastMessage() {

        try {

            if (chatAdapter != null) {
                if (chatAdapter.getItemCount() != 0) {

                    HelpMessage item = chatAdapter.getItem(chatAdapter.getItemCount() - 1);
                    item.date = lastDate;
                    chatAdapter.updateItem(chatAdapter.getItemCount() - 1, item);

                }


            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Handles each MQTT payload; a missing key or unparsable JSON throws inside the try, and the
     * message is dropped without any notice to the user.
     */
    @Override
    public void onMessage(String str) {
        String lastDateFromList = "";
        Log.e("message", "" + str);

        try {
            JSONObject jSONObject = new JSONObject(str);
            String scid = jSONObject.getString("scid");
            String mobileno = jSONObject.getString("mobileno");
            // cdetail arrives URL-encoded, as sendMessage posts it, and is decoded before display.
            String descr = URLDecoder.decode(jSONObject.getString("cdetail"), "UTF-8");
            String addtime = jSONObject.getString("addtime");
            jSONObject.getString("self");

            String userCode = jSONObject.getString("usercode");

            HelpMessage messModel;
            if (chatAdapter.getItemCount() != 0) {
                HelpMessage item = chatAdapter.getItem(0);
                // Same day check as sendMessage: the payload's addtime and the newest row's
                // addTime must both contain a space, otherwise the message is dropped.
                lastDateFromList = item.addTime.substring(0, item.addTime.indexOf(" "));
            }

            String SimpleCurrentDate = addtime.substring(0, addtime.indexOf(" "));

            // Messages sent by the current user are already in the list
            if (!userCode.equals(PreferenceStore.getUserCode())) {

                if (!lastDateFromList.equalsIgnoreCase(SimpleCurrentDate)) {

                    // The timestamp is the local receive time, not the payload's addtime, and "0"
                    // marks the row as not sent by this user.
                    messModel = new HelpMessage(SimpleCurrentDate, scid, mobileno, descr, addtime, "0", "false", System.currentTimeMillis());

                } else {
                    messModel = new HelpMessage("", scid, mobileno, descr, addtime, "0", "false", System.currentTimeMillis());
                }

                chatAdapter.insertItem(0, messModel);
                chatRecyclerView.scrollToPosition(0);

                errorLayout.setVisibility(View.GONE);
                chatRecyclerView.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back does not call super: it resets ActivityHelper, hides the keyboard and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        ActivityHelper.reset();

        AppUtils.hideKeyboard(this);
        finish();
    }

    /**
     * Disconnects and then closes the MQTT client so it stops delivering to onMessage after the
     * activity is gone; errors from either call are only printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mqttManager != null) {
            try {
                MqttAndroidClient client = this.mqttManager.client;
                if (client != null) {
                    client.disconnect();
                    this.mqttManager.client.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // When the selected item's id equals this constant, back handling runs; super still
        // receives every item afterwards.
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * <p>
     * load data from server and set as Recyclerview adapter
     * </p>
     *
     * @throws Exception
     */
    public void setupChatList() throws Exception {

        // Without a network only the error view is shown and the old adapter and paging state stay
        // as they were; any exception is printed and rethrown wrapped, for the caller's catch to
        // report.
        try {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadCount = 0;
                isLoading = false;
                isLastPage = false;
                pageIndex = 1;
                isRefresh = false;
                showLoader = true;
                totalPages = 1;
                loadedPages = 0;
                requestPage = 1;
                chatAdapter = new HelpCommentAdapter(getApplicationContext(), this, new HelpCommentAdapter.HelpListener() {
                });

                // chat manage
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

                // Reverse layout puts position 0 at the bottom, so the newest message sits at the
                // bottom and older pages appended at higher positions grow upward.
                layoutManager.setReverseLayout(true);
                layoutManager.setStackFromEnd(true);

                chatRecyclerView.setLayoutManager(layoutManager);
                this.chatRecyclerView.setItemAnimator(new DefaultItemAnimator());
                this.chatRecyclerView.setAdapter(chatAdapter);

                chatAdapter.clearItems();

                // Old listeners are removed first, so a retry does not leave several listeners
                // each triggering page loads.
                chatRecyclerView.clearOnScrollListeners();
                // Paging is driven from onScrolled through handleScroll and checkScrollPosition
                // rather than through loadMoreItems.
                chatRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    @Override
                    public int getCurrentPage() {
                        return HelpSupport.pageIndex;
                    }

                    @Override
                    public void loadMoreItems() {

                    }

                    @Override
                    public boolean isLoading() {
                        return HelpSupport.isLoading;
                    }

                    @Override
                    public boolean isLastPage() {
                        return HelpSupport.isLastPage;
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int i) {


                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int i, int i2) {

                        handleScroll(HelpSupport.this);

                    }

                });

                // Starts the first fetch with requestPage 1 and isRefresh set, so getlist does not
                // remove a trailing item before the first page.
                refreshChat();

            } else {
                showNetworkError();
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }

    }

    /**
     * Static bridge that lets the scroll listener call the instance method on the activity it was
     * given.
     */
    public static void handleScroll(HelpSupport reportAnalyser) {
        reportAnalyser.checkScrollPosition();
    }

    /**
     * With no network nothing is fetched, though pageIndex has already been incremented; when
     * loadedPages has reached totalPages, the last item is removed instead of fetching.
     */
    public void refreshChat() {

        pageIndex++;
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            isRefresh = true;

            requestPage = 1;
            if (loadedPages >= totalPages) {
                chatAdapter.removeLastItem();
                isLoading = false;
            } else {
                getlist();
            }
        }
    }

    /**
     * Clears showLoader so later pages do not show the progress bar, and clears isRefresh so
     * getlist removes the last adapter item before adding the new page; nothing is fetched once
     * isLastPage is set.
     */
    public void loadNextPage() {

        showLoader = false;
        pageIndex++;
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            isRefresh = false;

            requestPage++;
            if (!isLastPage) {
                getlist();
            }
        }
    }

    /**
     * Position 0 is the newest message in the reversed list.
     */
    public void scrollToLatest() {
        chatRecyclerView.scrollToPosition(0);
    }


    @SuppressLint("RestrictedApi")
    public final void checkScrollPosition() {
        // Throws before setupChatList has created layoutManager; the exception is only printed.
        try {
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // With the threshold at 51, seeing position 52 raises it to 101 and loads the next
            // page, so each threshold fires at most once.
            if (lastVisibleItem > scrollThreshold) {
                scrollThreshold += 50;
                loadNextPage();
            }


            // The scroll-to-latest button appears once the last visible position is above 3,
            // meaning the user has scrolled away from the newest messages.
            if (lastVisibleItem > 3) {
                scrollToLatestFab.setVisibility(View.VISIBLE);
            } else {
                scrollToLatestFab.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the keyboard opens while the user is near the newest messages (last visible position 0
     * to 4), the list jumps to position 0 so the keyboard does not cover them; further up, the
     * scroll position is kept.
     */
    public final void onKeyboardVisibilityChanged(boolean visible) {
        try {
            isKeyboardVisible = visible;

            if (visible) {
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition >= 0 && lastVisiblePosition <= 4) {
                    chatRecyclerView.scrollToPosition(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the list with the error layout and the connection message, and hides the progress
     * bar.
     */
    public void showNetworkError() {
        try {

            prgRefresh.setVisibility(View.GONE);

            chatRecyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageText.setText(getString(R.string.internet_connection_error));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Called to retrieve the support chat messages
     * </p>
     */
    public final void getlist() {

        // Requests page requestPage and, on reply, converts entries to HelpMessage rows with date
        // headers, appends them and updates isLoading and isLastPage; every failure path is logged
        // through ErrorReporter.
        try {

            // The progress bar appears only while showLoader is true, that is for the first load
            // after setupChatList.
            if (showLoader) {
                prgRefresh.setVisibility(View.VISIBLE);
            }

            errorLayout.setVisibility(View.GONE);

            JsonObject r = new JsonObject();

            // Request body has the form {"iPage":n,"did":deviceId}, passed through the same
            // quote-stripping step as sendMessage.
            r.addProperty("iPage", Integer.valueOf(requestPage));
            r.addProperty("did", AppUtils.deviceId);

            final String calllogReq = r.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
            this.apiClient.send(this, true, "https://api.support.example:8443/ws/login/", "getSupportChat", calllogReq, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {

                    try {
                        prgRefresh.setVisibility(View.GONE);
                        List<HelpMessage> items = new ArrayList<>();

                        // The HTTP status is checked first, then the body's responseCode; both
                        // must be 200 to parse messages.
                        if (response.raw().code() == 200) {


                            String responseData = response.body().toString();
                            Log.d("onResponse", "" + response.body().toString());

                            if (!responseData.isEmpty()) {
                                JSONObject rs = new JSONObject(responseData);
                                if (rs.has("responseData")) {
                                    String responseCode = rs.getString("responseCode");
                                    if (responseCode.equals("200")) {
                                        String string = rs.getString("responseData");

                                        Log.e("String", "" + string);

                                        // An empty page is detected by comparing the raw
                                        // responseData text with "[]".
                                        if (!string.equals("[]")) {

                                            new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", calllogReq, "", "s");

                                            errorLayout.setVisibility(View.GONE);
                                            chatRecyclerView.setVisibility(View.VISIBLE);


                                            // Entries are appended after existing rows in array
                                            // order, so index 0 lands lowest on screen among the
                                            // new rows and later entries appear above it.
                                            JSONArray arrCalllog = rs.getJSONArray("responseData");

                                            for (int i = 0; i < arrCalllog.length(); i++) {
                                                JSONObject data = arrCalllog.getJSONObject(i);
                                                String scid = data.getString("scid");
                                                String mobileno = data.getString("mobileno");
                                                String descr = data.getString("cdetail");
                                                String addtime = data.getString("addtime");
                                                String self = data.getString("self");

                                                String SimpleCurrentDate = addtime.substring(0, addtime.indexOf(" "));

                                                HelpMessage chatMessage;
                                                // lastDate is seeded from the first entry only when
                                                // empty, and setupChatList does not clear it, so
                                                // after a retry it still holds the value from the
                                                // previous load.
                                                if (i == 0 && lastDate.isEmpty()) {
                                                    lastDate = SimpleCurrentDate;
                                                }

                                                // The date header goes on the last message of each day
                                                if (arrCalllog.length() - 1 == i) {
                                                    // Example with three entries whose days are A, A and
                                                    // B: at i=0 the next day A matches, so the header is
                                                    // "" and lastDate stays A; at i=1 the next day B
                                                    // differs, so the header is A and lastDate becomes
                                                    // B; the last entry gets B.
                                                    chatMessage = new HelpMessage(lastDate, scid, mobileno, descr, addtime, self, "false", System.currentTimeMillis());
                                                } else {
                                                    JSONObject nextdata = arrCalllog.getJSONObject(i + 1);
                                                    String nextaddtime = nextdata.getString("addtime");

                                                    String SimpleNextDate = nextaddtime.substring(0, addtime.indexOf(" "));

                                                    if (!lastDate.equalsIgnoreCase(SimpleNextDate)) {

                                                        chatMessage = new HelpMessage(lastDate, scid, mobileno, descr, addtime, self, "false", System.currentTimeMillis());

                                                        lastDate = SimpleNextDate;

                                                    } else {
                                                        lastDate = SimpleNextDate;

                                                        chatMessage = new HelpMessage("", scid, mobileno, descr, addtime, self, "false", System.currentTimeMillis());
                                                    }

                                                }

                                                items.add(chatMessage);
                                            }


                                            // For later pages the last adapter item is removed
                                            // before appending, pairing with the showProgress call
                                            // made after the previous page.
                                            if (!isRefresh) {

                                                chatAdapter.removeLastItem();

                                            }

                                            chatAdapter.addItems(items);

                                            if (loadedPages < totalPages) {

                                                chatAdapter.showProgress();

                                            } else {
                                                isLastPage = true;
                                            }

                                            // On the first page the view jumps to the newest
                                            // message; more than 45 items, for example 50, fetches
                                            // page 2 at once, while 30 marks the last page.
                                            if (requestPage == 1) {
                                                chatRecyclerView.scrollToPosition(0);

                                                if (items.size() > 45) {
                                                    loadNextPage();
                                                } else {
                                                    isLoading = false;
                                                    isLastPage = true;
                                                }
                                            }

                                            // Once no more pages are expected, the oldest row gets
                                            // the remaining lastDate as its header.
                                            if (isLastPage) {
                                                updateLastMessage();
                                            }

                                        } else {
                                            // An empty page ends paging: the last item is removed,
                                            // the oldest row is stamped and isLastPage is set.
                                            isEmptyState = false;
                                            chatAdapter.removeLastItem();

                                            updateLastMessage();

                                            isLoading = false;
                                            isLastPage = true;

                                            String responseMessage = "";
                                            if (rs.has("responseMessage")) {
                                                responseMessage = rs.getString("responseMessage");
                                            }
                                            new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", calllogReq, "empty", "s");
                                        }


                                    } else {
                                        // A responseCode other than 200 stops paging, and only on
                                        // the first page does it replace the list with the no-data
                                        // view.
                                        String responseMessage = "";
                                        if (requestPage == 1) {

                                            chatRecyclerView.setVisibility(View.GONE);
                                            errorLayout.setVisibility(View.VISIBLE);

                                            errorMessageText.setText(getResources().getString(R.string.no_data_found));
                                        }
                                        chatAdapter.removeLastItem();
                                        isLoading = false;
                                        isLastPage = true;
                                        if (rs.has("responseMessage")) {
                                            responseMessage = rs.getString("responseMessage");
                                        }
                                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getComment", calllogReq, responseCode + " " + responseMessage, "f");
                                    }


                                } else {
                                    // A body without responseData shows the no-data view
                                    // regardless of the page number.
                                    new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", calllogReq, "empty", "f");

                                    chatRecyclerView.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);

                                    errorMessageText.setText(getResources().getString(R.string.no_data_found));

                                }

                            } else {
                                // An empty body is only logged, leaving the current view as it
                                // was.
                                new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", calllogReq, "empty", "f");

                            }

                        } else {
                            // A non-200 HTTP status is logged with its code and message and the
                            // view is left unchanged.
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", calllogReq, "retrofit  - " + response.raw().code() + "--" + response.raw().message(), "f");
                        }



                    }
                    catch (Exception e)
                    {
                        // Parse errors show the error layout with the no-data text but leave the
                        // list visible.
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMessageText.setText(getResources().getString(R.string.no_data_found));
                        e.printStackTrace();
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", calllogReq, "onResponse  Exception- " + e.getMessage(), "f");
                    }
                }


                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {

                    try {

                        // A failed history fetch replaces the list with the network error view,
                        // then stamps lastDate on the oldest row.
                        showNetworkError();
                        Log.d("onFailure", t.getMessage() + "");
                        updateLastMessage();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getInstance(), "getSupportChat", "", " Exception- " + ex.getMessage(), "f");

        }

    }

    /**
     * Delivery and subscription callbacks below only log their status.
     */
    @Override
    public void onDeliveryComplete() {
        Log.e("mqttstatus", "onDeliveryComplete");
    }

    @Override
    public void onConnected() {
        // Subscribing happens only after the connection succeeds; messages on this topic then
        // arrive in onMessage.
        mqttManager.subscribe("HELP");
    }

    @Override
    public void onSubscribeFailed() {
        Log.e("mqttstatus", "onSubcribeFailure");
    }

    /**
     * A failed connection is only logged, so live messages stop while history loading still works.
     */
    @Override
    public void onConnectionFailed() {
        Log.e("mqttstatus", "onConnectFailure");
    }

    @Override
    public void onSubscribed() {
        Log.e("mqttstatus", "onSubcribeSuccess");
    }


}
