/*
 * Runs the comment thread screen for one dispute. It pages comments from a web service into a
 * reverse-laid-out RecyclerView, posts new text comments, receives other users' comments live over
 * MQTT, and adds picked or recorded media to the thread. State is shared through static fields of
 * this class and of AppUtils, such as the dispute id, the reply target, the selected position and
 * the list source; updateCountBadge uses these to change the comment count on the row of the
 * screen that opened this one. Paging fields reset in setupCommentList drive loadComments through
 * loadFirstPage, loadNextPage and onListScrolled. Media flows from the pickers through
 * onActivityResult and addAttachment into addAttachmentWithThumbnail, which inserts the new record
 * at position 0.
 */
package quadanor.vcredit.Acivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import media.image.ImageLoader;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.indian.filepicker.activity.AudioPickActivity;
import com.indian.filepicker.activity.ImagePickActivity;
import com.indian.filepicker.activity.NormalFilePickActivity;
import com.indian.filepicker.activity.VideoPickActivity;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import com.google.gson.JsonObject;
import com.indian.filepicker.filter.entity.NormalFile;
import com.indian.filepicker.filter.entity.VideoFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import retrofit2.Response;

import app.adapter.AgainstDispute;
import app.adapter.CommentAdapter;
import app.adapter.Attachment;
import app.adapter.CommentNotification;
import app.adapter.CommentsAdapter;
import app.adapter.DetailRecord;
import app.adapter.DisputeItem;
import app.adapter.DisputeItem2;
import app.callbacks.CommentsReplayHideListener;
import app.database.DatabaseHelper;
import app.dispute.AgainstDisputeFragment;
import app.dispute.DisputeSubmittedFragment;
import app.dispute.HomeFragment;
import app.dispute.SearchDataFragment;
import app.notification.ui.CommentNotificationFragment;
import app.mqtt.MqttManager;
import app.api.ApiClient;
import app.api.ApiPostService;
import app.api.ErrorReporter;
import app.api.MultipartRequest;
import app.utils.AppUtils;
import app.core.utils.AudioRecorder;
import app.core.utils.BounceInterpolator;
import app.core.util.EndlessScrollListener;
import app.utils.PreferenceStore;
import app.core.utils.SwipeActionHelper;
import app.core.utils.SwipeActionListener;

import quadanor.vcredit.R;
import quadanor.vcredit.Utils.AudioRecordView;
import quadanor.vcredit.Utils.ExtApp;
import quadanor.vcredit.pushChnNotification.MyFirebaseMessagingService;

/**
 * Implements MqttManager.MqttListener, so the manager created in initViews calls back onConnected,
 * onMessage and the status hooks on this activity. The static instance field points at the live
 * screen from onCreate until onBackPressed or onDestroy clears it.
 */
public class Comments extends AppCompatActivity implements MqttManager.MqttListener {
    /**
     * Static, and replaced by a fresh adapter on each setupCommentList call. New comments from
     * sendComment, onMessage and addAttachmentWithThumbnail are inserted at position 0, so low
     * positions hold the newest rows.
     */
    public static CommentsAdapter commentAdapter;
    /**
     * Set in onCreate and cleared in onBackPressed and onDestroy, so a null value means no comment
     * screen is currently live.
     */
    public static Comments instance;
    /**
     * Media records in the order they were loaded or arrived. onMediaClick matches a comment's
     * subtitle path against each entry's path and passes the matching index to the slider as
     * "pos". initViews recreates it empty.
     */
    public static List<Attachment> attachmentItems;
    /**
     * Files accepted by addAttachment for images and videos; saveChatThumbnail swaps a source file
     * in this list for the JPEG it writes.
     */
    public static ArrayList<File> selectedFiles;
    /**
     * Thumbnails written by saveUploadThumbnail. thumbnailCaptions gets the source file name at
     * the same index, so the two lists grow in step.
     */
    public static ArrayList<File> thumbnailFiles;
    public static ArrayList<String> thumbnailCaptions;
    public ImageView sendButton;
    public ImageView historyButton;
    public FloatingActionButton addFab;
    public LinearLayout attachmentLayout, imagesLayout, videoLayout, audioLayout, pdfLayout;
    /**
     * The media row last tapped in onMediaClick; onResume enables it again when the user comes
     * back to this screen.
     */
    public View lastClickedView;
    /**
     * Built once in initViews and handed to startSupportActionMode on a long press. actionMode
     * holds the running mode and is set to null whenever the mode ends or an action finishes.
     */
    public ActionModeCallback actionModeCallback;
    public androidx.appcompat.view.ActionMode actionMode;
    /**
     * Names of files already taken by addAttachment. A repeated name makes addAttachment skip an
     * image or video entirely. The list is created lazily on first use.
     */
    public ArrayList<String> selectedNames;
    public AudioRecordView recordingView;
    /**
     * Epoch seconds at which the current voice recording started. onRecordingStop compares it with
     * the stop time to drop clips that are too short.
     */
    public long lastRecordSeconds;
    /**
     * Created anew on each recording start; onRecordingStop reads its outputPath to build the
     * audio record.
     */
    public AudioRecorder audioRecorder;
    /**
     * Connected in initViews with this activity as the listener; onBackPressed unsubscribes from
     * it and onDestroy closes its client.
     */
    public MqttManager mqttManager;
    /**
     * Reverse-layout manager set in setupCommentList. Paging, the jump-to-newest button and the
     * keyboard handling all read its last visible position.
     */
    public LinearLayoutManager layoutManager;
    public ProgressDialog progressDialog;
    public boolean loadingInProgress;
    /**
     * Local database, opened lazily by loadComments and used there to mark this company's comment
     * notification as read.
     */
    public DatabaseHelper commentCache;
    public CardView retryCard;
    public Toolbar toolbar;
    /**
     * The dialog from the last showAlertDialog call. showInternetError checks whether it is still
     * showing, so repeated failures do not stack dialogs.
     */
    public AlertDialog networkDialog;
    public RecyclerView commentList;
    public LinearLayout errorLayout;
    public TextView errorText, companyNameText;
    public ProgressBar loadingBar;
    /**
     * Main input field. The send button reads it, and initViews applies NoEmojiFilter to it.
     */
    public EditText messageInput;

    /**
     * True while the contextual action mode is selecting rows. In that state onMediaClick ignores
     * taps and onItemClick toggles selection instead.
     */
    public boolean selectionMode = false;
    /**
     * Upper limit in whole megabytes. onActivityResult divides the byte length by 1048576 with
     * integer division, so a 20.9 MB file counts as 20 and passes, while a 21 MB file fails.
     */
    public int maxFileSizeMb = 20;
    /**
     * Passed to each picker in pickAttachment as its "MaxNumber" extra.
     */
    public int maxPickCount = 1;
    /**
     * Last keyboard state seen by the global layout listener, so onKeyboardVisibilityChanged is
     * called only when that state changes.
     */
    public boolean keyboardOpen = false;
    /**
     * Text of the comment being sent. sendComment reads it for the local record and, URL-encoded,
     * for the request; addAttachmentWithThumbnail overwrites it with its message.
     */
    public String pendingMessage = "";

    /**
     * Comment count shown on the opening list's row. loadComments takes it from the server only
     * while it is 0. After that, sends, MQTT arrivals and confirmed deletes each move it by one.
     */
    public int totalComments = 0;
    public int scrollOffset = 0;
    /**
     * loadingMore and reachedEnd are reported to the scroll listener through isLoading and
     * isLastPage. reachedEnd also stops loadNextPage from sending another request.
     */
    public boolean loadingMore = false;
    public boolean reachedEnd = false;
    /**
     * Incremented by loadFirstPage and loadNextPage and returned as the scroll listener's total
     * page count. setupCommentList sets it back to 1.
     */
    public int pageRequests = 1;

    // paging state
    public boolean appendMode = false;
    /**
     * Only the first request of a load cycle shows the loading bar; loadNextPage clears this flag.
     */
    public boolean firstPage = true;
    /**
     * Starts at 1 so that, with loadedCount at 0, the loadedCount >= serverTotal check in
     * loadFirstPage fails and a request goes out. loadComments replaces it with the server's
     * total.
     */
    public int serverTotal = 1;
    /**
     * Running count of records received in this cycle. It is compared with serverTotal to decide
     * whether a loading footer is added.
     */
    public int loadedCount = 0;
    /**
     * Sent as iPage. loadFirstPage sets it to 1, and loadNextPage advances it by one on every
     * call.
     */
    public int currentPage = 1;
    public int scrollThreshold = 51;
    /**
     * Client for the getComment and mDelete calls; sendComment uses its own ApiPostService for the
     * multipart post.
     */
    public ApiClient apiClient = new ApiClient();

    /**
     * Cid of the final record of the most recent page, sent as "cid" with the next getComment
     * request.
     */
    public String lastCid = "";
    public List<DetailRecord> commentItems = new ArrayList<>();
    public boolean refreshing = false;
    /**
     * Date part of the record group being built in loadComments. stampLastItem writes it onto the
     * oldest row once paging stops.
     */
    public String lastDateLabel = "";
    /**
     * Records received across all pages. The final record of a page gets its pending date label
     * only when this equals totalComments.
     */
    public int receivedCount = 0;
    public boolean screenVisible = false;
    /**
     * True while the attachment menu is hidden; revealAttachmentMenu chooses between the reveal
     * and the hide animation from it.
     */
    public boolean revealHidden = true;

    // ══════════════════════════════════════════════════════
    // LOAD COMMENTS
    // ══════════════════════════════════════════════════════

    public final void loadComments() {
        // Fetches page currentPage of comments for AppUtils.disputeId, continuing after lastCid. It
        // appends them with date labels and updates the paging flags. Every failure path is
        // reported through ErrorReporter with the "f" flag.
        try {
            // The cache is opened on first use. The response handler below reads notifications
            // from it.
            if (commentCache == null) {
                commentCache = new DatabaseHelper(this);
            }

            // On later pages the list stays on screen; only the first request shows the central
            // progress bar. The error layout is hidden before every attempt.
            if (firstPage) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            errorLayout.setVisibility(View.GONE);

            // The request names the page, the dispute and the cid of the last record already
            // received.
            JsonObject params = new JsonObject();
            params.addProperty("iPage", Integer.valueOf(currentPage));
            params.addProperty("did", AppUtils.disputeId);
            params.addProperty("cid", lastCid);
            // Removes a leading or trailing double quote and turns escaped quotes into plain ones
            // before the JSON text is sent. deleteCommentRemote and sendComment build their bodies
            // the same way.
            String body = params.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            // The callback runs after this method has returned, so the paging flags are updated
            // from the response and not here.
            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "getComment", body, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        loadingBar.setVisibility(View.GONE);
                        List<DetailRecord> newItems = new ArrayList<>();

                        // An HTTP 200 status alone triggers the notification bookkeeping and the
                        // home refresh below, before the body is checked.
                        if (response.code() == 200) {

                            // Marks this company's notification as read in the local cache
                            // whenever the cache holds any notification at all.
                            if (commentCache != null && commentCache.getCommentNotifications().size() != 0) {
                                CommentNotification commentNotification = commentCache.getCommentNotificationByGstNumber(AppUtils.gstNo);
                                if (commentNotification != null) {
                                    commentNotification.setRead("1");
                                    commentCache.updateCommentNotification(commentNotification);
                                }
                            }

                            // When the screen was opened from the notification list and that list
                            // is still alive, its row and tab badge are updated too. The stored
                            // unread count drops by one but not below zero: 3 becomes 2, and 0
                            // stays 0. The decrement happens even when no cached notification
                            // matches.
                            if (AppUtils.source.equals("notification") && CommentNotificationFragment.instance != null) {
                                CommentNotification commentNotification = commentCache.getCommentNotificationByGstNumber(AppUtils.gstNo);
                                if (commentNotification != null) {
                                    commentNotification.setRead("1");
                                    commentCache.updateCommentNotification(commentNotification);

                                    if (CommentNotificationFragment.instance != null) {
                                        CommentNotificationFragment.instance.adapter.setItem(AppUtils.position, commentNotification);
                                        CommentNotificationFragment.instance.updateTabBadge();
                                    }
                                }

                                int unreadCount = PreferenceStore.getUnreadCount();
                                PreferenceStore.setUnreadCount(unreadCount != 0 ? unreadCount - 1 : unreadCount);
                            }

                            if (HomeFragment.instance != null) {
                                HomeFragment.instance.refreshData();
                            }

                            // The body is parsed only when non-empty, and records are read only
                            // when the inner responseCode is the string "200".
                            String responseString = response.body().toString();
                            Log.e("onResponse", "" + response.body().toString());

                            if (!responseString.isEmpty()) {
                                JSONObject jsonObjectResponse = new JSONObject(responseString);

                                // Only a body that has responseData is treated as a real answer;
                                // the else branches far below handle the other cases.
                                if (jsonObjectResponse.has("responseData")) {
                                    String responseCode = jsonObjectResponse.getString("responseCode");
                                    if (responseCode.equals("200")) {
                                        String responseData = jsonObjectResponse.getString("responseData");
                                        JSONObject jResponseObj = jsonObjectResponse.getJSONObject("responseData");
                                        JSONArray jArray = jResponseObj.getJSONArray("records");
                                        // The records array is compared by its text. An empty
                                        // array "[]" goes to the branch that stops paging and logs
                                        // the response with the "f" flag.
                                        if (!jArray.toString().equals("[]")) {
                                            // A non-empty result is logged with the "s" flag
                                            // before any record is read.
                                            new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, "", "s");
                                            errorLayout.setVisibility(View.GONE);
                                            commentList.setVisibility(View.VISIBLE);
                                            JSONObject jObject = new JSONObject(responseData);
                                            String total = jObject.getString("total");
                                            if (!total.isEmpty()) {

                                                // Only the first non-empty page sets both totals.
                                                // After that, totalComments is kept locally and
                                                // serverTotal stays fixed for the cycle.
                                                if (totalComments == 0) {
                                                    totalComments = Integer.parseInt(total);
                                                    serverTotal = Integer.parseInt(total);
                                                }
                                            }

                                            // The opening list's badge is refreshed with the total
                                            // unless refreshing is set.
                                            if (!refreshing) {
                                                updateCountBadge(totalComments);
                                                refreshing = false;
                                            }

                                            // Reads the same records array again, this time from a
                                            // second parse of the responseData text.
                                            JSONArray jRecordArray = jObject.getJSONArray("records");

                                            jRecordArray.length();

                                            if (jRecordArray.length() != 0) {

                                                // Both counters grow by the page size before the
                                                // loop runs, so the last record of the page already
                                                // sees the new receivedCount.
                                                receivedCount += jRecordArray.length();
                                                loadedCount += jRecordArray.length();

                                                for (int i = 0; i < jRecordArray.length(); i++) {

                                                    JSONObject recordObject = jRecordArray.getJSONObject(i);

                                                    String cid = recordObject.getString("cid");
                                                    String mobileNo = recordObject.getString("mobileno");
                                                    String cDetail = recordObject.getString("cdetail");
                                                    String dateTime = recordObject.getString("addtime");
                                                    String self = recordObject.getString("self");
                                                    String redStatus = recordObject.getString("redstatus");
                                                    String dFilePath = recordObject.getString("dfilepath");
                                                    String dThumb = recordObject.getString("dthumb");
                                                    String dTime = recordObject.getString("dtime");
                                                    String sourceType = recordObject.getString("sourcetype");
                                                    String tagId = recordObject.getString("tagid");
                                                    String tagMobileNo = recordObject.getString("tagmobileno");
                                                    String tagCDetail = recordObject.getString("tagcdetail");
                                                    String tagSelf = recordObject.getString("tagself");
                                                    String tagDFilePath = recordObject.getString("tagdfilepath");
                                                    String tagDThumb = recordObject.getString("tagdthumb");
                                                    String tagDTime = recordObject.getString("tagdtime");
                                                    String tagSourceType = recordObject.getString("tagsourcetype");
                                                    String tagRedStatus = recordObject.getString("tagredstatus");
                                                    String fileType;

                                                    // A record with a file path is typed "file", and an
                                                    // empty dtime becomes "00:00".
                                                    if (!dFilePath.isEmpty()) {
                                                        fileType = "file";
                                                    } else {
                                                        fileType = "";
                                                    }

                                                    if (dTime.equals("")) {
                                                        dTime = "00:00";
                                                    }
                                                    // The date is the text before the first space of
                                                    // addtime. An addtime with no space makes indexOf
                                                    // return -1 and substring throw, which sends the
                                                    // whole response to the catch below.
                                                    String date = dateTime.substring(0, dateTime.indexOf(" "));

                                                    // The first record of the first non-empty page sets
                                                    // lastDateLabel. Later pages keep the label left
                                                    // over from the previous page, so a date group can
                                                    // span two pages.
                                                    if (i == 0) {
                                                        if (lastDateLabel.isEmpty()) {
                                                            lastDateLabel = date;
                                                        }
                                                    }

                                                    // Every record with a file is also appended to
                                                    // attachmentItems, so the slider's positions follow
                                                    // load order.
                                                    if (!dFilePath.equals("")) {

                                                        Attachment attachmentItem = new Attachment("", dFilePath, dThumb, false);
                                                        attachmentItems.add(attachmentItem);
                                                    }

                                                    // Date labels go on the record where a run of equal
                                                    // dates ends. With page dates D1, D1, D2: record 0
                                                    // sees the next date D1 and gets no label; record 1
                                                    // sees D2, gets D1, and the label becomes D2; record
                                                    // 2 is the last one. Because the list is laid out in
                                                    // reverse, the highest index of a run sits at its
                                                    // top, so the label reads as that run's heading.
                                                    boolean last = (jRecordArray.length() - 1 == i);
                                                    DetailRecord rec;

                                                    if (jRecordArray.length() - 1 != i) {
                                                        String nextDate = jRecordArray.getJSONObject(i + 1)
                                                                .getString("addtime")
                                                                .substring(0, dateTime.indexOf(" "));
                                                        if (!lastDateLabel.equalsIgnoreCase(nextDate)) {
                                                            rec = new DetailRecord(lastDateLabel, cid, mobileNo, cDetail, dateTime, self, redStatus, "false", last, System.currentTimeMillis(), dFilePath, dThumb, fileType, dTime, sourceType, tagId, tagCDetail, tagDThumb, tagMobileNo, tagSourceType, tagSelf, tagDFilePath, tagDTime, tagRedStatus);
                                                            lastDateLabel = nextDate;
                                                        } else {
                                                            lastDateLabel = nextDate;
                                                            rec = new DetailRecord("", cid, mobileNo, cDetail, dateTime, self, redStatus, "false", last, System.currentTimeMillis(), dFilePath, dThumb, fileType, dTime, sourceType, tagId, tagCDetail, tagDThumb, tagMobileNo, tagSourceType, tagSelf, tagDFilePath, tagDTime, tagRedStatus);
                                                        }
                                                    } else {

                                                        // The page's final record gets the pending label
                                                        // only when every comment has been received.
                                                        // Otherwise it stays blank, and the next page or
                                                        // stampLastItem supplies the heading.
                                                        Log.d("countApi ", receivedCount + "  " + totalComments);

                                                        if (receivedCount == totalComments) {
                                                            rec = new DetailRecord(lastDateLabel, cid, mobileNo, cDetail, dateTime, self, redStatus, "false", last, System.currentTimeMillis(), dFilePath, dThumb, fileType, dTime, sourceType, tagId, tagCDetail, tagDThumb, tagMobileNo, tagSourceType, tagSelf, tagDFilePath, tagDTime, tagRedStatus);
                                                        } else {
                                                            rec = new DetailRecord("", cid, mobileNo, cDetail, dateTime, self, redStatus, "false", last, System.currentTimeMillis(), dFilePath, dThumb, fileType, dTime, sourceType, tagId, tagCDetail, tagDThumb, tagMobileNo, tagSourceType, tagSelf, tagDFilePath, tagDTime, tagRedStatus);
                                                        }
                                                    }

                                                    // newItems feeds the adapter for this page, while
                                                    // commentItems collects every loaded record across
                                                    // pages.
                                                    newItems.add(rec);
                                                    commentItems.add(rec);

                                                    // newItems is created empty for each response, so
                                                    // this holds only on the final record, whose cid
                                                    // becomes lastCid.
                                                    if (newItems.size() == jRecordArray.length()) {
                                                        lastCid = cid;
                                                    }
                                                }
                                                // loadNextPage clears appendMode, so later pages
                                                // drop the loading footer before appending. The
                                                // first request, sent with appendMode set, leaves
                                                // the footer alone.
                                                if (!appendMode) {
                                                    commentAdapter.removeLoadingFooter();
                                                }
                                                commentAdapter.addComments(newItems);
                                                // A footer is added while fewer records than
                                                // serverTotal are loaded. Example: with a total of
                                                // 120 and 50 loaded, a footer is added; at 120
                                                // loaded, reachedEnd is set instead.
                                                if (loadedCount < serverTotal) {
                                                    commentAdapter.addLoadingFooter();
                                                } else {
                                                    reachedEnd = true;
                                                }
                                                // The first page jumps to the newest comment. If it
                                                // brought more than 45 records, the next page is
                                                // requested at once; otherwise paging is marked
                                                // finished.
                                                if (currentPage == 1) {
                                                    commentList.scrollToPosition(0);
                                                    if (newItems.size() > 45) {
                                                        loadNextPage();
                                                    } else {
                                                        loadingMore = false;
                                                        reachedEnd = true;
                                                    }
                                                }

                                                // Once no more pages are coming, the oldest row
                                                // receives the pending date label.
                                                if (reachedEnd) {
                                                    stampLastItem();
                                                }
                                            } else {
                                                // With an empty record list, paging ends; on page 1
                                                // the no-data message replaces the list.
                                                commentAdapter.removeLoadingFooter();
                                                stampLastItem();
                                                loadingMore = false;
                                                reachedEnd = true;
                                                if (currentPage == 1) {

                                                    commentList.setVisibility(View.GONE);
                                                    errorLayout.setVisibility(View.VISIBLE);
                                                    errorText.setText(getResources().getString(R.string.no_data_found));
                                                }
                                            }
                                            loadingInProgress = false;
                                        } else {
                                            // Reached when records is the empty array. Paging
                                            // stops, the oldest row is stamped, and the response
                                            // is logged with its code and any message.
                                            loadingInProgress = false;
                                            commentAdapter.removeLoadingFooter();
                                            stampLastItem();
                                            loadingMore = false;
                                            reachedEnd = true;

                                            String errorMessage = "";
                                            if (jsonObjectResponse.has("responseMessage")) {
                                                errorMessage = jsonObjectResponse.getString("responseMessage");
                                            }

                                            new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, responseCode + " " + errorMessage, "f");
                                        }
                                    } else {
                                        // A responseCode other than "200" ends paging. On page 1
                                        // the list gives way to the no-data message.
                                        if (currentPage == 1) {
                                            commentList.setVisibility(View.GONE);
                                            errorLayout.setVisibility(View.VISIBLE);
                                            errorText.setText(getResources().getString(R.string.no_data_found));
                                        }
                                        commentAdapter.removeLoadingFooter();
                                        loadingMore = false;
                                        reachedEnd = true;

                                        String errorMessage = "";
                                        if (jsonObjectResponse.has("responseMessage")) {
                                            errorMessage = jsonObjectResponse.getString("responseMessage");
                                        }

                                        new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, responseCode + " " + errorMessage, "f");
                                    }
                                } else {
                                    // A body without responseData is logged and shown as no data,
                                    // whatever page was requested.
                                    new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, "", "f");

                                    commentList.setVisibility(View.GONE);
                                    errorLayout.setVisibility(View.VISIBLE);
                                    errorText.setText(getResources().getString(R.string.no_data_found));
                                }
                            } else {

                                new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, "reponse empty", "f");
                            }

                        } else {

                            // A non-200 HTTP status is only logged; the loading bar is hidden, but
                            // the paging flags stay as they were.
                            new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, "retrofit - " + response.code() + " -- " + response.message(), "f");
                        }
                    } catch (Exception e) {

                        // Any error while reading the response, such as a missing field in one
                        // record, hides the list and shows no data, even if earlier pages were
                        // loaded.
                        commentList.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(getResources().getString(R.string.no_data_found));

                        new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, "onResponse Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }

                    // Runs after every response path, so the error layout does not stay visible
                    // over a visible list.
                    if (commentList.getVisibility() == View.VISIBLE) {
                        errorLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        // showNetworkError hides the progress bar and the list, the error layout
                        // is then hidden again, and the oldest row is stamped with the pending
                        // date label.
                        showNetworkError();
                        errorLayout.setVisibility(View.GONE);
                        Log.d("onFailure", "" + t.getMessage());
                        stampLastItem();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the request are only logged, with an empty body.
            e.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", "", " Exception - " + e.getMessage(), "f");
        }

    }

    // ══════════════════════════════════════════════════════
    // COPY
    // ══════════════════════════════════════════════════════

    public final void copyComment() {
        // Reads the comment at AppUtils.selectedPosition. updateMenuItems shows the copy action
        // only when its address text is non-empty, and an empty address copies nothing.
        DetailRecord detailRecord = CommentsAdapter.comments.get(AppUtils.selectedPosition);
        Log.e("cid", "" + detailRecord.category);
        if (!detailRecord.address.equals("")) {
            AppUtils.copyText(this, detailRecord.address);
        }

        // Dropping the reference lets the next long press start a fresh mode.
        actionMode = null;
    }

    // ══════════════════════════════════════════════════════
    // DELETE — removal from adapter + remote call
    // ══════════════════════════════════════════════════════

    public final void confirmDeleteComment() {
        Log.e("pos...", "" + AppUtils.selectedPosition);
        // sendComment fills category with the server cid only after a successful send, so a record
        // with an empty category gets no confirmation dialog.
        DetailRecord detailRecord = CommentsAdapter.comments.get(AppUtils.selectedPosition);
        Log.e("cid", "" + detailRecord.category);
        if (!detailRecord.category.equals("")) {
            AppUtils.showConfirmDialog(this, "", getResources().getString(R.string.want_remove_this_message), getResources().getString(R.string.delete), getResources().getString(R.string.cancel), true, new AppUtils.ConfirmListener() {
                @Override
                public void onConfirm(int whichButton, AlertDialog sweetAlertDialog) {
                    if (whichButton == 1) {
                        // The row leaves the adapter at once, before the server answers.
                        // totalComments drops only when deleteCommentRemote gets a "200"
                        // responseCode.
                        commentAdapter.removeComment(AppUtils.selectedPosition);
                        deleteCommentRemote(detailRecord.category);
                        // If the comment carried a file, its local copy, found by file name, is
                        // removed: first by path, then by canonical path, and finally through
                        // Context.deleteFile for an app-private file of that name. Errors there
                        // are only printed.
                        if (!detailRecord.subtitle.isEmpty()) {
                            String subtile = detailRecord.subtitle;
                            String fileName = subtile.substring(subtile.lastIndexOf('/') + 1, subtile.length());

                            if (AppUtils.isFileInStorage(fileName)) {
                                String path = AppUtils.getFilePath(fileName);
                                File file = new File(path);
                                file.delete();
                                if (file.exists()) {
                                    try {
                                        file.getCanonicalFile().delete();
                                        if (file.exists()) {
                                            getApplicationContext().deleteFile(file
                                                    .getName());
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other button only closes the dialog and leaves the comment in place.
                        sweetAlertDialog.dismiss();
                    }
                }
            });
        }
        actionMode = null;
    }

    /**
     * Sends the delete request for one cid and, on a "200" responseCode, lowers totalComments by
     * one and refreshes the opening list's badge. Other outcomes are reported through
     * ErrorReporter, and a transport failure also shows the connection message. The row was
     * already removed by confirmDeleteComment, and no path here puts it back.
     */
    public final void deleteCommentRemote(String cid) {

        try {
            JsonObject params = new JsonObject();
            params.addProperty("cid", cid);
            String body = params.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            apiClient.send(this, true, "https://api.service.example:8443/ws/dispute/", "mDelete", body, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        new ArrayList<>();

                        if (response.code() == 200) {

                            String responseString = response.body().toString();
                            Log.e("onResponse", "" + response.body().toString());

                            if (!responseString.isEmpty()) {
                                JSONObject jsonObjectResponse = new JSONObject(responseString);

                                if (jsonObjectResponse.has("responseData")) {
                                    String responseCode = jsonObjectResponse.getString("responseCode");
                                    // Only a confirmed delete lowers the count.
                                    if (responseCode.equals("200")) {
                                        Log.e("responseData", "" + jsonObjectResponse.getString("responseData"));

                                        totalComments = totalComments - 1;
                                        updateCountBadge(totalComments);
                                    } else {
                                        String errorMessage = "";
                                        if (jsonObjectResponse.has("responseMessage")) {
                                            errorMessage = jsonObjectResponse.getString("responseMessage");
                                        }

                                        new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, responseCode + " " + errorMessage, "f");
                                    }
                                } else {
                                    new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", body, "", "f");

                                    // When responseData is missing, the no-data message appears
                                    // only if the adapter has become empty.
                                    if (commentAdapter.getItemCount() == 0) {
                                        commentList.setVisibility(View.GONE);
                                        errorLayout.setVisibility(View.VISIBLE);
                                        errorText.setText(getResources().getString(R.string.no_data_found));
                                    }
                                }
                            } else {

                                new ErrorReporter().sendLog(ExtApp.getContext(), "mDelete", body, "reponse empty", "f");
                            }

                        } else {

                            new ErrorReporter().sendLog(ExtApp.getContext(), "mDelete", body, "retrofit - " + response.code() + " -- " + response.message(), "f");
                        }
                    } catch (Exception e) {

                        new ErrorReporter().sendLog(ExtApp.getContext(), "mDelete", body, "onResponse Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        // Same failure handling as loadComments: the list is hidden, the error
                        // layout is hidden again, and the oldest row is stamped.
                        showNetworkError();
                        errorLayout.setVisibility(View.GONE);
                        Log.d("onFailure", "" + t.getMessage());
                        stampLastItem();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReporter().sendLog(ExtApp.getContext(), "getComment", "", " Exception - " + e.getMessage(), "f");
        }
    }

    // ══════════════════════════════════════════════════════
    // SEND COMMENT — with date separator
    // ══════════════════════════════════════════════════════

    public final void sendComment() {
        // Adds the comment to the list before the request is sent, then posts it as a multipart
        // form. The reply updates that same record, found by its timestamp field, to mark it sent
        // or failed. The reply target held in AppUtils goes into the local record and, as tagid,
        // into the request.
        try {
            ApiPostService apiService = new ApiPostService();
            long timestamp = System.currentTimeMillis();
            // Locale.US keeps the digits of the dd-MM-yy HH:mm text ASCII, whatever the device
            // language is.
            String sentTimeStr = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US).format(new Date(timestamp));
            String latestDate = "";
            DetailRecord currentRec;

            // The newest row's status text, up to its first space, is its date part. An empty
            // adapter leaves latestDate empty, so the first comment in an empty list always gets a
            // date label.
            if (commentAdapter.getItemCount() != 0) {
                DetailRecord first = commentAdapter.getComment(0);
                latestDate = first.status.substring(0, first.status.indexOf(" "));
            }

            String today = sentTimeStr.substring(0, sentTimeStr.indexOf(" "));

            // A label is attached only when today differs from the newest row's date, so several
            // sends on one day share a single heading.
            if (!latestDate.equalsIgnoreCase(today)) {
                currentRec = new DetailRecord(today, "", PreferenceStore.getMobile(), pendingMessage, sentTimeStr, "1", "", "true", false, System.currentTimeMillis(), "", "", "", "", "", AppUtils.replyCid, AppUtils.replyAddress, AppUtils.replyDescription, AppUtils.replyVendor, AppUtils.replyModified, AppUtils.replyCountry, AppUtils.replySubtitle, AppUtils.replyCreated, AppUtils.replyState);
            } else {
                currentRec = new DetailRecord("", "", PreferenceStore.getMobile(), pendingMessage, sentTimeStr, "1", "", "true", false, System.currentTimeMillis(), "", "", "", "", "", AppUtils.replyCid, AppUtils.replyAddress, AppUtils.replyDescription, AppUtils.replyVendor, AppUtils.replyModified, AppUtils.replyCountry, AppUtils.replySubtitle, AppUtils.replyCreated, AppUtils.replyState);
            }

            // The count and badge rise now, and they are not lowered again if the send later
            // fails.
            commentAdapter.prependComment(0, currentRec);
            commentList.scrollToPosition(0);
            totalComments = totalComments + 1;
            updateCountBadge(totalComments);
            // The input is cleared right after the local record is added; the request is built
            // from pendingMessage, which still holds the text.
            messageInput.setText("");

            Log.d("updateposition", String.valueOf(0));

            JsonObject params = new JsonObject();
            // The text is URL-encoded as UTF-8, and onMessage decodes cdetail the same way when
            // comments arrive over MQTT.
            params.addProperty("cdetail", URLEncoder.encode(pendingMessage, "UTF-8"));
            params.addProperty("did", AppUtils.disputeId);
            params.addProperty("tagid", AppUtils.replyCid);

            String body = params.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

            MultipartBody.Builder formDataBuilder = new MultipartBody.Builder();
            formDataBuilder.setType(MultipartBody.FORM);
            // The whole JSON text travels as a single form field named formData.
            formDataBuilder.addFormDataPart("formData", body);

            MultipartBody requestBody = formDataBuilder.build();

            DetailRecord finalCurrentRec = currentRec;
            // The upload progress callback is empty, so no progress is shown for text posts.
            apiService.send(this, new MultipartRequest(requestBody, new MultipartRequest.UploadProgressListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onProgress(long bytesWritten, long contentLength) {
                }
            }), true, "https://api.service.example:8443/ws/dispute/", new ApiPostService.ApiResponseHandler() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    try {
                        String responseString = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());
                        JSONObject jsonObjectResponse = new JSONObject(responseString);

                        // Only a responseCode of "200" counts as sent. The stored reply target is
                        // then cleared, so the next comment is not tagged as a reply.
                        if (jsonObjectResponse.getString("responseCode").equals("200")) {
                            new ErrorReporter().sendLog(ExtApp.getContext(), "addComment", body, "", "s");

                            AppUtils.replyCid = "";
                            AppUtils.replyAddress = "";
                            AppUtils.replyDescription = "";
                            AppUtils.replyVendor = "";
                            AppUtils.replyModified = "";
                            AppUtils.replyCountry = "";
                            AppUtils.replySubtitle = "";
                            AppUtils.replyCreated = "";
                            AppUtils.replyState = "";

                            JSONObject jObject = jsonObjectResponse.getJSONObject("responseData");
                            // The server cid becomes the record's category, which later lets
                            // confirmDeleteComment offer deletion and highlightItem use it as a
                            // reply target. phone is set to "false" here, while the failure paths
                            // set it to "error".
                            String cid = jObject.getString("cid");
                            jObject.getString("mobileno");
                            jObject.getString("cdetail");
                            jObject.getString("addtime");
                            jObject.getString("self");

                            finalCurrentRec.category = cid;
                            finalCurrentRec.phone = "false";

                            // The record is found again by its timestamp field rather than by
                            // position, because arrivals or other sends may have moved it since it
                            // was inserted at 0.
                            for (int j = 0; j < CommentsAdapter.comments.size(); j++) {

                                if (CommentsAdapter.comments.get(j).timestamp == finalCurrentRec.timestamp) {

                                    commentAdapter.replaceComment(j, finalCurrentRec);

                                    break;
                                }
                            }

                            Log.d("updateposition", String.valueOf(0));
                            errorLayout.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);
                        } else {
                            // A non-"200" code keeps the reply target, marks the record "error"
                            // and scrolls to the newest row.
                            finalCurrentRec.phone = "error";

                            for (int j = 0; j < CommentsAdapter.comments.size(); j++) {

                                if (CommentsAdapter.comments.get(j).timestamp == finalCurrentRec.timestamp) {

                                    commentAdapter.replaceComment(j, finalCurrentRec);
                                    break;
                                }
                            }

                            showConnectionError();

                            String errorMessage = jsonObjectResponse.getString("responseMessage");

                            new ErrorReporter().sendLog(ExtApp.getContext(), "addComment", body, errorMessage, "f");
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed is handled like a refused send.
                        finalCurrentRec.phone = "error";

                        for (int j = 0; j < CommentsAdapter.comments.size(); j++) {

                            if (CommentsAdapter.comments.get(j).timestamp == finalCurrentRec.timestamp) {

                                commentAdapter.replaceComment(j, finalCurrentRec);
                                break;
                            }
                        }

                        showConnectionError();
                        new ErrorReporter().sendLog(ExtApp.getContext(), "addComment", body, "onResponse - Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    try {
                        // A transport failure marks the record "error", scrolls to the top, and
                        // opens the internet-error dialog unless one is already showing.
                        finalCurrentRec.phone = "error";

                        for (int j = 0; j < CommentsAdapter.comments.size(); j++) {

                            if (CommentsAdapter.comments.get(j).timestamp == finalCurrentRec.timestamp) {

                                commentAdapter.replaceComment(j, finalCurrentRec);
                                break;
                            }
                        }

                        showConnectionError();
                        showInternetError();
                        Log.d(" onResponse - onFailure", "" + t.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ══════════════════════════════════════════════════════
    // UI HELPERS
    // ══════════════════════════════════════════════════════

    public void stampLastItem() {
        // The highest adapter index is the oldest comment, which the reversed layout shows at the
        // top, and it receives the date label still pending from loadComments. Does nothing while
        // the adapter is missing or empty.
        try {
            if (commentAdapter != null && commentAdapter.getItemCount() != 0) {
                DetailRecord lastItem = commentAdapter.getComment(commentAdapter.getItemCount() - 1);
                lastItem.title = lastDateLabel;
                commentAdapter.replaceComment(commentAdapter.getItemCount() - 1, lastItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a SwipeActionHelper, built with an empty SwipeActionListener, to commentList. The
     * block runs only when the helper is not attached to commentList yet.
     */
    public void attachSwipeHelper() {

        SwipeActionHelper swipeHelper = new SwipeActionHelper(this, new SwipeActionListener() {
        });
        // Each call builds a new helper from the SwipeActionHelper callback and attaches it to
        // commentList; initViews calls this once, after setupCommentList has set the adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeHelper);
        RecyclerView list = this.commentList;
        // attach the touch helper to the comment list
        touchHelper.attachToRecyclerView(list);
    }


    /**
     * Builds and shows a plain dialog and keeps it in networkDialog. An empty title removes the
     * title area. -2 and -1 are DialogInterface's negative and positive button ids. The negative
     * button appears only when showNegativeButton is true. The positive button has an empty
     * listener, so tapping it only closes the dialog, as AlertDialog does for its buttons.
     * Exceptions are ignored.
     */
    public void showAlertDialog(Activity mContext, String title, String text, String positiveBtnCaption, String negativeBtnCaption, boolean isCancellable, boolean showNegativeButton) {

        try {

            final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

            if (title.isEmpty()) {

                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {

                alertDialog.setTitle(title);
            }


            if (isCancellable == true) {
                alertDialog.setCancelable(true);
            } else {
                alertDialog.setCancelable(false);
            }

            alertDialog.setMessage(text);

            if (showNegativeButton == true) {
                alertDialog.setButton(-2, negativeBtnCaption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });

            }

            alertDialog.setButton(-1, positiveBtnCaption, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            alertDialog.show();

            networkDialog = alertDialog;

        } catch (Exception e) {

        }
    }

    /**
     * Handles each message on the subscribed topic. A comment from another user is URL-decoded and
     * inserted at position 0, with a date label when its date differs from the newest row's, and
     * the count rises. A payload whose usercode matches this user is not added again. A payload of
     * exactly "1" is not JSON, so the parse fails into the catch and the network check at the end
     * then runs.
     */
    @Override
    public void onMessage(String messageData) {

        String deviceName = Build.MANUFACTURER + " " + Build.MODEL;

        Log.e("mqttstatus", "onMessageArrived - " + deviceName + " -- " + messageData);
        try {

            JSONObject jsonObject = new JSONObject(messageData);
            String cid = jsonObject.getString("cid");
            String mobileNo = jsonObject.getString("mobileno");
            // cdetail arrives URL-encoded, matching the encoding sendComment uses.
            String cDetail = URLDecoder.decode(jsonObject.getString("cdetail"), "UTF-8");
            String dateTime = jsonObject.getString("addtime");
            jsonObject.getString("self");
            // usercode is compared with PreferenceStore.getUserCode below to skip this user's own
            // comments.
            String userCode = jsonObject.getString("usercode");
            String redStatus = jsonObject.getString("redstatus");
            String dFilePath = jsonObject.getString("dfilepath");
            String dThumb = jsonObject.getString("dthumb");
            String dTime = jsonObject.getString("dtime");
            String sourceType = jsonObject.getString("sourcetype");
            String tagId = jsonObject.getString("tagid");
            String tagMobileNo = jsonObject.getString("tagmobileno");
            String tagCDetail = jsonObject.getString("tagcdetail");
            String tagSelf = jsonObject.getString("tagself");
            String tagDFilePath = jsonObject.getString("tagdfilepath");
            String tagDThumb = jsonObject.getString("tagdthumb");
            String tagDTime = jsonObject.getString("tagdtime");
            String tagSourceType = jsonObject.getString("tagsourcetype");
            String tagRedStatus = jsonObject.getString("tagredstatus");


            String fileType;

            if (!dFilePath.isEmpty()) {
                fileType = "file";
            } else {
                fileType = "";
            }

            String latestDate = "";
            DetailRecord currentRec;

            // Same date-label rule as sendComment, but today is taken from the message's addtime
            // rather than the device clock.
            if (commentAdapter.getItemCount() != 0) {
                DetailRecord first = commentAdapter.getComment(0);
                latestDate = first.status.substring(0, first.status.indexOf(" "));
            }

            String today = dateTime.substring(0, dateTime.indexOf(" "));

            // messages sent by this user are already in the list
            if (!userCode.equals(PreferenceStore.getUserCode())) {

                if (!latestDate.equalsIgnoreCase(today)) {
                    currentRec = new DetailRecord(today, cid, mobileNo, cDetail, dateTime, "0", redStatus, "false", false, System.currentTimeMillis(), dFilePath, dThumb, fileType, dTime, sourceType, tagId, tagCDetail, tagDThumb, tagMobileNo, tagSourceType, tagSelf, tagDFilePath, tagDTime, tagRedStatus);
                } else {
                    currentRec = new DetailRecord("", cid, mobileNo, cDetail, dateTime, "0", redStatus, "false", false, System.currentTimeMillis(), dFilePath, dThumb, fileType, dTime, sourceType, tagId, tagCDetail, tagDThumb, tagMobileNo, tagSourceType, tagSelf, tagDFilePath, tagDTime, tagRedStatus);
                }

                Log.e("message", "" + cDetail);
                commentAdapter.prependComment(0, currentRec);
                totalComments = totalComments + 1;
                updateCountBadge(totalComments);

                commentList.scrollToPosition(0);
                errorLayout.setVisibility(View.GONE);
                commentList.setVisibility(View.VISIBLE);

            }

            for (Attachment attachment : attachmentItems) {

                int pos = attachmentItems.indexOf(attachment);
                if (!dFilePath.equals("")) {

                    Attachment attachmentItem = new Attachment("", dFilePath, dThumb, false);
                    attachmentItems.add(pos, attachmentItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a payload of "1", the connection message replaces the list when no network is
        // available.
        if (messageData.equals("1")) {

            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {

                showNetworkError();
            }
        }
    }

    @Override
    public void onDeliveryComplete() {

        Log.d("mqttstatus", "onDeliveryComplete");
    }

    /**
     * Subscribes to this company's topic, "DGST-" followed by AppUtils.gstNo; onBackPressed
     * unsubscribes from the same name.
     */
    @Override
    public void onConnected() {

        mqttManager.subscribe("DGST-" + AppUtils.gstNo);
    }

    @Override
    public void onSubscribeFailed() {
        Log.d("mqttstatus", "onSubcribeFailure");

    }

    @Override
    public void onConnectionFailed() {

        Log.d("mqttstatus", "onConnectFailure");
    }

    @Override
    public void onSubscribed() {
        Log.d("mqttstatus", "onSubcribeSuccess");

    }

    /**
     * Replaces the list with the internet error text and hides the progress bar. Errors are
     * printed and ignored.
     */
    public void showNetworkError() {
        try {

            loadingBar.setVisibility(View.GONE);
            commentList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.internet_connection_error));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes count as text into the row at AppUtils.position of whichever list opened this screen,
     * chosen by AppUtils.source: "home", "disputeSubmit", "disputeAgainst" or "searchdispute". Any
     * other source, such as "notification", updates nothing. If that list's fragment or adapter is
     * gone, the exception is printed and ignored.
     */
    public void updateCountBadge(int count) {
        try {
            if (AppUtils.source.equals("home")) {

                DisputeItem2 dispute = HomeFragment.disputeAdapter.getItem(AppUtils.position);
                dispute.commentCount = String.valueOf(count);

                HomeFragment.disputeAdapter.updateItem(AppUtils.position, dispute);
            }

            if (AppUtils.source.equals("disputeSubmit")) {

                DisputeItem2 dispute = DisputeSubmittedFragment.instance.adapter.getItem(AppUtils.position);
                dispute.commentCount = String.valueOf(count);

                DisputeSubmittedFragment.instance.adapter.setItem(AppUtils.position, dispute);
            }

            if (AppUtils.source.equals("disputeAgainst")) {

                AgainstDispute dispute = AgainstDisputeFragment.current.disputeAdapter.getItem(AppUtils.position);
                dispute.commentCount = String.valueOf(count);

                // This adapter exposes its items list, so the row is replaced directly and then
                // one position is redrawn.
                CommentAdapter disputeAdapter = AgainstDisputeFragment.current.disputeAdapter;
                int position = AppUtils.position;
                disputeAdapter.items.set(position, dispute);
                disputeAdapter.notifyItemRangeChanged(position, 1, null);
            }

            if (AppUtils.source.equals("searchdispute")) {

                DisputeItem dispute = SearchDataFragment.disputeAdapter.getItem(AppUtils.position);
                dispute.commentCount = String.valueOf(count);

                SearchDataFragment.disputeAdapter.updateItem(AppUtils.position, dispute);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes results by request code. Images (256) and videos (512) are first opened in
     * VideoActivity, whose results come back under 1536 and 1280 with "file" and "message" extras.
     * Audio (768) and PDF (1024) results go straight to addAttachment. Every branch needs
     * resultCode -1, which is Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 256 && resultCode == -1) {
            ArrayList<com.indian.filepicker.filter.entity.ImageFile> photos = data.getParcelableArrayListExtra("ResultPickImage");
            int size = photos.size();
            for (int i = 0; i < size; i++) {

                try {
                    File file = new File(photos.get(i).getPath());
                    Log.e("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());

                    String path = file.getAbsolutePath();
                    Intent intent = new Intent(this, VideoActivity.class);
                    intent.putExtra("file", path);

                    // Each picked image is opened in VideoActivity under request 1536, whose
                    // result carries the file path and an optional message.
                    startActivityForResult(intent, 1536);
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getContext(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");

                }
            }
        }

        if (requestCode == 1536 && resultCode == -1) {

            try {
                String path = data.getStringExtra("file");
                String msg = data.getStringExtra("message");
                Log.e("message", "" + msg);
                Log.e("path", "" + path);
                File file = new File(path);
                file.getName();
                // Empty files are skipped silently. Others are measured in whole megabytes:
                // 26214400 bytes gives 25, which is over the 20 limit, so a toast names the file
                // instead.
                if (file.length() != 0) {
                    long countFilesize = (file.length() / 1048576);
                    Log.e("countFilesize", "" + countFilesize);
                    if (countFilesize <= maxFileSizeMb) {

                        Log.e("file", "" + file);
                        Log.e("file Name", "" + file.getName());

                        // Accepted images keep the message typed in VideoActivity as their
                        // caption.
                        addAttachment(file, file.getName(), msg, "image");
                    } else {

                        Toast.makeText(getApplicationContext(), file.getName() + " is larger than 20 MB!.", Toast.LENGTH_LONG).show();

                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        if (requestCode == 512 && resultCode == -1) {
            ArrayList<VideoFile> videos = data.getParcelableArrayListExtra("ResultPickVideo");
            int size = videos.size();
            for (int i = 0; i < size; i++) {

                try {
                    File file = new File(videos.get(i).getPath());
                    Log.e("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());

                    String path = file.getAbsolutePath();
                    Intent intent = new Intent(this, VideoActivity.class);
                    intent.putExtra("file", path);

                    startActivityForResult(intent, 1280);
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getContext(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");

                }
            }
        }

        if (requestCode == 1280 && resultCode == -1) {

            try {
                String path = data.getStringExtra("file");
                String msg = data.getStringExtra("message");
                Log.e("message", "" + msg);
                Log.e("path", "" + path);
                File file = new File(path);
                file.getName();
                if (file.length() != 0) {
                    long countFilesize = (file.length() / 1048576);
                    Log.e("countFilesize", "" + countFilesize);
                    if (countFilesize <= maxFileSizeMb) {

                        addAttachment(file, file.getName(), msg, "video");
                    } else {

                        Toast.makeText(getApplicationContext(), file.getName() + " is larger than 20 MB!.", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        if (requestCode == 768 && resultCode == -1) {

            // Audio files need no preview and are added one by one after the same size check, with
            // an empty message.
            ArrayList<com.indian.filepicker.filter.entity.AudioFile> audioList = data.getParcelableArrayListExtra("ResultPickAudio");
            int size = audioList.size();
            String fileName = "";
            for (int i = 0; i < size; i++) {
                try {
                    File file = new File(audioList.get(i).getPath());
                    Log.d("file", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                    if (fileName.isEmpty()) {
                        fileName = file.getName();
                    } else {
                        fileName = fileName + "\n" + "," + file.getName();
                    }
                    if (file.length() != 0) {
                        long countFilesize = (file.length() / 1048576);
                        Log.d("countFilesize", "" + countFilesize);
                        if (countFilesize <= maxFileSizeMb) {

                            addAttachment(file, file.getName(), "", "audio");
                        } else {

                            Toast.makeText(getApplicationContext(), file.getName() + " is larger than 20 MB!.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getContext(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");

                }
            }
        }

        // PDFs over the limit are skipped without a toast, unlike the other types.
        if (requestCode == 1024 && resultCode == -1) {

            ArrayList<NormalFile> pdfList = data.getParcelableArrayListExtra("ResultPickFILE");
            int size = pdfList.size();
            String fileName = "";
            for (int i = 0; i < size; i++) {
                try {
                    File file = new File(pdfList.get(i).getPath());
                    Log.e("file Pdf", "File...:::: uti - " + file.getPath() + " file -" + file + " : " + file.exists());
                    if (fileName.isEmpty()) {
                        fileName = file.getName();
                    } else {
                        fileName = fileName + "\n" + "," + file.getName();
                    }
                    if (file.length() != 0) {
                        long countFilesize = (file.length() / 1048576);
                        Log.d("countFilesize", "" + countFilesize);
                        if (countFilesize <= maxFileSizeMb) {

                            addAttachment(file, file.getName(), "", "pdf");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ErrorReporter().sendLog(ExtApp.getContext(), "Add Dispute Multiple File Selection", "", e.getMessage(), "f");

                }
            }
        }
    }

    /**
     * Clears the static state that marks this screen active, unsubscribes from the company topic,
     * resets the list source and position, releases the shared audio player and finishes.
     * super.onBackPressed is not called, so finish is what closes the screen.
     */
    @Override
    public void onBackPressed() {
        ActivityHelper.reset();
        instance = null;
        AppUtils.active = false;
        // The topic name must match the one onConnected subscribed to.
        mqttManager.unsubscribe("DGST-" + AppUtils.gstNo);
        AppUtils.position = 0;
        AppUtils.source = "";
        AppUtils.clearState(this);
        nl.changer.audiowife.AudioWife.getInstance().release();
        finish();
    }

    /**
     * Also clears instance and AppUtils.active, which covers closing paths other than
     * onBackPressed, then unregisters and closes the MQTT client. Failures while closing are
     * printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        AppUtils.active = false;
        MqttManager manager = mqttManager;
        if (manager != null) {
            try {
                org.eclipse.paho.android.service.MqttAndroidClient client = manager.client;
                if (client != null) {
                    client.unregisterResources();
                    manager.client.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point for replying. It focuses the message field, shows the keyboard, copies
     * the record at position into the AppUtils reply fields that sendComment and
     * addAttachmentWithThumbnail read, and fills the reply preview. Colours depend on country and
     * state, a file record is labelled by its MIME type, and an audio file is shown as a voice
     * message with its created text. The role badge is hidden when country is "1".
     */
    public static void highlightItem(Comments comments, int position) {

        comments.recordingView.getMessageView().requestFocus();
        InputMethodManager mgr = (InputMethodManager) comments.getSystemService(INPUT_METHOD_SERVICE);
        mgr.showSoftInput(comments.recordingView.getMessageView(), InputMethodManager.SHOW_IMPLICIT);
        Log.e("position", "" + position);

        DetailRecord detailRecord = CommentsAdapter.comments.get(position);

        if (detailRecord != null) {

            AppUtils.replyCid = detailRecord.category;
            AppUtils.replyDescription = detailRecord.description;
            AppUtils.replyVendor = detailRecord.vendor;
            AppUtils.replyModified = detailRecord.modified;
            AppUtils.replyCountry = detailRecord.country;
            AppUtils.replyAddress = detailRecord.address;
            AppUtils.replySubtitle = detailRecord.subtitle;
            AppUtils.replyCreated = detailRecord.created;
            AppUtils.replyState = detailRecord.state;

            // The preview becomes visible, and the type icon stays hidden unless a file type below
            // picks one.
            comments.recordingView.getReplayView().setVisibility(View.VISIBLE);
            comments.recordingView.getIvIconView().setVisibility(View.GONE);

            // Colours apply only when country is not "1". State "1" gives red text and the first
            // gray background; any other state gives blue text and the second background.
            if (!detailRecord.country.equals("1")) {

                if (detailRecord.state.equals("1")) {

                    comments.recordingView.getMobileNoView().setTextColor(comments.getResources().getColor(R.color.red));
                    comments.recordingView.getReplayView().setBackground(comments.getResources().getDrawable(R.drawable.round_background_light_gray1));

                } else {

                    comments.recordingView.getMobileNoView().setTextColor(comments.getResources().getColor(R.color.blue));
                    comments.recordingView.getReplayView().setBackground(comments.getResources().getDrawable(R.drawable.round_background_light_gray));
                }
            }


            comments.recordingView.getMobileNoView().setText(detailRecord.vendor);
            if (!detailRecord.subtitle.equals("")) {

                // The MIME type comes from the file URI of the stored subtitle path; an audio type
                // hides the image and names the clip.
                String mimeType = AppUtils.getMimeType(comments, Uri.fromFile(new File(detailRecord.subtitle)));

                if (mimeType.contains("audio")) {

                    comments.recordingView.getIvView().setVisibility(View.GONE);
                    comments.recordingView.getReplyMessageView().setText("Voice message (" + detailRecord.created + ")");

                } else {

                    comments.recordingView.getIvView().setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(comments, detailRecord.description, comments.recordingView.getIvView());

                    // A file with no address text gets an icon and a word for its type; with
                    // address text, that text is shown instead.
                    if (detailRecord.address.equals("")) {
                        comments.recordingView.getIvIconView().setVisibility(View.VISIBLE);
                        if (mimeType.contains("image")) {

                            comments.recordingView.getIvIconView().setImageResource(R.drawable.gllery);
                            comments.recordingView.getReplyMessageView().setText("Photo");
                        } else if (mimeType.contains("video")) {

                            comments.recordingView.getIvIconView().setImageResource(R.drawable.video);
                            comments.recordingView.getReplyMessageView().setText("Video");
                        } else if (mimeType.contains("pdf")) {

                            comments.recordingView.getIvIconView().setImageResource(R.drawable.pdf);
                            comments.recordingView.getReplyMessageView().setText("Pdf");
                        }
                    } else {

                        comments.recordingView.getReplyMessageView().setText(detailRecord.address);
                    }
                }
            } else {

                comments.recordingView.getIvView().setVisibility(View.GONE);
                comments.recordingView.getReplyMessageView().setText(detailRecord.address);
            }

            if (!detailRecord.country.equals("1")) {

                comments.recordingView.getStatusView().setVisibility(View.VISIBLE);

                // Codes other than A, C, T and AG leave the badge's previous text and background
                // in place.
                switch (detailRecord.modified) {

                    case "A":
                        comments.recordingView.getStatusView().setText("Accused");

                        comments.recordingView.getStatusView().setBackground(comments.getResources().getDrawable(R.drawable.round_background));
                        break;

                    case "C":
                        comments.recordingView.getStatusView().setText("Complainer");
                        comments.recordingView.getStatusView().setBackground(comments.getResources().getDrawable(R.drawable.round_background_yellow));
                        break;

                    case "T":
                        comments.recordingView.getStatusView().setText("Third Party");
                        comments.recordingView.getStatusView().setBackground(comments.getResources().getDrawable(R.drawable.round_background_gray));

                        break;

                    case "AG":
                        comments.recordingView.getStatusView().setText("Agent");
                        comments.recordingView.getStatusView().setBackground(comments.getResources().getDrawable(R.drawable.round_background_orange));

                        break;
                }
            } else {

                comments.recordingView.getStatusView().setVisibility(View.GONE);
            }

            comments.recordingView.getCancelView().setOnClickListener(new CommentsReplayHideListener(comments));
        }
        // Only the reference is dropped; onActionItemClicked finishes the mode itself.
        comments.actionMode = null;
    }

    /**
     * Puts a local media record at the top of the list with the given type, file and thumbnail,
     * under the same date-label rule as sendComment, and raises the count. It hides the reply
     * preview but still passes the AppUtils reply fields into the record, leaving them set.
     * message replaces pendingMessage. Exceptions are printed.
     */
    public final void addAttachmentWithThumbnail(File file, File thumbFile, String message, String type) {

        try {

            recordingView.getReplayView().setVisibility(View.GONE);

            pendingMessage = message;
            long timestamp = System.currentTimeMillis();


            String sentTimeStr = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US).format(new Date(timestamp));
            String latestDate = "";
            DetailRecord currentRec;

            if (commentAdapter.getItemCount() != 0) {
                DetailRecord first = commentAdapter.getComment(0);
                latestDate = first.status.substring(0, first.status.indexOf(" "));
            }

            String today = sentTimeStr.substring(0, sentTimeStr.indexOf(" "));

            if (!latestDate.equalsIgnoreCase(today)) {
                currentRec = new DetailRecord(today, "", PreferenceStore.getMobile(), pendingMessage, sentTimeStr, "1", "", "true", System.currentTimeMillis(), type, file, thumbFile, AppUtils.replyCid, AppUtils.replyAddress, AppUtils.replyDescription, AppUtils.replyVendor, AppUtils.replyModified, AppUtils.replyCountry, AppUtils.replySubtitle, AppUtils.replyCreated, AppUtils.replyState);
            } else {
                currentRec = new DetailRecord("", "", PreferenceStore.getMobile(), pendingMessage, sentTimeStr, "1", "", "true", System.currentTimeMillis(), type, file, thumbFile, AppUtils.replyCid, AppUtils.replyAddress, AppUtils.replyDescription, AppUtils.replyVendor, AppUtils.replyModified, AppUtils.replyCountry, AppUtils.replySubtitle, AppUtils.replyCreated, AppUtils.replyState);
            }

            Log.e("thumbFile", "" + thumbFile);
            commentAdapter.prependComment(0, currentRec);
            commentList.scrollToPosition(0);
            totalComments = totalComments + 1;
            updateCountBadge(totalComments);

            messageInput.setText("");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses which action-mode items show for the selected record. Delete needs a server cid,
     * country "1", a status dated today and a time less than one hour from now. Copy needs
     * non-empty address text. The reply item is left as inflated. Exceptions are logged and leave
     * the menu as it was.
     */
    public final void updateMenuItems(Menu menu) {

        try {

            DetailRecord detailRecord = CommentsAdapter.comments.get(AppUtils.selectedPosition);

            Log.e("pos.", "" + AppUtils.selectedPosition);
            if (!detailRecord.category.equals("")) {

                String lastSpecificDate = detailRecord.status;
                // The first 8 characters are the dd-MM-yy date, and the text after the last space
                // is the HH:mm time.
                String date = lastSpecificDate.substring(0, 8);

                String time = lastSpecificDate.substring(lastSpecificDate.lastIndexOf(' ') + 1, lastSpecificDate.length());
                long lastTime = System.currentTimeMillis();

                // Only records dated today can be deleted; older ones lose the delete item.
                if (new SimpleDateFormat("dd-MM-yy", Locale.US).format(new Date(lastTime)).equals(date)) {

                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");

                    // current time in the same format as the message time
                    Date currentTime = simpleDateFormat2.parse(simpleDateFormat2.format(new Date()));

                    // Both times are parsed from HH:mm alone, so they share the same base day and
                    // diff is the gap in milliseconds. Example: message 10:15, now 10:50 gives
                    // -2100000 ms, which truncates to 0 hours, so delete can show; message 09:00,
                    // now 10:59 gives 1 hour, so it cannot.
                    long diff = simpleDateFormat2.parse(time).getTime() - currentTime.getTime();
                    // difference in hours
                    int hours = (int) ((diff - (int) (diff / 86400000L) * 86400000) / 3600000L);

                    // A message time earlier than now gives a negative difference, which is made
                    // positive here.
                    if (hours < 0) {

                        hours = -hours;
                    }

                    Log.e("======= Hours", " :: " + hours);


                    Log.e("id", "" + detailRecord.category);

                    if (detailRecord.country.equals("1") && hours < 1 && !detailRecord.category.equals("")) {
                        menu.findItem(R.id.action_delete).setVisible(true);

                        if (!detailRecord.address.equals("")) {
                            menu.findItem(R.id.action_copy).setVisible(true);
                            return;
                        }

                    } else {

                        menu.findItem(R.id.action_delete).setVisible(false);

                        if (!detailRecord.address.equals("")) {

                            menu.findItem(R.id.action_copy).setVisible(true);
                            return;
                        }
                    }
                } else {

                    menu.findItem(R.id.action_delete).setVisible(false);

                    if (!detailRecord.address.equals("")) {

                        menu.findItem(R.id.action_copy).setVisible(true);
                        return;
                    }
                }

                menu.findItem(R.id.action_copy).setVisible(false);

            } else {

                // A record without a server cid can only be copied, never deleted.
                if (!detailRecord.address.equals("")) {

                    menu.findItem(R.id.action_copy).setVisible(true);

                } else {

                    menu.findItem(R.id.action_copy).setVisible(false);

                }

                menu.findItem(R.id.action_delete).setVisible(false);
            }
        } catch (Exception e) {

            Log.e("exeption", "" + e.getMessage());
            e.getMessage();
        }
    }

    /**
     * Stores a picked file in the app folder for its type and hands it to
     * addAttachmentWithThumbnail. Audio is copied as is; a PDF's first page becomes a JPEG
     * thumbnail. An image or video is skipped when a file of the same name was already taken;
     * otherwise it gets a thumbnail once Glide has decoded it. Exceptions are printed and the file
     * is dropped.
     */
    public void addAttachment(File file, String name, String message, String type) {

        try {
            if (type.contains("audio")) {

                String path = AppUtils.getAudioDirectory();
                File f = new File(path);
                if (!f.exists()) {

                    f.mkdirs();
                }

                File audioFile = new File(f, file.getName());
                // An existing file of the same name is not overwritten, and file then keeps
                // pointing at the picked original.
                if (!audioFile.exists()) {

                    file = AppUtils.copyFile(file, audioFile);

                    Log.e("file Audio", "" + file);
                }

                addAttachmentWithThumbnail(file, null, "", type);
                return;

            }

            if (type.contains("pdf")) {

                Log.e("pdf", "file add");
                String path = AppUtils.getPdfDirectory();
                File f = new File(path);
                if (!f.exists()) {

                    f.mkdirs();
                }
                Uri uri = Uri.fromFile(file);

                Bitmap bitmap = null;
                // The first page is rendered at its size in PDF points into an ARGB_8888 bitmap.
                // Any failure is swallowed and leaves bitmap null; saveChatThumbnail then fails
                // inside its try, and the record gets a null thumbnail.
                PdfiumCore pdfiumCore = new PdfiumCore(this);
                try {
                    // render the first page as the thumbnail
                    PdfDocument pdfDocument = pdfiumCore.newDocument(getContentResolver().openFileDescriptor(uri, "r"));

                    pdfiumCore.openPage(pdfDocument, 0);

                    int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
                    int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);

                    Bitmap pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    pdfiumCore.renderPageBitmap(pdfDocument, pageBitmap, 0, 0, 0, width, height);

                    pdfiumCore.closeDocument(pdfDocument);
                    bitmap = pageBitmap;

                } catch (Exception ex) {
                }

                // Thumbnail name: report.pdf becomes thumb_report.jpg. A name without a dot makes
                // substring throw, so the PDF is dropped by the outer catch.
                String dataName = file.getName();
                dataName = dataName.substring(0, dataName.lastIndexOf("."));
                dataName = dataName + ".jpg";
                dataName = "thumb_" + dataName;

                File thumbFile = saveChatThumbnail(bitmap, dataName, file);

                Log.e("thumbFile", "" + thumbFile);
                File pdfFile = new File(f, file.getName());
                if (!pdfFile.exists()) {

                    file = AppUtils.copyFile(file, pdfFile);
                }

                addAttachmentWithThumbnail(file, thumbFile, "", type);
                return;
            }

            String fileName = name;
            if (selectedNames == null) {
                selectedNames = new ArrayList<>();
            }
            // Duplicates are found by file name only, so two different files that share a name
            // count as one.
            boolean saveToSelectedArray = true;
            for (int i = 0; i < selectedNames.size(); i++) {

                if (selectedNames.get(i).equals(fileName)) {

                    saveToSelectedArray = false;
                    break;
                }
            }

            // Images larger than 256000 bytes are stored as the re-encoded JPEG; smaller ones are
            // copied unchanged.
            boolean saveToGallery = false;
            if (file.length() > 256000L) {

                saveToGallery = true;
            }


            if (saveToSelectedArray == true) {

                // The file and its name are recorded before any copying, so selectedFiles first
                // holds the picked original.
                selectedFiles.add(file);
                selectedNames.add(fileName);

                if (type.equals("image")) {
                    // The compressed bitmap is limited to 600 by 800 pixels and is made before the
                    // storage choice below.
                    id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(this);
                    compressor.setMaxWidth(600);
                    compressor.setMaxHeight(800);
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    Bitmap bitmap = compressor.compressToBitmap(file);

                    String path = AppUtils.getImagesDirectory();
                    File f = new File(path);
                    if (!f.exists()) {

                        f.mkdirs();
                    }

                    File imageFile = new File(f, file.getName());
                    // Nothing is written when the images folder already holds this name, and file
                    // then stays the picked original.
                    if (!imageFile.exists()) {

                        String tempfilename = file.getName();
                        tempfilename = tempfilename.substring(0, tempfilename.lastIndexOf("."));
                        tempfilename = tempfilename + ".jpg";

                        if (saveToGallery) {

                            file = saveChatThumbnail(bitmap, tempfilename, file);
                        } else {

                            file = AppUtils.copyFile(file, imageFile);
                        }
                    }
                }

                if (type.equals("video")) {

                    String path = AppUtils.getVideoDirectory();
                    File f = new File(path);
                    if (!f.exists()) {

                        f.mkdirs();
                    }
                    File videoFile = new File(f, file.getName());
                    if (!videoFile.exists()) {

                        file = AppUtils.copyFile(file, videoFile);

                        Log.e("file video", "" + file);
                    }
                }

                if (!type.equals("image") && !type.equals("video")) {
                    return;
                }

                final File finalFile = file;
                final String message1 = message;
                final String type1 = type;
                // Glide decodes the stored file to a bitmap asynchronously. The record is added
                // only in onResourceReady, so a load that never delivers a bitmap adds nothing.
                com.bumptech.glide.RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
                request.load(Uri.fromFile(file));
                request.into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        try {

                            String path = AppUtils.getThumbnailDirectory();
                            File f = new File(path);
                            if (!f.exists()) {

                                f.mkdirs();
                            }

                            File imageFile = new File(f, "thumb_" + finalFile.getName());

                            Log.e("file1", "" + imageFile);
                            // The record is added only when the thumbnail folder holds no file
                            // named thumb_ plus the full source name.
                            if (!imageFile.exists()) {

                                String dataName = finalFile.getName();
                                dataName = dataName.substring(0, dataName.lastIndexOf("."));
                                dataName = dataName + ".jpg";
                                dataName = "thumb_" + dataName;

                                File thumbFile = saveUploadThumbnail(bitmap, dataName, finalFile.getName());

                                Log.e("thumbFile", "" + thumbFile);
                                addAttachmentWithThumbnail(finalFile, thumbFile, message1, type1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap as a JPEG at quality 60 into the images folder under filename, replacing any
     * file of that name, and swaps file for the new file in selectedFiles. Returns null if writing
     * fails, for example when bitmap is null.
     */
    public final File saveChatThumbnail(Bitmap bitmap, String filename, File file) {

        String path = AppUtils.getImagesDirectory();
        File fDir = new File(path);

        if (!fDir.exists()) {

            fDir.mkdirs();
        }
        File file1 = new File(fDir, filename);
        if (file1.exists())
            file1.delete();
        try {
            try (FileOutputStream out = new FileOutputStream(file1)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                out.flush();
            }

            // List.remove uses equals, so a file that is not in the list leaves it unchanged, and
            // the new file is still added.
            selectedFiles.remove(file);
            selectedFiles.add(file1);

            return file1;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Scales bitmap to at most 300 pixels on its longer side, writes it as a JPEG at quality 100
     * into the thumbnail folder, and records the new file together with the source name in the
     * paired lists. Returns null when writing fails.
     */
    public final File saveUploadThumbnail(Bitmap bitmap, String filename, String file) {

        String path = AppUtils.getThumbnailDirectory();
        File fDir = new File(path);

        if (!fDir.exists()) {

            fDir.mkdirs();
        }
        File file1 = new File(fDir, filename);
        if (file1.exists())
            file1.delete();
        try {
            bitmap = scaleBitmap(bitmap, 300);
            FileOutputStream out = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            thumbnailFiles.add(file1);
            thumbnailCaptions.add(file);

            return file1;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Fits the bitmap to maxSize on its longer side and keeps the aspect ratio. With maxSize 300,
     * 1200x800 (ratio 1.5) becomes 300x200 and 600x900 becomes 200x300. A square image has ratio
     * 1, takes the second branch and becomes 300x300.
     */
    public Bitmap scaleBitmap(Bitmap bm, int maxSize) {
        int outWidth = maxSize;
        int outHeight;
        float ratio = (float) bm.getWidth() / bm.getHeight();
        if (ratio > 1.0F) {
            outHeight = (int) (maxSize / ratio);
        } else {
            outHeight = maxSize;
            outWidth = (int) (maxSize * ratio);
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, outWidth, outHeight, true);
        return resizedBitmap;
    }

    /**
     * Drives the long-press selection mode. Creation inflates the action menu, each invalidate
     * runs updateMenuItems again, a chosen action runs and ends the mode, and ending the mode
     * clears the selection.
     */
    public class ActionModeCallback implements androidx.appcompat.view.ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {

            updateMenuItems(menu);

            return false;
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {

            Log.d("API123", "here");
            switch (item.getItemId()) {

                case R.id.action_copy:

                    copyComment();
                    break;

                case R.id.action_reply:
                    highlightItem(Comments.this, AppUtils.selectedPosition);
                    break;

                case R.id.action_delete:

                    confirmDeleteComment();
                    break;


                default:
                    return false;
            }
            // Finishing the mode leads to onDestroyActionMode, which clears the adapter's
            // selection.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {

            // All selected positions are dropped and every row is redrawn, so no highlight
            // survives the mode.
            commentAdapter.selectedPositions.clear();
            commentAdapter.notifyDataSetChanged();

            selectionMode = false;
            actionMode = null;
        }
    }


    /**
     * The layout is set before initViews looks up its views. If initViews throws, the failure is
     * printed and the screen stays without the rest of its listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        try {
            // active is also set in onResume and cleared in onPause, onStop and on exit.
            AppUtils.active = true;
            instance = this;
            initViews();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The toolbar's up arrow goes through the same cleanup as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.active = true;
            // The history button disables itself when tapped and is enabled again here, so it
            // cannot open two detail screens.
            if (historyButton != null) {
                historyButton.setEnabled(true);
            }
            if (MyFirebaseMessagingService.notificationManager != null) {
                // The notification id is AppUtils.disputeId parsed as an int. A non-numeric did throws
                // NumberFormatException, and the catch then skips re-enabling lastClickedView
                // below.
                MyFirebaseMessagingService.notificationManager.cancel(Integer.parseInt(AppUtils.disputeId));
            }
            if (lastClickedView != null) {
                lastClickedView.setEnabled(true);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.active = false;
    }

    /**
     * Creates the static attachment lists, binds the views and their listeners, and loads the
     * first page through setupCommentList. It then connects MQTT, starts keyboard tracking, and
     * binds the picker, recording and swipe handlers. An exception stops the rest of the setup and
     * is reported.
     */
    public void initViews() {

        try {

            // These static lists are replaced on every creation, so a new screen starts with no
            // attachments, whatever an earlier screen left behind.
            attachmentItems = new ArrayList<>();
            selectedFiles = new ArrayList<>();
            thumbnailFiles = new ArrayList<>();
            thumbnailCaptions = new ArrayList<>();
            imagesLayout = (LinearLayout) findViewById(R.id.llImages);
            videoLayout = (LinearLayout) findViewById(R.id.llVideo);
            audioLayout = (LinearLayout) findViewById(R.id.llAudio);
            pdfLayout = (LinearLayout) findViewById(R.id.llPdf);
            actionModeCallback = new ActionModeCallback();

            attachmentLayout = (LinearLayout) findViewById(R.id.fileAttachment);

            attachmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openAttachmentMenu();
                }
            });
            recordingView = (AudioRecordView) findViewById(R.id.recordingView);

            historyButton = (ImageView) findViewById(R.id.ivDisputeHistory);
            addFab = (FloatingActionButton) findViewById(R.id.flBottom);

            retryCard = (CardView) findViewById(R.id.cvRetry);
            loadingBar = (ProgressBar) findViewById(R.id.prg);
            LinearLayout messageText = (LinearLayout) findViewById(R.id.llData);

            messageInput = (EditText) findViewById(R.id.etMsg);
            sendButton = (ImageView) findViewById(R.id.fASend);
            errorLayout = (LinearLayout) findViewById(R.id.llTodayError);
            errorText = (TextView) findViewById(R.id.tvTodayErrorMsg);

            TextView titleText = (TextView) findViewById(R.id.tvTitle);
            companyNameText = (TextView) findViewById(R.id.tvCompanyname);

            companyNameText.setText(AppUtils.companyName);

            commentList = (RecyclerView) findViewById(R.id.rlData);


            toolbar = (Toolbar) findViewById(R.id.toolbar);

            // The history button shows only when the screen was opened from a notification.
            if (AppUtils.source.equals("notification")) {

                historyButton.setVisibility(View.VISIBLE);
            } else {

                historyButton.setVisibility(View.GONE);
            }

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }


            // Retry rebuilds the adapter and paging state and loads again, then clears the stored
            // state through AppUtils.clearState.
            retryCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setupCommentList();
                        AppUtils.clearState(Comments.this);
                    } catch (Exception e) {

                        new ErrorReporter().sendLog(ExtApp.getContext(), "Comments.java cvRetry", "", " Exception " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });


            addFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (commentAdapter != null) {

                        // The floating button jumps to position 0, the newest comment.
                        commentList.scrollToPosition(0);
                    }
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                            // Whitespace-only text is rejected, but the text is sent untrimmed.
                            if (messageInput.getText().toString().trim().isEmpty()) {

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
                            } else {

                                pendingMessage = messageInput.getText().toString();
                                sendComment();
                            }
                        } else {

                            AppUtils.showNoInternetDialog(Comments.this);
                        }
                    } catch (Exception e) {

                        new ErrorReporter().sendLog(ExtApp.getContext(), "Comments.java fASend", "", " Exception " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });


            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        Animation animation = AnimationUtils.loadAnimation(Comments.this, R.anim.bounce);

                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20.0);

                        animation.setInterpolator(interpolator);

                        historyButton.startAnimation(animation);
                        v.setEnabled(false);

                        Intent intent = new Intent(Comments.this, GSTNoDetail.class);
                        intent.putExtra("gstno", AppUtils.gstNo);
                        startActivity(intent);

                    } catch (Exception e) {

                        new ErrorReporter().sendLog(ExtApp.getContext(), "DisputeDetail.java - ivDisputeHistory ", "", " Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }
                }
            });

            try {
                // Errors from the first load are reported here, so the rest of the setup still
                // runs.
                setupCommentList();
            } catch (Exception e) {

                new ErrorReporter().sendLog(ExtApp.getContext(), "Comments.java CallMe", "", " Exception " + e.getMessage(), "f");
                e.printStackTrace();
            }
            messageInput.setFilters(new InputFilter[]{new NoEmojiFilter()});

            // This activity is both the context and the listener for the connection; onConnected
            // then subscribes to the company topic.
            mqttManager = new MqttManager();
            mqttManager.connect(this, this);

            final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    // Example: a 2000-pixel root whose visible frame ends at 1200 gives a keypad
                    // height of 800, above 300, so the keyboard counts as open.
                    if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                        if (!keyboardOpen) {
                            keyboardOpen = true;
                            onKeyboardVisibilityChanged(true);
                        }
                    } else {
                        if (keyboardOpen) {
                            keyboardOpen = false;
                            onKeyboardVisibilityChanged(false);
                        }
                    }
                }
            });

            // The four menu rows map to picker numbers 0 to 3, which pickAttachment handles.
            imagesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickAttachment(0);
                }
            });

            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pickAttachment(1);
                }
            });

            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pickAttachment(2);
                }
            });

            pdfLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pickAttachment(3);
                }
            });
            // The swipe helper is attached last, after setupCommentList has put the adapter on
            // commentList.
            setupRecording();
            attachSwipeHelper();
        } catch (Exception e) {

            new ErrorReporter().sendLog(ExtApp.getContext(), "Comments.java init()", "", " Exception " + e.getMessage(), "f");

            e.printStackTrace();
        }
    }

    /**
     * Starts the first request of a cycle at page 1 in append mode when a network is available. If
     * everything the server reported is already loaded, it only removes the loading footer.
     * Without a network nothing is requested, but pageRequests still rises.
     */
    public void loadFirstPage() {
        pageRequests = pageRequests + 1;
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            appendMode = true;
            currentPage = 1;
            if (loadedCount >= serverTotal) {
                commentAdapter.removeLoadingFooter();
                loadingMore = false;
            } else {
                loadComments();
            }
        }
    }

    // ══════════════════════════════════════════════════════
    // PAGING — scroll threshold trigger
    // ══════════════════════════════════════════════════════

    public void loadNextPage() {
        // Requests the next page without append mode, so loadComments removes the footer first.
        // Once reachedEnd is set, currentPage still advances but no request is made.
        firstPage = false;
        pageRequests = pageRequests + 1;
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

            appendMode = false;
            currentPage++;
            if (!reachedEnd) loadComments();
        }
    }

    public void openAttachmentMenu() {

        try {

            // The reveal is centred on the menu's right and bottom edges, measured in its parent's
            // coordinates.
            int centerX = attachmentLayout.getRight();
            int centerY = attachmentLayout.getBottom();
            revealAttachmentMenu(attachmentLayout, centerX, centerY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showConnectionError() {
        // Only brings position 0 into view, where newly sent records are inserted.
        commentList.scrollToPosition(0);

    }

    @SuppressLint("RestrictedApi")
    public final void onListScrolled() {
        try {
            // Each time layoutManager.findLastVisibleItemPosition() passes scrollThreshold, the next page is requested and
            // the threshold goes up by 50: 51, then 101, then 151.
            if (layoutManager.findLastVisibleItemPosition() > scrollThreshold) {
                scrollThreshold += 50;  // shifts the threshold forward after each trigger
                loadNextPage();
            }
            // The jump-to-newest button appears once the last visible position passes 3 and hides
            // otherwise.
            if (layoutManager.findLastVisibleItemPosition() > 3) {
                addFab.setVisibility(View.VISIBLE);
            } else {

                addFab.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Toggles the menu with a circular animation whose radius is the larger of its width and
     * height. When hidden, the menu becomes visible and expands from radius 0; when shown, it
     * contracts and turns invisible at the end. Below API 21 the support animator draws the same
     * shape over 800 ms and hides with the reveal's reverse.
     */
    public final void revealAttachmentMenu(LinearLayout view, int centerX, int centerY) {

        int radius = Math.max(view.getWidth(), view.getHeight());
        if (Build.VERSION.SDK_INT < 21) {
            io.codetail.animation.SupportAnimator reveal;

            reveal = io.codetail.animation.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0.0F, radius);
            reveal.setInterpolator(new AccelerateDecelerateInterpolator());
            reveal.setDuration(800);
            io.codetail.animation.SupportAnimator reverse = reveal.reverse();

            // revealHidden becomes true again only when the hide animation ends, while the reveal
            // path sets it to false at once.
            if (!revealHidden) {
                reverse.addListener(new io.codetail.animation.SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd() {

                        view.setVisibility(View.INVISIBLE);
                        revealHidden = true;
                    }

                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                reverse.start();
                return;
            }

            view.setVisibility(View.VISIBLE);
            reveal.start();
        } else {
            float endRadius = radius;
            if (!revealHidden) {
                Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, endRadius, 0.0F);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.INVISIBLE);
                        revealHidden = true;
                    }
                });
                anim.start();
                return;
            }

            Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0.0F, endRadius);
            view.setVisibility(View.VISIBLE);
            anim.start();
        }
        // Reached only after starting a reveal; both hide paths return before this line.
        revealHidden = false;


    }

    /**
     * In the reversed list, low positions are the newest rows, so opening the keyboard while they
     * are in view jumps to the newest comment. Exceptions are printed.
     */
    public final void onKeyboardVisibilityChanged(boolean opened) {

        try {
            keyboardOpen = opened;
            if (opened) {
                int pos = layoutManager.findLastVisibleItemPosition();
                // Acts only when layoutManager.findLastVisibleItemPosition() is between 0 and 4 inclusive.
                if (pos >= 0 && pos <= 4) {
                    commentList.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the attachment menu through the toggle, then opens the picker for number 0 to 3 under
     * request codes 256, 512, 768 and 1024, which onActivityResult matches. Any other number opens
     * nothing. The image picker allows the camera, the video picker does not, the audio picker
     * allows its recorder, and the file picker is limited to the pdf suffix.
     */
    public void pickAttachment(int number) {

        try {


            openAttachmentMenu();
            int max = maxPickCount;

            if (number == 0) {

                Intent intent1 = new Intent(this, ImagePickActivity.class);

                intent1.putExtra("MaxNumber", max);
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


                intent1.putExtra("isNeedFolderList", true);

                intent1.putExtra("IsNeedCamera", true);
                startActivityForResult(intent1, 256);
            } else if (number == 1) {

                Intent intent = new Intent(this, VideoPickActivity.class);
                intent.putExtra("isNeedFolderList", true);
                intent.putExtra("IsNeedCamera", false);
                intent.putExtra("MaxNumber", max);

                startActivityForResult(intent, 512);
            } else if (number == 2) {

                Intent intent = new Intent(this, AudioPickActivity.class);
                intent.putExtra("IsNeedRecorder", true);
                intent.putExtra("MaxNumber", max);
                startActivityForResult(intent, 768);
            } else if (number == 3) {

                Intent intent = new Intent(this, NormalFilePickActivity.class);
                intent.putExtra("MaxNumber", max);
                intent.putExtra("Suffix", new String[]{"pdf"});

                startActivityForResult(intent, 1024);
            }
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "ADD DISPUTE - btnChooseFile ", "", e.getMessage(), "f");
            e.printStackTrace();
        }
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a dismissible alert with the internet error text unless the previous one is still
     * showing.
     */
    public void showInternetError() {
        try {
            if (!(networkDialog != null && networkDialog.isShowing())) {
                showAlertDialog(this, "", getResources().getString(R.string.internet_connection_error),
                        getResources().getString(R.string.dismiss), "", true, false);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the recording view. Its attach button toggles the menu, and its send button sends
     * typed text through sendComment like the main send button. The recording listener creates a
     * timestamped .m4a recorder on start and, on stop, adds the clip as an audio record unless it
     * was too short.
     */
    public void setupRecording() {

        String fileName = AppUtils.getAudioDirectory() + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".m4a";

        recordingView.getAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openAttachmentMenu();
            }
        });
        recordingView.getSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field and the reply preview are cleared before the checks, so an empty or
                // offline send still clears them.
                String message = recordingView.getMessageView().getText().toString();
                recordingView.getMessageView().setText("");
                recordingView.getReplayView().setVisibility(View.GONE);

                try {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        if (message.trim().isEmpty()) {

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
                        } else {

                            pendingMessage = message;
                            sendComment();
                        }
                    } else {

                        AppUtils.showNoInternetDialog(Comments.this);
                    }
                } catch (Exception e) {

                    new ErrorReporter().sendLog(ExtApp.getContext(), "Comments.java fASend", "", " Exception " + e.getMessage(), "f");
                    e.printStackTrace();
                }
            }
        });
        recordingView.setRecordingListener(new AudioRecordView.RecordingListener() {
            @Override
            public void onRecordingStop() {

                // Whole seconds are compared, and more than 1 is required: a start at second 100
                // and a stop at 101 gives 1 and the clip is discarded, while a stop at 102 keeps
                // it. A short clip's recorder is stopped, but nothing is added.
                if ((int) ((System.currentTimeMillis() / 1000L) - lastRecordSeconds) > 1) {

                    try {
                        audioRecorder.stop();
                        String filePath = audioRecorder.outputPath;
                        File audiofile = new File(filePath);

                        addAttachmentWithThumbnail(audiofile, null, "", "audio");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (audioRecorder != null) {
                    try {
                        audioRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRecordingStart() {
                // Each recording gets a new file in the audio folder, named by the current local
                // time to the second.
                lastRecordSeconds = System.currentTimeMillis() / 1000L;
                try {
                    audioRecorder = new AudioRecorder(AppUtils.getAudioDirectory() + new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + ".m4a");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the paging fields, builds a new adapter with this screen's click handling, and sets a
     * reversed layout so position 0 sits at the bottom. It then replaces any earlier scroll
     * listener and loads the first page.
     */
    public void setupCommentList() {
        scrollOffset = 0;
        loadingMore = false;
        reachedEnd = false;
        pageRequests = 1;
        appendMode = false;
        firstPage = true;
        serverTotal = 1;
        loadedCount = 0;
        currentPage = 1;
        CommentsAdapter.CommentActionListener clickListener = new CommentsAdapter.CommentActionListener() {
            @Override
            public void onMediaClick(View view, int position) {
                // In selection mode a media tap does nothing. Otherwise a non-cancelable wait
                // dialog appears, and the slider opens for each attachment whose path equals this
                // record's subtitle.
                lastClickedView = view;
                if (!selectionMode) {
                    progressDialog = new ProgressDialog(Comments.this);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    String filePath = CommentsAdapter.comments.get(position).subtitle;
                    Log.e("filePath", "" + filePath);
                    Log.e("size", "" + attachmentItems.size());
                    for (int i = 0; i < attachmentItems.size(); i++) {
                        if (filePath.equals(attachmentItems.get(i).path)) {
                            Log.e("pos", "" + i);
                            Intent intent = new Intent(Comments.this, DisputeViewSlider.class);
                            intent.putExtra("pos", String.valueOf(i));
                            intent.putExtra("isComment", true);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onItemClick(int position) {
                // Outside selection mode plain taps are ignored. Inside it each tap toggles the
                // row, the title shows the selected count, and deselecting the last row ends the
                // mode.
                if (selectionMode) {
                    commentAdapter.toggleSelection(position);
                    int count = commentAdapter.getSelectedCount();
                    if (count == 0) {
                        actionMode.finish();
                        selectionMode = false;
                        actionMode = null;
                    } else {
                        actionMode.setTitle(String.valueOf(count));
                        actionMode.invalidate();
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // The first long press starts the action mode if none is running and selects the
                // row; later long presses toggle rows like taps.
                if (!selectionMode) {
                    if (actionMode == null) {
                        actionMode = startSupportActionMode(actionModeCallback);
                    }
                    commentAdapter.toggleSelection(position);
                    int count = commentAdapter.getSelectedCount();
                    if (count == 0) {
                        actionMode.finish();
                        selectionMode = false;
                        actionMode = null;
                    } else {
                        actionMode.setTitle(String.valueOf(count));
                        actionMode.invalidate();
                    }
                    selectionMode = true;
                } else {
                    commentAdapter.toggleSelection(position);
                    if (commentAdapter.getSelectedCount() == 0) {
                        actionMode.finish();
                        selectionMode = false;
                        actionMode = null;
                    }
                }
            }

            // scrolls to the message this one replies to and briefly highlights it
            @SuppressLint("NewApi")
            @Override
            public void onReplyClick(int position) {
                Log.e("size", "" + CommentsAdapter.comments.size());
                // city holds the cid of the comment being replied to. Each row whose category
                // matches is scrolled to and tinted for 1000 ms. If the row's view is not laid out
                // yet, findViewByPosition returns null and the catch skips the tint.
                for (int i = 0; i < CommentsAdapter.comments.size(); i++) {
                    DetailRecord record = CommentsAdapter.comments.get(i);
                    if (CommentsAdapter.comments.get(position).city.equals(record.category)) {
                        Log.e("position", "" + i);
                        commentList.scrollToPosition(i);
                        AppUtils.scrolledPosition = i;
                        try {
                            final View highlightedView = layoutManager.findViewByPosition(i);
                            highlightedView.setBackgroundColor(getResources().getColor(R.color.black_trnas1));
                            final int highlighted = i;
                            highlightedView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        highlightedView.setBackgroundColor(0);
                                    } catch (Exception e) {
                                        Log.e("e1...", "" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("e..", "" + e.getMessage());
                        }
                    }
                }
            }
        };
        commentAdapter = new CommentsAdapter(this, this, clickListener);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout with stack-from-end puts position 0, the newest comment, at the bottom
        // next to the input.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        commentList.setLayoutManager(layoutManager);
        commentList.setItemAnimator(new DefaultItemAnimator());
        commentList.setAdapter(commentAdapter);
        commentAdapter.clearComments();
        // Old listeners are removed first, so a retry does not leave two listeners both calling
        // onListScrolled.
        commentList.clearOnScrollListeners();
        // Paging is driven from onScroll through onListScrolled; loadMoreItems does nothing.
        commentList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public int getTotalPageCount() {
                return pageRequests;
            }

            @Override
            public void onScrollStateChange(RecyclerView view, int newState) {
            }

            @Override
            public void onScroll(RecyclerView view, int dx, int dy) {
                onListScrolled();
            }

            @Override
            public boolean isLastPage() {
                return reachedEnd;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            public void loadMoreItems() {
            }
        });
        loadFirstPage();
    }

    // rejects surrogate pairs and other symbols (emoji)
    public class NoEmojiFilter implements InputFilter {

        public NoEmojiFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning an empty string rejects the whole inserted text when any character is a
            // surrogate or an other-symbol, and null keeps the text as typed. Pasting "ok"
            // followed by an emoji therefore inserts nothing. Surrogates also cover characters
            // outside the Basic Multilingual Plane that are not emoji.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }

    }
}
