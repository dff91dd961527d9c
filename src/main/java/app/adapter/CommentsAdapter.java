/*
 * Binds DetailRecord rows into a two-sided, chat-style comment list. Rows whose country is "1"
 * draw in the right bubble and all others in the left. Each bubble shows text, image, video, voice
 * note or PDF content, chosen from the attachment's MIME type, plus an optional quoted reply. The
 * records also carry view state: phone tracks a send ("true" pending, "false" sent, "error"
 * failed) and note tracks a download ("progress", "finish" or empty), so onBindViewHolder can
 * redraw a recycled row. Unsent media rows start their multipart upload from inside bind, with
 * pendingUploads stopping a rebind from starting another; failed rows retry on tap, and downloads
 * are written into a directory chosen by type. Voice notes share one AudioWife player, and the
 * current* fields record which row's controls it drives, so starting a new row resets the old one.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import nl.changer.audiowife.AudioWife;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.api.ApiClient;
import app.api.ApiPostService;
import app.api.CommentApi;
import app.api.ErrorReporter;
import app.api.MultipartRequest;
import app.utils.AppUtils;
import quadanor.vcredit.Acivity.Comments;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.DownloadButtonProgress;
import quadanor.vcredit.Utils.DownloadButtonProgress1;
import quadanor.vcredit.Utils.ExtApp;
import media.image.ImageLoader;

/**
 * Serves two view types: 0 for a comment row and 1 for the loading footer. Taps, reply clicks,
 * media clicks and long presses are handed to the CommentActionListener given to the constructor.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares the context passed to the most recent constructor
     * call. Bind uses it for resources, image loading and MIME lookup, and the upload callbacks
     * use it for toasts.
     */
    public static Context context;

    /**
     * Maps adapter positions to selection. toggleSelection deletes a key rather than storing
     * false, so every stored value is true and size() equals the number of selected rows.
     */
    public SparseBooleanArray selectedPositions;

    /**
     * Static like context. submitComment passes it to the API client, and showConnectionError uses
     * it as the host activity of the error dialog.
     */
    public static Activity activity;

    /**
     * Static, and each constructor replaces it with a new empty list, so a second adapter empties
     * the list an earlier adapter reads. An index into this list is the adapter position that
     * every method and listener in this class uses.
     */
    public static List<DetailRecord> comments;

    /**
     * While true, the last list entry is an empty DetailRecord placeholder, and getItemViewType
     * reports type 1 for that position.
     */
    public boolean showLoadingFooter = false;

    /**
     * Holds the dialog most recently shown by showDialog, so showConnectionError can skip opening
     * another while this one is still visible.
     */
    public androidx.appcompat.app.AlertDialog loadingDialog;

    /**
     * Client that submitComment uses to post a text-only comment. Media and voice uploads use
     * their own ApiPostService instances instead.
     */
    public ApiClient commentRepository;

    /**
     * Both flags start true, so the first press of each play control initializes the shared player
     * even when currentAudioPosition already equals that row. Each handler then sets its own flag
     * to false. The right-bubble play button reads leftAudioNeedsReset and the left-bubble button
     * reads rightAudioNeedsReset.
     */
    public Boolean leftAudioNeedsReset = true;
    public Boolean rightAudioNeedsReset = true;


    /**
     * Method used to display the dialog with the message passed.
     *
     * @param context_Activity The activity/context for which the dialog has to be displayed.
     * @param title            Title for the dialog Box.
     * @param msg              Message to be displayed.
     * @param btnLeft          The text for the positive button.
     * @param btnRight         The text for the negative button.
     * @param isCancelable     Whether the dialog can be cancelled.
     * @param isBack           Whether the negative button is shown.
     */
    public void showDialog(final Activity context_Activity, String title, String msg, final String btnLeft, String btnRight, boolean isCancelable, boolean isBack) {
        // Every exception while building or showing the dialog is swallowed here. A null title or
        // an activity that cannot host a window therefore just means no dialog appears.
        try {
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context_Activity).create();
            // title must not be null. An empty title removes the title area instead of leaving a
            // blank one, and requestWindowFeature has to run before show() for that to take
            // effect.
            if (title.isEmpty()) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(title);
            }
            if (isCancelable) {
                dialog.setCancelable(true);
            } else {
                dialog.setCancelable(false);
            }
            dialog.setMessage(msg);
            // The negative button exists only when isBack is true. Its listener dismisses the
            // dialog explicitly.
            if (isBack) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, btnRight, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            // The positive button's listener is empty. An AlertDialog dismisses itself after any
            // button click, so this button simply closes the dialog.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnLeft, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
            // The field is updated only after show() returns. If showing fails, loadingDialog
            // still refers to the previous dialog.
            loadingDialog = dialog;
        } catch (Exception e) {
        }
    }

    /**
     * Holder for the type-1 footer row shown at the end of the list while more comments load.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.loadmore_progress);
        }
    }

    /**
     * Type 0 inflates a comment row and type 1 inflates the footer. Any other type, or a failed
     * inflation, returns null, because both catches only log.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    // The inner catch turns a failed comment-row inflation into a null holder
                    // without reaching the outer catch. The result is the same null either way.
                    try {
                        View viewItem = inflater.inflate(R.layout.item_comment, parent, false);
                        viewHolder = new CommentViewHolder(viewItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder = null;
                    }
                    break;
                case 1:
                    View viewLoading = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new ProgressViewHolder(viewLoading);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    /**
     * One holder serves both bubbles. Bind shows cvRight or cvLeft and only the content blocks the
     * record needs. Every listener is attached once, here, and reads getAdapterPosition() when it
     * fires, so a recycled holder acts on the row it currently shows, not on the row it was
     * created for.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        // the upload listener that the last bind added to btnProgressImage
        public DownloadButtonProgress.ButtonClickListener uploadListener;

        public TextView tvLeftMobile;
        public TextView tvLeftDetail;
        public TextView tvLeftTime;


        public TextView tvRightMobile;
        public TextView tvRightDetail;

        public TextView tvRightTime;
        public TextView tvHeader;

        public LinearLayout llItem;
        public LinearLayout llText;
        public LinearLayout llLeftText;
        public RelativeLayout llImage;
        public RelativeLayout rlReplyLeft;
        public RelativeLayout rlReplyRight;

        public ImageView ivImage;
        public ImageView ivLeftImage;
        public ImageView ivRightIcon;
        public ImageView ivLeftIcon;


        public ImageView ivWaiting;

        public RelativeLayout cvRight;
        public RelativeLayout cvLeft;

        public RelativeLayout llLeftImage;

        public DownloadButtonProgress btnProgressImage;
        public DownloadButtonProgress btnProgressImageLeft;

        public View play;
        public View pause;

        public View iv_play_media_left;
        public View iv_pause_media_left;

        public SeekBar media_seekbar;
        public TextView run_time;
        public ImageView iv_right;
        public ImageView iv_left;
        public TextView total_time;

        public SeekBar seekBarLeft;
        public TextView txt_total_time_left;
        public TextView txt_run_time_left;

        public TextView txtPdfName;
        public TextView txtLeftPdfName;
        public TextView txtStatus;
        public TextView txtReplyLeftMobileNo;
        public TextView txtReplyRightMobileNo;

        public TextView txtReplyLeftMessage;
        public TextView txtReplyRightMessage;


        public TextView txtReplyRightStatus;
        public TextView txtReplyLeftStatus;

        public LinearLayout ll_audio;
        public LinearLayout ll_left_audio;
        public LinearLayout ll_pdf;
        public LinearLayout ll_left_pdf;
        public ImageView ivPlay;
        public ImageView ivLeftPlay;

        public DownloadButtonProgress1 btnProgressAudio;
        public DownloadButtonProgress1 btnProgressAudioLeft;

        /**
         * The views are looked up once per holder. The anonymous listeners below read holder
         * fields such as play, media_seekbar or btnProgressImage directly, so those fields must be
         * assigned before any listener can run.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            ivPlay = (ImageView) itemView.findViewById(R.id.ivPlay);
            btnProgressAudio = (DownloadButtonProgress1) itemView.findViewById(R.id.download_progress_audio);
            btnProgressImageLeft = (DownloadButtonProgress) itemView.findViewById(R.id.button_progress_1);
            btnProgressImage = (DownloadButtonProgress) itemView.findViewById(R.id.button_progress_2);

            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ProgressBar prg = (ProgressBar) itemView.findViewById(R.id.prg);
            ivWaiting = (ImageView) itemView.findViewById(R.id.ivWaiting);

            cvLeft = (RelativeLayout) itemView.findViewById(R.id.cvLeft);
            cvRight = (RelativeLayout) itemView.findViewById(R.id.cvRight);

            tvLeftMobile = (TextView) itemView.findViewById(R.id.tvLeftMobile);
            tvLeftDetail = (TextView) itemView.findViewById(R.id.tvLeftDetail);
            tvLeftTime = (TextView) itemView.findViewById(R.id.tvLeftTime);

            tvRightMobile = (TextView) itemView.findViewById(R.id.tvRightMobile);
            tvRightDetail = (TextView) itemView.findViewById(R.id.tvRightDetail);
            tvRightTime = (TextView) itemView.findViewById(R.id.tvRightTime);


            tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
            llItem = (LinearLayout) itemView.findViewById(R.id.llItem);

            llText = (LinearLayout) itemView.findViewById(R.id.llText);

            ll_audio = (LinearLayout) itemView.findViewById(R.id.ll_audio);

            llImage = (RelativeLayout) itemView.findViewById(R.id.llImage);

            //LEFT
            llLeftImage = (RelativeLayout) itemView.findViewById(R.id.llLeftImage);
            ivLeftImage = (ImageView) itemView.findViewById(R.id.ivLeftImage);
            ivLeftPlay = (ImageView) itemView.findViewById(R.id.ivLeftPlay);
            ll_left_audio = (LinearLayout) itemView.findViewById(R.id.ll_left_audio);
            llLeftText = (LinearLayout) itemView.findViewById(R.id.llLeftText);


            play = itemView.findViewById(R.id.play);
            pause = itemView.findViewById(R.id.pause);
            media_seekbar = (SeekBar) itemView.findViewById(R.id.media_seekbar);
            run_time = (TextView) itemView.findViewById(R.id.run_time);
            total_time = (TextView) itemView.findViewById(R.id.total_time);
            btnProgressAudioLeft = (DownloadButtonProgress1) itemView.findViewById(R.id.btn_progress_audio_left);

            iv_play_media_left = itemView.findViewById(R.id.iv_play_media_left);
            iv_pause_media_left = itemView.findViewById(R.id.iv_pause_media_left);
            seekBarLeft = (SeekBar) itemView.findViewById(R.id.seekbar_left);
            txt_run_time_left = (TextView) itemView.findViewById(R.id.txt_run_time_left);
            txt_total_time_left = (TextView) itemView.findViewById(R.id.txt_total_time_left);


            ll_pdf = (LinearLayout) itemView.findViewById(R.id.ll_pdf);
            txtPdfName = (TextView) itemView.findViewById(R.id.txt_pdf_name);

            ll_left_pdf = (LinearLayout) itemView.findViewById(R.id.ll_left_pdf);
            txtLeftPdfName = (TextView) itemView.findViewById(R.id.txt_left_pdf_name);

            txtStatus = (TextView) itemView.findViewById(R.id.txt_left_status);

            RelativeLayout rlBackground = (RelativeLayout) itemView.findViewById(R.id.rl_background);
            LinearLayout llForeground = (LinearLayout) itemView.findViewById(R.id.ll_forground);

            rlReplyRight = (RelativeLayout) itemView.findViewById(R.id.rl_reply_right);
            txtReplyRightMessage = (TextView) itemView.findViewById(R.id.txt_reply_right_message);
            txtReplyRightMobileNo = (TextView) itemView.findViewById(R.id.txt_reply_right_mobile_no);
            txtReplyRightStatus = (TextView) itemView.findViewById(R.id.txt_reply_right_status);
            iv_right = (ImageView) itemView.findViewById(R.id.iv_right);

            rlReplyLeft = (RelativeLayout) itemView.findViewById(R.id.rl_reply_left);
            txtReplyLeftMessage = (TextView) itemView.findViewById(R.id.txt_reply_left_message);
            txtReplyLeftMobileNo = (TextView) itemView.findViewById(R.id.txt_reply_left_mobile_no);
            txtReplyLeftStatus = (TextView) itemView.findViewById(R.id.txt_reply_left_status);
            iv_left = (ImageView) itemView.findViewById(R.id.iv_left);

            ivRightIcon = (ImageView) itemView.findViewById(R.id.iv_right_icon);
            ivLeftIcon = (ImageView) itemView.findViewById(R.id.iv_left_icon);

            // Both reply quotes hand only the row position to the listener, which decides what to
            // open for the quoted message.
            rlReplyLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActionListener) actionListener).onReplyClick(getAdapterPosition());
                }
            });

            // Same handler as the left quote, for the right bubble's quoted reply.
            rlReplyRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CommentActionListener) actionListener).onReplyClick(getAdapterPosition());
                }
            });

            // The view is disabled before the listener runs, so a quick second tap cannot send a
            // second onMediaClick for the same press.
            ivLeftPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    ((CommentActionListener) actionListener).onMediaClick(v, getAdapterPosition());
                }
            });

            // Disabled first for the same reason as ivLeftPlay. The tap then produces two events:
            // onMediaClick, followed by the onItemClick that onCommentTapped sends.
            ivLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    ((CommentActionListener) actionListener).onMediaClick(v, getAdapterPosition());
                    onCommentTapped(getAdapterPosition());

                }
            });

            // Acts only while btnProgressImage reports state 1. In any other state a tap on the
            // right image does nothing. In state 1 it sends onMediaClick and then the plain tap
            // through onCommentTapped.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnProgressImage.getCurrState() == 1) {
                        Log.e("load", "" + btnProgressImage.getCurrState());

                        ((CommentActionListener) actionListener).onMediaClick(v, getAdapterPosition());
                        onCommentTapped(getAdapterPosition());
                    }

                }
            });

            // Uses the same state-1 guard as ivImage, but sends only onMediaClick and no item tap.
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnProgressImage.getCurrState() == 1) {
                        Log.e("load", "" + btnProgressImage.getCurrState());
                        ((CommentActionListener) actionListener).onMediaClick(v, getAdapterPosition());
                    }

                }
            });

            // Plays this row's voice note from the local audio directory, using only the file-name
            // part of subtitle. For example, subtitle "files/7/voice.m4a" gives finalFile
            // "voice.m4a". If that file is not on disk, the press does nothing.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DetailRecord modelComment = comments.get(getAdapterPosition());
                    String dFilePath = modelComment.subtitle;
                    Log.e("dFilePath", "" + dFilePath);
                    String finalFile = "";
                    if (!dFilePath.isEmpty()) {
                        // When subtitle has no slash, lastIndexOf returns -1 and substring(0)
                        // keeps the whole string.
                        finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                    }
                    // The directory string is joined to the name with no separator, so
                    // getAudioDirectory() must end in one for this path to match the files
                    // writeAudioToDisk saves.
                    File mediaFile = new File(AppUtils.getAudioDirectory() + finalFile);
                    if (mediaFile.exists()) {
                        String path = mediaFile.getAbsolutePath();
                        Log.e("position", "" + getAdapterPosition());
                        Log.e("path", "" + path);
                        try {
                            // If the shared player is still playing, the controls of the row that
                            // started it are reset to the play button, progress 0 and "00:00", and
                            // the player is released before this row starts.
                            if (AudioWife.getInstance().mediaPlayer != null && AudioWife.getInstance().mediaPlayer.isPlaying()) {
                                currentPlayButton.setVisibility(View.VISIBLE);
                                currentPauseButton.setVisibility(View.GONE);
                                currentSeekBar.setProgress(0);
                                currentRunTime.setText("00:00");
                                AudioWife.getInstance().release();
                            }

                            // The player is re-initialized only when a different row is played or
                            // on this handler's first press. Pressing play again on a paused row
                            // skips init, so play() resumes from the paused point.
                            if (currentAudioPosition != getAdapterPosition() || leftAudioNeedsReset) {
                                // Null-checked because no row may have started the player yet,
                                // leaving both current* views unset.
                                if (currentSeekBar != null && currentRunTime != null) {
                                    currentSeekBar.setProgress(0);
                                    currentRunTime.setText("00:00");
                                }
                                leftAudioNeedsReset = false;
                                AudioWife player = AudioWife.getInstance();
                                // The player is tied to this row's seek bar and time views.
                                // Progress shows only here until another row re-initializes it.
                                player.init(v.getContext(), Uri.fromFile(new File(path)));
                                player.setSeekBar(media_seekbar);
                                player.setRuntimeView(run_time);
                                player.setTotalTimeView(total_time);
                            }

                            AudioWife.getInstance().play();

                            // Set after play() on every press, replacing whatever completion
                            // listener the previous row had installed.
                            AudioWife.getInstance().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    // When playback finishes, the seek bar and both time displays
                                    // return to 0 and this row's play button comes back.
                                    // fireCompletion is then called with the finished player.
                                    AudioWife.getInstance().seekBar.setProgress(0);
                                    AudioWife.getInstance().updatePlayTime(0);
                                    AudioWife.getInstance().updateRuntime(0);

                                    play.setVisibility(View.VISIBLE);
                                    pause.setVisibility(View.GONE);
                                    AudioWife.getInstance().fireCompletion(mp);

                                }
                            });

                            // Remembered so that the next start from any row can reset these
                            // controls back to the stopped look.
                            currentPlayButton = play;
                            currentPauseButton = pause;

                            currentSeekBar = media_seekbar;
                            currentRunTime = run_time;

                            play.setVisibility(View.GONE);
                            pause.setVisibility(View.VISIBLE);
                            // Recorded last, so the position check on the next press compares
                            // against this row.
                            currentAudioPosition = getAdapterPosition();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            // Pauses without releasing, so the player keeps its file and a later play on the same
            // row resumes there. The current* views are pointed at this row so that another row's
            // play resets it.
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AudioWife player = AudioWife.getInstance();
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    // Guarded because the player may never have been initialized, or may already
                    // have stopped, when pause is shown.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        player.mediaPlayer.pause();
                    }

                    Log.e("Pause", "Audio");
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);

                    currentSeekBar = media_seekbar;
                    currentRunTime = run_time;
                }
            });

            // Left-bubble counterpart of the play handler. It binds seekBarLeft and the left time
            // views, checks rightAudioNeedsReset, and its completion listener does not call
            // fireCompletion.
            iv_play_media_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DetailRecord modelComment = comments.get(getAdapterPosition());

                    String dFilePath = modelComment.subtitle;
                    Log.e("dFilePath", "" + dFilePath);
                    String finalFile = "";
                    if (!dFilePath.isEmpty()) {
                        finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                    }
                    File mediaFile = new File(AppUtils.getAudioDirectory() + finalFile);
                    if (mediaFile.exists()) {
                        String path = mediaFile.getAbsolutePath();
                        Log.e("position", "" + getAdapterPosition());
                        Log.e("path", "" + path);
                        try {
                            if (AudioWife.getInstance().mediaPlayer != null && AudioWife.getInstance().mediaPlayer.isPlaying()) {
                                currentPlayButton.setVisibility(View.VISIBLE);
                                currentPauseButton.setVisibility(View.GONE);
                                // Here the player is released before the old row's controls are
                                // reset, the reverse of the right handler's order. Both end in the
                                // same state.
                                AudioWife.getInstance().release();
                                currentSeekBar.setProgress(0);
                                currentRunTime.setText("00:00");
                            }

                            // Same decision as the right handler: the player is re-initialized
                            // only for a different row or on the first press of this control.
                            if (currentAudioPosition != getAdapterPosition() || rightAudioNeedsReset) {
                                if (currentSeekBar != null && currentRunTime != null) {
                                    currentSeekBar.setProgress(0);
                                    currentRunTime.setText("00:00");
                                }
                                rightAudioNeedsReset = false;
                                AudioWife player = AudioWife.getInstance();
                                player.init(v.getContext(), Uri.fromFile(new File(path)));
                                player.setSeekBar(seekBarLeft);
                                player.setRuntimeView(txt_run_time_left);
                                player.setTotalTimeView(txt_total_time_left);
                            }

                            AudioWife.getInstance().play();
                            // Replaces the completion listener on every press. On completion it
                            // rewinds the displays and restores the left play button.
                            AudioWife.getInstance().mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {

                                    AudioWife.getInstance().seekBar.setProgress(0);
                                    AudioWife.getInstance().updatePlayTime(0);
                                    AudioWife.getInstance().updateRuntime(0);

                                    iv_play_media_left.setVisibility(View.VISIBLE);
                                    iv_pause_media_left.setVisibility(View.GONE);
                                }
                            });

                            currentPlayButton = iv_play_media_left;
                            currentPauseButton = iv_pause_media_left;

                            currentSeekBar = seekBarLeft;
                            currentRunTime = txt_run_time_left;
                            // Saved before the buttons swap, so even if a view update below
                            // failed, the next press would still compare against this row.
                            currentAudioPosition = getAdapterPosition();

                            iv_play_media_left.setVisibility(View.GONE);
                            iv_pause_media_left.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // Left-bubble pause. It keeps the player loaded and points currentSeekBar and
            // currentRunTime at the left controls.
            iv_pause_media_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AudioWife player = AudioWife.getInstance();
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        player.mediaPlayer.pause();
                    }

                    Log.e("Pause", "Audio");
                    iv_pause_media_left.setVisibility(View.GONE);
                    iv_play_media_left.setVisibility(View.VISIBLE);

                    currentSeekBar = seekBarLeft;
                    currentRunTime = txt_run_time_left;
                }
            });

            // Starts downloading a left-bubble voice note. It runs only when reference is
            // non-empty, meaning the row has an attachment. The path comes from subtitle, or from
            // the local file when subtitle is empty, so comment.file must be non-null in that
            // case.
            btnProgressAudioLeft.addButtonClickListener(new DownloadButtonProgress1.ButtonClickListener() {
                @Override
                public void onIdleClick(View view) {

                    final DetailRecord comment = comments.get(getAdapterPosition());

                    Log.e("position", "" + getAdapterPosition());
                    Log.e("click video button", "");
                    if (!comment.reference.isEmpty()) {
                        String dFilePath = "";
                        String finalFile = "";
                        if (!comment.subtitle.isEmpty()) {
                            dFilePath = comment.subtitle;
                            finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                        } else {
                            dFilePath = comment.file.getAbsolutePath();
                            finalFile = comment.file.getName();

                        }

                        // The MIME type comes from the file Uri first, and falls back to a guess
                        // from the name when that returns null.
                        String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(dFilePath)));
                        if (mimeType == null)
                            mimeType = AppUtils.getMimeTypeFromName(finalFile);

                        Log.e("mimeType", "" + mimeType);

                        // The button is put in progress with a maximum of 100, which matches the 0
                        // to 100 percentage that writeAudioToDisk reports.
                        btnProgressAudioLeft.setInProgress();
                        btnProgressAudioLeft.setMaxProgress(100);
                        // iv_play_media_left is passed so that it becomes visible as soon as the
                        // file has been written.
                        downloadAudioMedia(comment, mimeType, btnProgressAudioLeft, iv_play_media_left);


                    }
                }

                @Override
                public void onCancelClick(View view) {
                    btnProgressImageLeft.setIdle();
                }

                @Override
                public void onFinishClick(View view) {
                }
            });


            // Right-bubble twin of the left audio download button. It reveals the right play
            // control when the write succeeds.
            btnProgressAudio.addButtonClickListener(new DownloadButtonProgress1.ButtonClickListener() {
                @Override
                public void onIdleClick(View view) {

                    final DetailRecord comment = comments.get(getAdapterPosition());

                    Log.e("position", "" + getAdapterPosition());
                    Log.e("click video button", "");
                    if (!comment.reference.isEmpty()) {
                        String dFilePath = "";
                        String finalFile = "";
                        if (!comment.subtitle.isEmpty()) {
                            dFilePath = comment.subtitle;
                            finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                        } else {
                            dFilePath = comment.file.getAbsolutePath();
                            finalFile = comment.file.getName();

                        }

                        String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(dFilePath)));
                        if (mimeType == null)
                            mimeType = AppUtils.getMimeTypeFromName(finalFile);

                        Log.e("mimeType", "" + mimeType);

                        btnProgressAudio.setInProgress();
                        btnProgressAudio.setMaxProgress(100);
                        // play is shown on success only because downloadAudioMedia checks for
                        // "video" or "audio" in mimeType, which holds for a voice note.
                        downloadAudioMedia(comment, mimeType, btnProgressAudio, play);


                    }
                }

                @Override
                public void onCancelClick(View view) {
                    btnProgressImageLeft.setIdle();
                }

                @Override
                public void onFinishClick(View view) {
                }
            });


            // Downloads a left-bubble image, video or PDF. Video passes ivLeftPlay so the play
            // overlay appears after the write. Image and PDF pass null, which is fine because
            // downloadMedia only touches playImage for video or audio types.
            btnProgressImageLeft.addButtonClickListener(new DownloadButtonProgress.ButtonClickListener() {
                @Override
                public void onIdleClick(View view) {

                    final DetailRecord comment = comments.get(getAdapterPosition());

                    Log.e("click video button", "");

                    if (!comment.reference.isEmpty()) {
                        String dFilePath = "";
                        String finalFile = "";
                        if (!comment.subtitle.isEmpty()) {
                            dFilePath = comment.subtitle;
                            finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                        } else {
                            dFilePath = comment.file.getAbsolutePath();
                            finalFile = comment.file.getName();

                        }

                        String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(dFilePath)));
                        if (mimeType == null)
                            mimeType = AppUtils.getMimeTypeFromName(finalFile);

                        Log.e("btnProgressImageLeft", "mimeType" + mimeType);

                        btnProgressImageLeft.setInProgress();
                        btnProgressImageLeft.setMaxProgress(100);

                        // Types other than video, image or pdf start no download, even though the
                        // button has already been switched to in-progress.
                        if (mimeType.contains("video")) {

                            downloadMedia(comment, mimeType, btnProgressImageLeft, ivLeftPlay);


                        } else if (mimeType.contains("image") || mimeType.contains("pdf")) {

                            downloadMedia(comment, mimeType, btnProgressImageLeft, null);

                        }

                    }
                }

                @Override
                public void onCancelClick(View view) {
                    btnProgressImageLeft.setIdle();
                }

                @Override
                public void onFinishClick(View view) {
                }
            });


            // Right-bubble twin of btnProgressImageLeft. On a successful video download it reveals
            // ivPlay.
            btnProgressImage.addButtonClickListener(new DownloadButtonProgress.ButtonClickListener() {
                @Override
                public void onIdleClick(View view) {

                    final DetailRecord comment = comments.get(getAdapterPosition());

                    if (!comment.reference.isEmpty()) {
                        String dFilePath = "";
                        String finalFile = "";
                        if (!comment.subtitle.isEmpty()) {
                            dFilePath = comment.subtitle;
                            finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                        } else {
                            dFilePath = comment.file.getAbsolutePath();
                            finalFile = comment.file.getName();

                        }

                        String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(dFilePath)));
                        if (mimeType == null)
                            mimeType = AppUtils.getMimeTypeFromName(finalFile);

                        Log.e("btnProgressImageLeft", "mimeType:-" + mimeType);

                        btnProgressImage.setInProgress();
                        btnProgressImage.setMaxProgress(100);

                        // The mimeType match is a substring test, so both "video/mp4" and any
                        // other video subtype take this branch.
                        if (mimeType.contains("video")) {

                            downloadMedia(comment, mimeType, btnProgressImage, ivPlay);


                        } else if (mimeType.contains("image") || mimeType.contains("pdf")) {

                            downloadMedia(comment, mimeType, btnProgressImage, null);

                        }

                    }
                }

                // Cancel only returns the button to idle. This listener holds no reference to the
                // running download call.
                @Override
                public void onCancelClick(View view) {
                    btnProgressImage.setIdle();

                }

                @Override
                public void onFinishClick(View view) {
                }
            });


            // A tap on the right bubble goes through onCommentTapped, which ends in onItemClick
            // for this position.
            cvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentTapped(getAdapterPosition());
                }
            });

            // Routed through handleLongPress with the right download button, so a transfer that is
            // still running (state 2) keeps the long press from reaching the listener. Returning
            // true stops a click from following.
            cvRight.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("downloadProgress", "" + btnProgressImage.getCurrState());
                    handleLongPress(v, getAdapterPosition(), btnProgressImage);
                    return true;
                }
            });

            // The right media area forwards a tap the same way as the bubble.
            llImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentTapped(getAdapterPosition());

                }
            });

            // Long-pressing the right image uses the same running-transfer check as the bubble.
            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("downloadProgress", "" + btnProgressImage.getCurrState());
                    handleLongPress(v, getAdapterPosition(), btnProgressImage);
                    return true;
                }
            });

            // The left media area forwards a tap the same way as the left bubble.
            llLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentTapped(getAdapterPosition());

                }
            });

            // Long-pressing the left image checks the left download button's state instead of the
            // right one's.
            ivLeftImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("downloadProgressLeft", "" + btnProgressImageLeft.getCurrState());
                    handleLongPress(v, getAdapterPosition(), btnProgressImageLeft);
                    return true;
                }
            });

            // A tap on the left bubble goes through onCommentTapped like the right bubble.
            cvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentTapped(getAdapterPosition());
                }
            });

            // Long press on the left bubble, guarded by the left download button's state.
            cvLeft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("downloadProgressLeft", "" + btnProgressImageLeft.getCurrState());
                    handleLongPress(v, getAdapterPosition(), btnProgressImageLeft);
                    return true;
                }
            });

        }

        /**
         * Reports the long press and plays haptic feedback. Returning true consumes the event, so
         * no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            ((CommentActionListener) actionListener).onItemLongClick(getAdapterPosition());
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        }

    }

    /**
     * Receives every tap, reply, media and long-press event from the holders and from
     * onCommentTapped and handleLongPress.
     */
    public CommentActionListener actionListener;

    /**
     * The holder most recently bound. Bind fills it through this field, and the upload success
     * callbacks change ivPlay, play or txtPdfName on whichever holder it refers to when the
     * response arrives.
     */
    public CommentViewHolder currentHolder;

    // the last upload started for each record, so a rebind does not post the record again
    public final Map<DetailRecord, ApiPostService> pendingUploads = new HashMap<>();

    /**
     * Play and pause controls of the row that started playback last. They are set back to the play
     * look when another row starts.
     */
    public View currentPlayButton;
    public View currentPauseButton;

    /**
     * Seek bar and running-time view of the row last played or paused. They are reset to 0 and
     * "00:00" when another row starts.
     */
    public SeekBar currentSeekBar;
    public TextView currentRunTime;

    /**
     * Adapter position of the row whose file the shared player last loaded. It starts at 0.
     */
    public int currentAudioPosition;

    /**
     * Sets the shared static context, activity and a fresh empty comment list, creates the
     * text-comment client, and starts with no selected positions.
     */
    public CommentsAdapter(Context context, Activity activity, CommentActionListener actionListener) {
        new ArrayList<>();
        commentRepository = new ApiClient();
        CommentsAdapter.context = context;
        CommentsAdapter.activity = activity;
        CommentsAdapter.comments = new ArrayList<>();
        new ArrayList<>();
        new Handler();
        this.actionListener = actionListener;
        this.selectedPositions = new SparseBooleanArray();
    }

    /**
     * A null list counts as empty. Any exception while reading the size also gives 0.
     */
    @Override
    public int getItemCount() {
        try {
            return comments != null ? comments.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the last position can be the footer, and only while showLoadingFooter is set. For
     * example, with 10 entries and the flag on, position 9 is type 1 and 0 to 8 are type 0. With
     * an empty list, size - 1 is -1, which no position equals.
     */
    @Override
    public int getItemViewType(int position) {

        try {

            return (position == comments.size() - 1 && showLoadingFooter) ? 1 : 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Rebuilds a comment row from its record alone: it resets the content blocks, shows the bubble
     * for the sender, fills the text, media, send and download state, draws the reply quote, and
     * sets the selection highlight. Everything runs inside one try, so a failure in any step
     * leaves the row as far as it got.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        try {
            // The cast happens before the type check. holder is kept as a final local for the
            // listeners, because currentHolder is overwritten by every later bind.
            final CommentViewHolder holder = ((CommentViewHolder) vh);

            Log.e("position", AppUtils.highlightPosition + "");

            // The highlighted row gets a tinted background for 1000 ms. Setting highlightPosition
            // back to -1 afterwards stops later binds of that position from highlighting it again.
            if (AppUtils.highlightPosition == position) {
                try {
                    holder.llItem.setBackgroundColor(context.getResources().getColor(R.color.black_trnas1));

                    holder.llItem.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                holder.llItem.setBackgroundColor(Color.TRANSPARENT);
                                AppUtils.highlightPosition = -1;
                            } catch (Exception e) {
                                Log.e("e1...", "" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("e..", e.getMessage() + "");
                }

            }

            // Fetched before the view type is checked. For the footer this is the empty
            // placeholder record.
            final DetailRecord comment = comments.get(position);
            switch (getItemViewType(position)) {
                case 0:
                    // Every currentHolder reference below targets this row until the next bind
                    // replaces it.
                    currentHolder = (CommentViewHolder) vh;

                    // Holders are recycled, so every content block is hidden first, and the tap
                    // listeners of the previous item are dropped. Each branch below then shows
                    // only what its item needs.
                    currentHolder.itemView.setOnClickListener(null);
                    // Removes the upload listener that the previous bind added, so a recycled
                    // holder's right button no longer restarts an upload for the record it showed
                    // before.
                    currentHolder.btnProgressImage.clickListeners.remove(currentHolder.uploadListener);
                    currentHolder.llText.setVisibility(View.GONE);
                    currentHolder.ll_audio.setVisibility(View.GONE);
                    currentHolder.llImage.setVisibility(View.GONE);
                    currentHolder.llLeftText.setVisibility(View.GONE);
                    currentHolder.ll_left_audio.setVisibility(View.GONE);
                    currentHolder.llLeftImage.setVisibility(View.GONE);
                    currentHolder.ivPlay.setVisibility(View.GONE);
                    currentHolder.tvHeader.setVisibility(View.GONE);
                    currentHolder.ll_pdf.setVisibility(View.GONE);


                    // A non-empty title is shown as a day header. It is replaced by "Today" or
                    // "Yesterday" only when the whole title equals that day's dd-MM-yy text.
                    if (!comment.getTitle().isEmpty()) {
                        currentHolder.tvHeader.setVisibility(View.VISIBLE);
                        currentHolder.tvHeader.setText(comment.getTitle());


                        try {
                            // Today's text is built as dd-MM-yy, for example "05-03-24"-style
                            // two-digit day, month and year, and compared with the whole title.
                            long date = System.currentTimeMillis();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.US);
                            String dateString = sdf.format(new Date(date));


                            Calendar cal = Calendar.getInstance();
                            // Subtracting one DAY_OF_YEAR through Calendar rolls back across month
                            // and year boundaries, so the first of a month still yields the last
                            // day of the previous month.
                            cal.add(Calendar.DAY_OF_YEAR, -1);
                            Date oneDayBefore = cal.getTime(); // one day in the past
                            SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yy");
                            String dateStringsecond = format2.format(oneDayBefore);


                            if (dateString.equals(comment.getTitle())) {
                                currentHolder.tvHeader.setText("Today");
                            } else {
                                if (dateStringsecond.equals(comment.getTitle())) {
                                    currentHolder.tvHeader.setText("Yesterday");
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Hidden by default. Only the right-bubble branches show the send-state icon.
                    currentHolder.ivWaiting.setVisibility(View.GONE);

                    // country "1" selects the right bubble. Any other value, including an empty
                    // string, falls to the left bubble.
                    if (comment.getCountry().equals("1")) {
                        currentHolder.cvRight.setVisibility(View.VISIBLE);
                        currentHolder.cvLeft.setVisibility(View.GONE);
                        currentHolder.tvRightDetail.setText(comment.getAddress());

                        // Text-only row, with an empty reference. ivWaiting shows the send state:
                        // "true" a clock, "error" a warning with tap-to-resend, "false" a tick.
                        // Any other phone value leaves the previous drawable in place.
                        if (comment.getReference().isEmpty()) {
                            currentHolder.llText.setVisibility(View.VISIBLE);
                            currentHolder.ll_audio.setVisibility(View.GONE);
                            AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 15, 0);
                            currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                            currentHolder.tvRightMobile.setText(comment.getVendor());
                            currentHolder.tvRightTime.setText(comment.getTime());

                            if (comment.getPhone().equals("true")) {
                                currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                            } else if (comment.getPhone().equals("error")) {

                                currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));

                                // The retry tap resends the same record through submitComment,
                                // which disables the row until the response arrives.
                                currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitComment(comment, holder.ivWaiting, holder.itemView);
                                    }
                                });
                            } else if (comment.getPhone().equals("false")) {
                                currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                            }
                        } else if (!comment.getReference().isEmpty()) {
                            // An unsent record has an empty subtitle, so its name and path come
                            // from the local file object, which must then be non-null.
                            String dFilePath = "";
                            String finalFile = "";
                            if (!comment.getSubtitle().isEmpty()) {
                                dFilePath = comment.getSubtitle();
                                finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                            } else {
                                dFilePath = comment.getFile().getAbsolutePath();
                                finalFile = comment.getFile().getName();

                            }

                            // The MIME type is read from the file Uri first. When that gives null,
                            // it is guessed from finalFile's name.
                            String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(dFilePath)));

                            if (mimeType == null)
                                mimeType = AppUtils.getMimeTypeFromName(finalFile);

                            // Image row. The caption area appears only when address holds text.
                            if (mimeType.contains("image")) {

                                if (!comment.getAddress().isEmpty()) {
                                    currentHolder.llText.setVisibility(View.VISIBLE);
                                    currentHolder.tvRightDetail.setText(comment.getAddress());
                                } else {
                                    currentHolder.llText.setVisibility(View.GONE);
                                }

                                currentHolder.ll_audio.setVisibility(View.GONE);
                                currentHolder.llImage.setVisibility(View.VISIBLE);
                                currentHolder.ll_pdf.setVisibility(View.GONE);
                                currentHolder.btnProgressImage.setVisibility(View.GONE);

                                currentHolder.tvRightMobile.setText(comment.getVendor());
                                currentHolder.tvRightTime.setText(comment.getTime());

                                // subtitle is the default image source. fax replaces it when
                                // non-empty and containing ".jpg".
                                String loadImageUrl = comment.getSubtitle();

                                if (!comment.getFax().isEmpty() && comment.getFax().contains(".jpg"))
                                    loadImageUrl = comment.getFax();


                                ImageLoader.loadImage(context, loadImageUrl, currentHolder.ivImage);

                                // Where a downloaded copy would live. The download button stays
                                // hidden when this file exists or when the record's own file
                                // exists.
                                File imageFile = new File(AppUtils.getImageDirectory() + finalFile);


                                if (imageFile.exists() || (comment.getFile() != null && comment.getFile().exists())) {
                                    currentHolder.btnProgressImage.setVisibility(View.GONE);
                                } else {
                                    // When neither copy is on disk: an empty note shows an idle
                                    // download button, and "finish" means the saved copy has since
                                    // vanished, so note is reset and the button offered again.
                                    // "progress" leaves the button as it was.
                                    if (comment.getNote().isEmpty()) {
                                        currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                        currentHolder.btnProgressImage.setIdle();
                                    } else if (comment.getNote().equals("finish")) {
                                        if (!imageFile.exists()) {
                                            comment.setNote("");
                                            currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressImage.setIdle();
                                        }
                                    }
                                }

                                // An empty subtitle means the server has no copy yet, so the row
                                // shows send state instead of a plain tick.
                                if (comment.getSubtitle().isEmpty()) {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);

                                    if (comment.getPhone().equals("true")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                                        currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                        // A one-element array lets the anonymous button listener
                                        // replace the service after a retry and cancel the newest
                                        // one, since captured locals must be effectively final.
                                        final ApiPostService[] service = new ApiPostService[1];

                                        // The upload starts from inside bind when an unsent item
                                        // (empty subtitle) has phone "true" and no upload of it
                                        // is running. phone turns "false" on success and "error"
                                        // on failure.
                                        service[0] = pendingUploads.containsKey(comment) ? pendingUploads.get(comment) : uploadCommentMedia(currentHolder, comment, comment.getAddress(), comment.getFile(), comment.getThumbnail(), currentHolder.btnProgressImage, currentHolder.ivWaiting, "");
                                        // The local file is shown because there is no server URL
                                        // to load yet.
                                        ImageLoader.loadImage(context, comment.getFile(), currentHolder.ivImage);

                                        // In progress immediately, whether the upload was just
                                        // started or found in pendingUploads.
                                        currentHolder.btnProgressImage.setInProgress();

                                        // The listener is saved in uploadListener so that the next
                                        // bind of this holder can remove it before adding its own.
                                        currentHolder.btnProgressImage.addButtonClickListener(currentHolder.uploadListener = new DownloadButtonProgress.ButtonClickListener() {
                                            @Override
                                            public void onIdleClick(View view) {
                                                holder.btnProgressImage.setInProgress();
                                                // A retry from this button sends an empty cdetail,
                                                // unlike the first upload from bind, which sends the
                                                // address.
                                                service[0] = uploadCommentMedia(holder, comment, "", comment.file, comment.thumbnail, holder.btnProgressImage, holder.ivWaiting, "");

                                            }


                                            @Override
                                            public void onCancelClick(View view) {
                                                // Returns the button to idle and cancels the service
                                                // most recently stored in the array.
                                                holder.btnProgressImage.setIdle();
                                                service[0].cancel();
                                            }

                                            @Override
                                            public void onFinishClick(View view) {

                                            }
                                        });
                                    } else if (comment.getPhone().equals("error")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                                    } else if (comment.getPhone().equals("false")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                    }

                                    // While phone is "error", a tap on the row uploads again. In
                                    // other states the tap is ignored.
                                    currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (comment.phone.equals("error")) {
                                                uploadCommentMedia(holder, comment, "", comment.file, comment.thumbnail, holder.btnProgressImage, holder.ivWaiting, "");
                                            }
                                        }
                                    });
                                } else {
                                    // subtitle is set, so the server has the file and the row
                                    // shows a tick.
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                                    currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                }
                            } else if (mimeType.contains("video")) {
                                // Video row. The caption again depends on address, and the play
                                // overlay starts hidden until a local copy is confirmed.
                                if (!comment.getAddress().isEmpty()) {
                                    currentHolder.llText.setVisibility(View.VISIBLE);
                                    currentHolder.tvRightDetail.setText(comment.getAddress());
                                    Log.e("message...", comment.getAddress() + "");
                                } else {
                                    currentHolder.llText.setVisibility(View.GONE);
                                }

                                currentHolder.ll_audio.setVisibility(View.GONE);
                                currentHolder.btnProgressImage.setVisibility(View.GONE);
                                currentHolder.llImage.setVisibility(View.VISIBLE);
                                currentHolder.ll_pdf.setVisibility(View.GONE);
                                currentHolder.ivPlay.setVisibility(View.GONE);

                                String loadImageUrl = "";

                                // Unlike the image branch, any non-empty fax is used as the
                                // preview, not only one containing ".jpg".
                                if (!comment.getFax().isEmpty())
                                    loadImageUrl = comment.getFax();
                                else
                                    loadImageUrl = comment.getSubtitle();


                                ImageLoader.loadImage(context, loadImageUrl, currentHolder.ivImage);

                                currentHolder.tvRightMobile.setText(comment.getVendor());
                                currentHolder.tvRightTime.setText(comment.getTime());

                                // A copy in the video directory, or the record's own file, shows
                                // the play overlay instead of the download button.
                                File imageFile = new File(AppUtils.getVideoDirectory() + finalFile);
                                if (imageFile.exists()) {
                                    currentHolder.btnProgressImage.setVisibility(View.GONE);
                                    currentHolder.ivPlay.setVisibility(View.VISIBLE);
                                } else {
                                    if (comment.getFile() != null && comment.getFile().exists()) {
                                        currentHolder.btnProgressImage.setVisibility(View.GONE);
                                        currentHolder.ivPlay.setVisibility(View.VISIBLE);
                                    } else {
                                        if (comment.getNote().isEmpty()) {
                                            currentHolder.ivPlay.setVisibility(View.GONE);
                                            currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressImage.setIdle();
                                        } else if (comment.getNote().equals("finish")) {
                                            if (!imageFile.exists()) {
                                                comment.setNote("");
                                                currentHolder.ivPlay.setVisibility(View.GONE);
                                                currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                                currentHolder.btnProgressImage.setIdle();
                                            }
                                        }
                                    }
                                }

                                if (comment.getSubtitle().isEmpty()) {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);

                                    if (comment.getPhone().equals("true")) {
                                        // While the upload is pending, the play overlay stays
                                        // hidden even though a local file exists.
                                        currentHolder.ivPlay.setVisibility(View.GONE);
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));

                                        final ApiPostService[] service = new ApiPostService[1];

                                        service[0] = pendingUploads.containsKey(comment) ? pendingUploads.get(comment) : uploadCommentMedia(currentHolder, comment, comment.getAddress(), comment.getFile(), comment.getThumbnail(), currentHolder.btnProgressImage, currentHolder.ivWaiting, "");
                                        // The preview comes from the local thumbnail file, since
                                        // the server has no thumbnail yet.
                                        ImageLoader.loadImage(context, comment.getThumbnail(), currentHolder.ivImage);

                                        currentHolder.btnProgressImage.setInProgress();

                                        currentHolder.btnProgressImage.addButtonClickListener(currentHolder.uploadListener = new DownloadButtonProgress.ButtonClickListener() {
                                            @Override
                                            public void onIdleClick(View view) {
                                                holder.btnProgressImage.setInProgress();
                                                // A retry of a video sends address as cdetail, the
                                                // same as the first upload from bind.
                                                service[0] = uploadCommentMedia(holder, comment, comment.address, comment.file, comment.thumbnail, holder.btnProgressImage, holder.ivWaiting, "");

                                            }


                                            @Override
                                            public void onCancelClick(View view) {
                                                holder.btnProgressImageLeft.setIdle();
                                                service[0].cancel();
                                            }

                                            @Override
                                            public void onFinishClick(View view) {

                                            }
                                        });

                                    } else if (comment.getPhone().equals("error")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                                    } else if (comment.getPhone().equals("false")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                        // A sent video with an empty subtitle still gets its play
                                        // overlay.
                                        currentHolder.ivPlay.setVisibility(View.VISIBLE);
                                    }

                                    currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (comment.phone.equals("error")) {
                                                uploadCommentMedia(holder, comment, comment.address, comment.file, comment.thumbnail, holder.btnProgressImage, holder.ivWaiting, "");
                                            }
                                        }
                                    });
                                } else {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                                    currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                }
                            } else if (mimeType.contains("audio")) {
                                // Voice-note row in the right bubble. The play control starts
                                // hidden and is shown by the checks below.
                                currentHolder.llText.setVisibility(View.GONE);
                                currentHolder.llImage.setVisibility(View.GONE);

                                currentHolder.btnProgressAudio.setVisibility(View.GONE);

                                currentHolder.ll_audio.setVisibility(View.VISIBLE);
                                currentHolder.ll_pdf.setVisibility(View.GONE);

                                currentHolder.play.setVisibility(View.GONE);

                                // An uploaded voice note shows play even before a local copy
                                // exists. The next check can still override this.
                                if (!comment.getSubtitle().isEmpty()) {
                                    currentHolder.btnProgressAudio.setVisibility(View.GONE);
                                    currentHolder.play.setVisibility(View.VISIBLE);
                                }

                                final File imageFile = new File(AppUtils.getAudioDirectory() + finalFile);
                                String path = "";
                                // Play is shown when the audio-directory copy exists or the record
                                // has any file object. That object's existence is not checked, and
                                // path is still the audio-directory path.
                                if (imageFile.exists() || comment.getFile() != null) {
                                    path = imageFile.getAbsolutePath();
                                    currentHolder.btnProgressAudio.setVisibility(View.GONE);
                                    currentHolder.play.setVisibility(View.VISIBLE);
                                } else {
                                    if (comment.getNote().isEmpty()) {
                                        currentHolder.play.setVisibility(View.GONE);
                                        currentHolder.btnProgressAudio.setVisibility(View.VISIBLE);
                                        currentHolder.btnProgressAudio.setIdle();
                                    } else if (comment.getNote().equals("finish")) {
                                        if (!imageFile.exists()) {
                                            comment.setNote("");
                                            currentHolder.play.setVisibility(View.GONE);
                                            currentHolder.btnProgressAudio.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressAudio.setIdle();
                                        }
                                    }
                                }

                                // A stored duration text in created is shown directly. Otherwise,
                                // unless another voice note is playing, the player object is
                                // handed this row's file and time views.
                                if (comment.getCreated() != null) {
                                    currentHolder.total_time.setText(comment.getCreated());
                                } else if (AudioWife.getInstance().mediaPlayer == null || !AudioWife.getInstance().mediaPlayer.isPlaying()) {
                                    try {
                                        AudioWife player = AudioWife.getInstance();
                                        // Runs only when no voice note is playing, so binding this
                                        // row never steals the player from a row that is playing.
                                        player.init(context, Uri.fromFile(new File(path)));
                                        player.setRuntimeView(currentHolder.run_time);
                                        player.setTotalTimeView(currentHolder.total_time);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                currentHolder.tvRightMobile.setText(comment.getVendor());
                                currentHolder.tvRightTime.setText(comment.getTime());

                                // For an unsent voice note, the player loads the local file so
                                // that total_time shows its length. Whatever text total_time holds
                                // afterwards is captured as runTimeText and sent as the dtime
                                // value.
                                if (comment.getSubtitle().isEmpty()) {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                                    AudioWife player = AudioWife.getInstance();
                                    player.init(context, Uri.fromFile(comment.getFile()));
                                    player.setRuntimeView(currentHolder.run_time);
                                    player.setTotalTimeView(currentHolder.total_time);
                                    final String runTimeText = currentHolder.total_time.getText().toString();
                                    if (comment.getPhone().equals("true")) {
                                        currentHolder.play.setVisibility(View.GONE);
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                                        // An upload starts only when none is recorded for this
                                        // record. The returned service is not kept, and no cancel
                                        // listener is added to the audio button.
                                        if (!pendingUploads.containsKey(comment))
                                            uploadCommentAudio(currentHolder, comment, "", comment.getFile(), null, currentHolder.btnProgressAudio, currentHolder.ivWaiting, runTimeText);
                                        currentHolder.btnProgressAudio.setInProgress();
                                    } else if (comment.getPhone().equals("error")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                                    } else if (comment.getPhone().equals("false")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                    }

                                    currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (comment.phone.equals("error")) {
                                                // Tap-to-retry resends with the same captured
                                                // duration text.
                                                uploadCommentAudio(holder, comment, "", comment.file, null, holder.btnProgressAudio, holder.ivWaiting, runTimeText);
                                            }
                                        }
                                    });
                                } else {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                                    currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                }

                            } else if (mimeType.contains("pdf")) {

                                // PDF row. It reuses the media area and shows the document name
                                // beside it.
                                currentHolder.llText.setVisibility(View.GONE);
                                currentHolder.llImage.setVisibility(View.VISIBLE);
                                currentHolder.btnProgressAudio.setVisibility(View.GONE);
                                currentHolder.ll_audio.setVisibility(View.GONE);
                                currentHolder.ll_pdf.setVisibility(View.VISIBLE);
                                currentHolder.play.setVisibility(View.GONE);

                                currentHolder.tvRightMobile.setText(comment.getVendor());
                                currentHolder.tvRightTime.setText(comment.getTime());

                                Object loadImageUrl;
                                // The local thumbnail file, when present, wins over fax. Either
                                // value is turned into a string before loading.
                                if (comment.getThumbnail() != null) {
                                    Log.e("loadImageUrl Pdf", "" + comment.getThumbnail());
                                    loadImageUrl = comment.getThumbnail();
                                } else {
                                    Log.e("loadImageUrl Pdf...", "" + comment.getFax());
                                    loadImageUrl = comment.getFax();
                                }
                                ImageLoader.loadImage(context, String.valueOf(loadImageUrl), currentHolder.ivImage);

                                // Downloaded PDFs are looked for in the document directory under
                                // the last path segment.
                                File imageFile = new File(AppUtils.getDocumentDirectory() + finalFile);
                                if (imageFile.exists() || (comment.getFile() != null && comment.getFile().exists())) {
                                    currentHolder.btnProgressImage.setVisibility(View.GONE);
                                } else {
                                    if (comment.getNote().isEmpty()) {
                                        currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                        currentHolder.btnProgressImage.setIdle();
                                    } else if (comment.getNote().equals("finish")) {
                                        if (!imageFile.exists()) {
                                            comment.setNote("");
                                            currentHolder.btnProgressImage.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressImage.setIdle();
                                        }
                                    }
                                }

                                // Shows finalFile, so a subtitle of "files/7/terms.pdf" displays
                                // "terms.pdf".
                                currentHolder.txtPdfName.setText(finalFile);

                                if (comment.getSubtitle().isEmpty()) {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                                    if (comment.getPhone().equals("true")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                                        currentHolder.btnProgressImage.setVisibility(View.VISIBLE);

                                        final ApiPostService[] service = new ApiPostService[1];
                                        // The PDF upload sends an empty cdetail, like the image
                                        // retry.
                                        service[0] = pendingUploads.containsKey(comment) ? pendingUploads.get(comment) : uploadCommentMedia(currentHolder, comment, "", comment.getFile(), comment.getThumbnail(), currentHolder.btnProgressImage, currentHolder.ivWaiting, "");
                                        ImageLoader.loadImage(context, comment.getThumbnail(), currentHolder.ivImage);

                                        currentHolder.btnProgressImage.setInProgress();

                                        currentHolder.btnProgressImage.addButtonClickListener(currentHolder.uploadListener = new DownloadButtonProgress.ButtonClickListener() {
                                            @Override
                                            public void onIdleClick(View view) {
                                                holder.btnProgressImage.setInProgress();
                                                service[0] = uploadCommentMedia(holder, comment, "", comment.file, comment.thumbnail, holder.btnProgressImage, holder.ivWaiting, "");

                                            }


                                            @Override
                                            public void onCancelClick(View view) {
                                                holder.btnProgressImage.setIdle();
                                                service[0].cancel();
                                            }

                                            @Override
                                            public void onFinishClick(View view) {

                                            }
                                        });

                                    } else if (comment.getPhone().equals("error")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                                    } else if (comment.getPhone().equals("false")) {
                                        currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                    }

                                    currentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (comment.phone.equals("error")) {
                                                uploadCommentMedia(holder, comment, "", comment.file, comment.thumbnail, holder.btnProgressImage, holder.ivWaiting, "");
                                            }
                                        }
                                    });
                                } else {
                                    currentHolder.ivWaiting.setVisibility(View.VISIBLE);
                                    currentHolder.ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                                }
                            }
                        }

                        // The reply quote shows only when mobile is non-empty.
                        if (comment.getMobile().equals("")) {
                            currentHolder.rlReplyRight.setVisibility(View.GONE);
                        } else {
                            currentHolder.ivRightIcon.setVisibility((View.GONE));
                            currentHolder.rlReplyRight.setVisibility((View.VISIBLE));
                            // When landline is "1", the quote keeps its existing colour and
                            // background. Otherwise pan "1" gives red text on one gray background
                            // and any other value gives blue text on another.
                            if (!comment.getLandline().equals("1")) {
                                if (comment.getPan().equals("1")) {
                                    currentHolder.txtReplyRightMobileNo.setTextColor(context.getResources().getColor(R.color.red));
                                    currentHolder.rlReplyRight.setBackground(context.getResources().getDrawable(R.drawable.round_background_light_gray1));
                                } else {
                                    currentHolder.txtReplyRightMobileNo.setTextColor(context.getResources().getColor(R.color.blue));
                                    currentHolder.rlReplyRight.setBackground(context.getResources().getDrawable(R.drawable.round_background_light_gray));
                                }
                            }

                            currentHolder.txtReplyRightMobileNo.setText(comment.getReplyMobileNo());
                            currentHolder.txtReplyRightMessage.setText(comment.getWebsite());

                            // gstin is used as the path of the quoted message's attachment, and
                            // its MIME type picks the layout.
                            if (!comment.getGstin().equals("")) {
                                final String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(comment.getGstin())));
                                if (mimeType.contains("audio")) {
                                    currentHolder.iv_right.setVisibility(View.GONE);
                                    // A quoted voice note is labelled with getEmail() in
                                    // parentheses, and no thumbnail is shown.
                                    currentHolder.txtReplyRightMessage.setText("Voice message (" + comment.getEmail() + ")");
                                    if (comment.getLandline().equals("1")) {
                                        // The right margin passed here is 15 when landline is "1"
                                        // and 170 otherwise.
                                        AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 15, 0);
                                    } else {
                                        AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 170, 0);
                                    }
                                } else {
                                    currentHolder.iv_right.setVisibility(View.VISIBLE);
                                    // The quote thumbnail is loaded from pincode.
                                    ImageLoader.loadImage(context, comment.getPincode(), currentHolder.iv_right);
                                    if (!comment.getWebsite().equals("")) {
                                        currentHolder.txtReplyRightMessage.setText(comment.getWebsite());
                                    } else {
                                        // With no quoted text, an icon and label stand in:
                                        // "Photo", "Video" or "Pdf". Other types keep the icon
                                        // visible with whatever image it had.
                                        currentHolder.ivRightIcon.setVisibility(View.VISIBLE);
                                        if (mimeType.contains("image")) {
                                            currentHolder.ivRightIcon.setImageResource(R.drawable.gllery);
                                            currentHolder.txtReplyRightMessage.setText("Photo");
                                        } else if (mimeType.contains("video")) {
                                            currentHolder.ivRightIcon.setImageResource(R.drawable.video);
                                            currentHolder.txtReplyRightMessage.setText("Video");
                                        } else if (mimeType.contains("pdf")) {
                                            currentHolder.ivRightIcon.setImageResource(R.drawable.pdf);
                                            currentHolder.txtReplyRightMessage.setText("Pdf");
                                        }
                                    }
                                    // Margins for a media quote: 270 when landline is not "1", 150
                                    // when it is.
                                    if (!comment.getLandline().equals("1")) {
                                        AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 270, 0);
                                    } else {
                                        AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 150, 0);
                                    }
                                }
                            } else {
                                // A quote with no attachment shows only its text. The margin is 15
                                // or 170, as for a voice-note quote.
                                currentHolder.iv_right.setVisibility(View.GONE);
                                currentHolder.txtReplyRightMessage.setText(comment.getWebsite());
                                if (comment.getLandline().equals("1")) {
                                    AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 15, 0);
                                } else {
                                    AppUtils.setMargins(currentHolder.tvRightMobile, 10, 0, 170, 0);
                                }
                            }

                            // The added-by chip is hidden when landline is "1". Otherwise
                            // replyAddedBy "A", "AG", "T" or "C" picks the label and background,
                            // and any other code leaves the chip's previous text.
                            if (comment.getLandline().equals("1")) {
                                currentHolder.txtReplyRightStatus.setVisibility(View.GONE);
                            } else {
                                currentHolder.txtReplyRightStatus.setVisibility(View.VISIBLE);
                                String txtAddedBy = "";

                                switch (comment.getReplyAddedBy()) {
                                    case "A":
                                        txtAddedBy = "Accused";
                                        currentHolder.txtReplyRightStatus.setText(txtAddedBy);
                                        currentHolder.txtReplyRightStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                                        break;
                                    case "AG":
                                        txtAddedBy = "Agent";
                                        currentHolder.txtReplyRightStatus.setText(txtAddedBy);
                                        currentHolder.txtReplyRightStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_orange));
                                        break;

                                    case "T":
                                        txtAddedBy = "Third Party";
                                        currentHolder.txtReplyRightStatus.setText(txtAddedBy);
                                        currentHolder.txtReplyRightStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_gray));
                                        break;

                                    case "C":
                                        txtAddedBy = "Complainer";
                                        currentHolder.txtReplyRightStatus.setText(txtAddedBy);
                                        currentHolder.txtReplyRightStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_yellow));
                                        break;
                                }
                            }
                        }

                    } else {
                        // Left bubble. The video overlay is hidden, and the sender text is reset
                        // to blue before state "1" can turn it red, so a recycled red row does not
                        // stay red.
                        currentHolder.ivLeftPlay.setVisibility((View.GONE));
                        currentHolder.tvLeftMobile.setTextColor(context.getResources().getColor(R.color.blue));

                        if (comment.getState().equals("1"))
                            currentHolder.tvLeftMobile.setTextColor(context.getResources().getColor(R.color.red));

                        Log.e("message", comment.getAddress() + "");

                        currentHolder.cvRight.setVisibility(View.GONE);
                        currentHolder.cvLeft.setVisibility(View.VISIBLE);
                        // The status margin is reset here. A non-landline media quote further down
                        // raises it to 100.
                        AppUtils.setMargins(currentHolder.txtStatus, 0, 0, 0, 0);
                        currentHolder.tvLeftMobile.setText(comment.getVendor());
                        currentHolder.tvLeftDetail.setText(comment.getAddress());
                        currentHolder.tvLeftTime.setText(comment.getTime());


                        // modified holds the sender's role code. "A", "T", "C" and "AG" set the
                        // label and background, and any other code leaves the previous ones.
                        String addedBy = comment.getModified();
                        String txtAddedBy = "";

                        switch (addedBy) {
                            case "A":
                                txtAddedBy = "Accused";
                                currentHolder.txtStatus.setText(txtAddedBy);
                                currentHolder.txtStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                                break;
                            case "T":
                                txtAddedBy = "Third Party";
                                currentHolder.txtStatus.setText(txtAddedBy);
                                currentHolder.txtStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_gray));
                                break;
                            case "C":
                                txtAddedBy = "Complainer";
                                currentHolder.txtStatus.setText(txtAddedBy);
                                currentHolder.txtStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_yellow));
                                break;
                            case "AG":
                                txtAddedBy = "Agent";
                                currentHolder.txtStatus.setText(txtAddedBy);
                                currentHolder.txtStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_orange));

                                break;
                        }

                        // A left text-only row hides every media block, including the left
                        // download button.
                        if (comment.getReference().isEmpty()) {
                            currentHolder.llLeftText.setVisibility(View.VISIBLE);
                            currentHolder.ll_left_audio.setVisibility(View.GONE);
                            currentHolder.llLeftImage.setVisibility(View.GONE);
                            currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                            currentHolder.ll_left_pdf.setVisibility(View.GONE);
                        } else if (!comment.getReference().isEmpty()) {

                            String dFilePath = "";
                            String finalFile = "";
                            if (!comment.getSubtitle().isEmpty()) {
                                dFilePath = comment.getSubtitle();
                                finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                            } else {
                                dFilePath = comment.getFile().getAbsolutePath();
                                finalFile = comment.getFile().getName();

                            }

                            String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(dFilePath)));
                            if (mimeType == null)
                                mimeType = AppUtils.getMimeTypeFromName(finalFile);

                            if (mimeType.contains("image")) {

                                // Left image row. Everything else is hidden first, and the caption
                                // shows only when address is non-empty.
                                currentHolder.llLeftText.setVisibility(View.GONE);
                                currentHolder.ll_left_audio.setVisibility(View.GONE);
                                currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                currentHolder.ll_left_pdf.setVisibility(View.GONE);
                                currentHolder.llLeftImage.setVisibility(View.VISIBLE);

                                if (!comment.getAddress().isEmpty())
                                    currentHolder.llLeftText.setVisibility(View.VISIBLE);
                                else
                                    currentHolder.llLeftText.setVisibility(View.GONE);

                                String loadImageUrl = comment.getSubtitle();

                                if (!comment.getFax().isEmpty() && comment.getFax().contains(".jpg"))
                                    loadImageUrl = comment.getFax();


                                ImageLoader.loadImage(context, loadImageUrl, currentHolder.ivLeftImage);
                                File afile = new File(AppUtils.getImageDirectory() + finalFile);

                                // The same on-disk and note rules as the right image decide
                                // whether the left download button is offered.
                                if (afile.exists() || (comment.getFile() != null && comment.getFile().exists())) {
                                    currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                } else {
                                    if (comment.getNote().isEmpty()) {
                                        currentHolder.btnProgressImageLeft.setVisibility(View.VISIBLE);
                                        currentHolder.btnProgressImageLeft.setIdle();
                                    } else if (comment.getNote().equals("finish")) {
                                        if (!afile.exists()) {
                                            comment.setNote("");
                                            currentHolder.btnProgressImageLeft.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressImageLeft.setIdle();
                                        }
                                    }
                                }

                            } else if (mimeType.contains("video")) {
                                // Left video. Unlike the right bubble, the preview uses fax only
                                // when it contains ".jpg", otherwise subtitle.
                                currentHolder.llLeftText.setVisibility(View.GONE);
                                currentHolder.ll_left_audio.setVisibility(View.GONE);
                                currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                currentHolder.llLeftImage.setVisibility(View.VISIBLE);
                                currentHolder.ivLeftPlay.setVisibility(View.GONE);
                                currentHolder.ll_left_pdf.setVisibility(View.GONE);


                                if (!comment.getAddress().isEmpty())
                                    currentHolder.llLeftText.setVisibility(View.VISIBLE);
                                else
                                    currentHolder.llLeftText.setVisibility(View.GONE);

                                String loadImageUrl = comment.getSubtitle();

                                if (!comment.getFax().isEmpty() && comment.getFax().contains(".jpg"))
                                    loadImageUrl = comment.getFax();

                                ImageLoader.loadImage(context, loadImageUrl, currentHolder.ivLeftImage);

                                // The play overlay appears when the video is in the video
                                // directory or the record's own file exists. Otherwise the note
                                // rules apply.
                                File afile = new File(AppUtils.getVideoDirectory() + finalFile);
                                if (afile.exists()) {
                                    currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                    currentHolder.ivLeftPlay.setVisibility(View.VISIBLE);
                                } else {
                                    if (comment.getFile() != null && comment.getFile().exists()) {
                                        currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                        currentHolder.ivLeftPlay.setVisibility(View.VISIBLE);
                                    } else {
                                        if (comment.getNote().isEmpty()) {
                                            currentHolder.ivLeftPlay.setVisibility(View.GONE);
                                            currentHolder.btnProgressImageLeft.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressImageLeft.setIdle();
                                        } else if (comment.getNote().equals("finish")) {
                                            if (!afile.exists()) {
                                                comment.setNote("");
                                                currentHolder.ivLeftPlay.setVisibility(View.GONE);
                                                currentHolder.btnProgressImageLeft.setVisibility(View.VISIBLE);
                                                currentHolder.btnProgressImageLeft.setIdle();
                                            }
                                        }
                                    }
                                }
                            } else if (mimeType.contains("audio")) {
                                // Left voice note. There is no upload path here, only download and
                                // playback.
                                currentHolder.llLeftText.setVisibility(View.GONE);
                                currentHolder.ll_left_audio.setVisibility(View.VISIBLE);
                                currentHolder.llLeftImage.setVisibility(View.GONE);
                                currentHolder.btnProgressAudioLeft.setVisibility(View.GONE);
                                currentHolder.iv_play_media_left.setVisibility(View.GONE);
                                currentHolder.ll_left_pdf.setVisibility(View.GONE);

                                if (!comment.getSubtitle().isEmpty()) {
                                    currentHolder.btnProgressAudioLeft.setVisibility(View.GONE);
                                    currentHolder.iv_play_media_left.setVisibility(View.VISIBLE);
                                }

                                final File afile = new File(AppUtils.getAudioDirectory() + finalFile);

                                // Only the audio-directory copy counts here, unlike the right
                                // bubble, which also accepts a record file.
                                if (afile.exists()) {
                                    currentHolder.btnProgressAudioLeft.setVisibility(View.GONE);
                                    currentHolder.iv_play_media_left.setVisibility(View.VISIBLE);
                                } else {
                                    if (comment.getNote().isEmpty()) {
                                        currentHolder.iv_play_media_left.setVisibility(View.GONE);
                                        currentHolder.btnProgressAudioLeft.setVisibility(View.VISIBLE);
                                        currentHolder.btnProgressAudioLeft.setIdle();
                                    } else if (comment.getNote().equals("finish")) {
                                        if (!afile.exists()) {
                                            currentHolder.iv_play_media_left.setVisibility(View.GONE);
                                            comment.setNote("");
                                            currentHolder.btnProgressAudioLeft.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressAudioLeft.setIdle();

                                        }
                                    }
                                }

                                // A stored duration text replaces the left total time. Without
                                // one, the view keeps whatever it showed before.
                                if (comment.getCreated() != null) {
                                    currentHolder.txt_total_time_left.setText(comment.getCreated());
                                }
                            } else if (mimeType.contains("pdf")) {
                                // Left PDF. The preview is loaded from fax when it is non-null.
                                currentHolder.llLeftText.setVisibility(View.GONE);
                                currentHolder.ll_left_audio.setVisibility(View.GONE);
                                currentHolder.llLeftImage.setVisibility(View.VISIBLE);
                                currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                currentHolder.iv_play_media_left.setVisibility(View.GONE);
                                currentHolder.ll_left_pdf.setVisibility(View.VISIBLE);

                                if (comment.getFax() != null) {
                                    Log.e("loadImageUrl Pdf...", comment.getFax() + "");
                                    ImageLoader.loadImage(context, comment.getFax(), currentHolder.ivLeftImage);
                                }

                                Log.e("fileName", finalFile + "");
                                File afile = new File(AppUtils.getDocumentDirectory() + finalFile);

                                // Same on-disk and note rules as the right PDF, using the left
                                // download button.
                                if (afile.exists() || (comment.getFile() != null && comment.getFile().exists())) {
                                    currentHolder.btnProgressImageLeft.setVisibility(View.GONE);
                                } else {
                                    if (comment.getNote().isEmpty()) {
                                        currentHolder.btnProgressImageLeft.setVisibility(View.VISIBLE);
                                        currentHolder.btnProgressImageLeft.setIdle();
                                    } else if (comment.getNote().equals("finish")) {
                                        if (!afile.exists()) {
                                            comment.setNote("");
                                            currentHolder.btnProgressImageLeft.setVisibility(View.VISIBLE);
                                            currentHolder.btnProgressImageLeft.setIdle();
                                        }
                                    }
                                }

                                currentHolder.txtLeftPdfName.setText(finalFile);
                            }

                        }

                        // Left reply quote. It mirrors the right one, but the status chip's margin
                        // is adjusted instead of the sender text's.
                        if (comment.getMobile().equals("")) {
                            currentHolder.rlReplyLeft.setVisibility(View.GONE);
                        } else {
                            currentHolder.ivLeftIcon.setVisibility(View.GONE);
                            currentHolder.rlReplyLeft.setVisibility((View.VISIBLE));

                            if (!comment.getLandline().equals("1")) {
                                if (comment.getPan().equals("1")) {
                                    currentHolder.txtReplyLeftMobileNo.setTextColor(context.getResources().getColor(R.color.red));
                                    currentHolder.rlReplyLeft.setBackground(context.getResources().getDrawable(R.drawable.round_background_light_gray1));
                                } else {
                                    currentHolder.txtReplyLeftMobileNo.setTextColor(context.getResources().getColor(R.color.blue));
                                    currentHolder.rlReplyLeft.setBackground(context.getResources().getDrawable(R.drawable.round_background_light_gray));
                                }
                            }

                            currentHolder.txtReplyLeftMobileNo.setText(comment.getReplyMobileNo());
                            currentHolder.txtReplyLeftMessage.setText(comment.getWebsite());

                            // gstin picks between the voice-note label and a thumbnail with a type
                            // label, as in the right bubble.
                            if (!comment.getGstin().equals("")) {
                                final String mimeType = AppUtils.getMimeType(context, Uri.fromFile(new File(comment.getGstin())));
                                if (mimeType.contains("audio")) {
                                    currentHolder.iv_left.setVisibility(View.GONE);
                                    currentHolder.txtReplyLeftMessage.setText("Voice message (" + comment.getEmail() + ")");
                                } else {
                                    currentHolder.iv_left.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(context, comment.getPincode(), currentHolder.iv_left);
                                    if (!comment.getWebsite().equals("")) {
                                        currentHolder.txtReplyLeftMessage.setText(comment.getWebsite());
                                    } else {
                                        currentHolder.ivLeftIcon.setVisibility(View.VISIBLE);
                                        if (mimeType.contains("image")) {
                                            currentHolder.ivLeftIcon.setImageResource(R.drawable.gllery);
                                            currentHolder.txtReplyLeftMessage.setText("Photo");
                                        } else if (mimeType.contains("video")) {
                                            currentHolder.ivLeftIcon.setImageResource(R.drawable.video);
                                            currentHolder.txtReplyLeftMessage.setText("Video");
                                        } else if (mimeType.contains("pdf")) {
                                            currentHolder.ivLeftIcon.setImageResource(R.drawable.pdf);
                                            currentHolder.txtReplyLeftMessage.setText("Pdf");
                                        }
                                    }

                                    // A non-landline media quote shifts the status chip with a
                                    // right margin of 100. Landline "1" keeps it at 0.
                                    if (!comment.getLandline().equals("1"))
                                        AppUtils.setMargins(currentHolder.txtStatus, 0, 0, 100, 0);
                                    else
                                        AppUtils.setMargins(currentHolder.txtStatus, 0, 0, 0, 0);

                                }
                            } else {
                                currentHolder.iv_left.setVisibility(View.GONE);
                                currentHolder.txtReplyLeftMessage.setText(comment.getWebsite());
                            }

                            // The left quote's chip follows the same code table as the right one.
                            // Unknown codes leave the previous text.
                            if (comment.getLandline().equals("1")) {
                                currentHolder.txtReplyLeftStatus.setVisibility(View.GONE);

                            } else {
                                currentHolder.txtReplyLeftStatus.setVisibility(View.VISIBLE);
                                String addedBy1 = comment.getReplyAddedBy();
                                String txtAddedBy1 = "";
                                switch (addedBy1) {
                                    case "A":
                                        txtAddedBy1 = "Accused";
                                        currentHolder.txtReplyLeftStatus.setText(txtAddedBy1);
                                        currentHolder.txtReplyLeftStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                                        break;
                                    case "AG":
                                        txtAddedBy1 = "Agent";
                                        currentHolder.txtReplyLeftStatus.setText(txtAddedBy1);
                                        currentHolder.txtReplyLeftStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_orange));
                                        break;

                                    case "T":
                                        txtAddedBy1 = "Third Party";
                                        currentHolder.txtReplyLeftStatus.setText(txtAddedBy1);
                                        currentHolder.txtReplyLeftStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_gray));
                                        break;

                                    case "C":
                                        txtAddedBy1 = "Complainer";
                                        currentHolder.txtReplyLeftStatus.setText(txtAddedBy1);
                                        currentHolder.txtReplyLeftStatus.setBackground(context.getResources().getDrawable(R.drawable.round_background_yellow));
                                        break;
                                }
                            }

                        }
                    }

                    // The activated state mirrors selectedPositions, so the selection drawn here
                    // matches what toggleSelection stored.
                    currentHolder.itemView.setActivated(selectedPositions.get(position, false));
                    break;

                // Footer row. Its progress bar is made visible.
                case 1:
                    final ProgressViewHolder p_holder = (ProgressViewHolder) vh;
                    p_holder.progressBar.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            // Any exception while binding is logged. The row keeps whatever had been set before
            // the failure.
            Log.e("exception", e.getMessage() + "");
            e.printStackTrace();
        }
    }

    /**
     * Opens the connection-error dialog unless the previous dialog is still showing, so a burst of
     * failures produces one dialog. Only a missing resource is caught here, because showDialog
     * swallows its own errors.
     */
    public void showConnectionError() {
        try {
            boolean isDialogShowing = false;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                isDialogShowing = true;
            }
            if (!isDialogShowing) {
                showDialog(activity, "",
                        context.getResources().getString(R.string.internet_connection_error),
                        context.getResources().getString(R.string.dismiss), "", true, false);
            }
        }
        catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends onItemClick for a tapped row after reading the record's status. status must have at
     * least 8 characters, with the date text first and the HH:mm time after the last space,
     * because both substrings are taken outside the try. Every branch below calls
     * onItemClick(position) in the same way, and exceptions from the listener are discarded.
     */
    public final void onCommentTapped(int position) {
        DetailRecord modelComment = comments.get(position);

        String result = modelComment.status;

        // firstPart is compared with today's dd-MM-yy text, and last is the time that follows the
        // final space.
        String firstPart = result.substring(0, 8);
        String last = result.substring(result.lastIndexOf(' ') + 1, result.length());
        try {
            //get the current date
            long date = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.US);
            String dateString = sdf.format(new Date(date));

            int hours = 0;
            if (dateString.equals(firstPart)) {
                // The hour difference is computed only when the record is from today.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                Date currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

                // Both sides are parsed with the same HH:mm pattern, so they fall on one base day
                // and diffDays stays 0. For example, last "14:30" with the clock at 12:05 gives
                // diff 8,700,000 ms and hours 2.
                long diff = simpleDateFormat.parse(last).getTime() - currentTime.getTime();
                int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
                hours = (int) ((diff - diffDays * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));

                // A negative difference is made positive. Last "11:50" at 12:05 gives diff
                // -900,000 ms, which truncates to 0 hours, so hours < 1 holds.
                if (hours < 0)
                    hours = hours * -1;

                Log.e("======= Hours", " :: " + hours);
                Log.e("id", modelComment.category + "");
                // The hours < 1 test, and the category test inside it, choose between branches
                // that all send the same onItemClick.
                if (modelComment.country.equals("1") && hours < 1) {
                    if (!modelComment.category.equals("")) {
                        try {
                            ((CommentActionListener) actionListener).onItemClick(position);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        try {
                            ((CommentActionListener) actionListener).onItemClick(position);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                } else {
                    try {
                        ((CommentActionListener) actionListener).onItemClick(position);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            } else {
                try {
                    ((CommentActionListener) actionListener).onItemClick(position);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }



    /**
     * Turns a long press into onItemLongClick plus haptic feedback, unless the given download
     * button reports state 2. Like onCommentTapped, it needs a status of at least 8 characters,
     * with the time after the last space.
     */
    public final void handleLongPress(View v, int position, DownloadButtonProgress btnProgressImage) {
        DetailRecord modelComment = comments.get(position);

        String result = modelComment.status;

        String firstPart = result.substring(0, 8);
        String last = result.substring(result.lastIndexOf(' ') + 1, result.length());
        try {
            //get the current date
            long date = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy", Locale.US);
            String dateString = sdf.format(new Date(date));

            int hours = 0;
            if (dateString.equals(firstPart)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

                // Now is reduced to HH:mm, the same precision as the stored time, so seconds do
                // not shift the hour count.
                Date currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

                long diff = simpleDateFormat.parse(last).getTime() - currentTime.getTime();
                int diffDays = (int) (diff / (24 * 60 * 60 * 1000));
                hours = (int) ((diff - diffDays * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));

                if (hours < 0)
                    hours = hours * -1;

                Log.e("======= Hours", " :: " + hours);
                Log.e("id", modelComment.category + "");
                // state 2: a transfer is still running, so the long press is ignored
                if (modelComment.country.equals("1") && hours < 1 && !modelComment.category.equals("")) {
                    if (btnProgressImage.getCurrState() == 2) {
                        return;
                    }
                } else {
                    if (btnProgressImage.getCurrState() == 2) {
                        return;
                    }
                }
            } else {
                if (btnProgressImage.getCurrState() == 2) {
                    return;
                }
            }
        } catch (Exception ex) {
            // A time that cannot be parsed ends the method, so the long press is neither reported
            // nor felt.
            ex.getMessage();
            return;
        }

        // A listener exception returns before the haptic feedback, so feedback is given only after
        // a successful report.
        try {
            ((CommentActionListener) actionListener).onItemLongClick(position);
        } catch (Exception e) {
            e.getMessage();
            return;
        }

        try {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Posts a text-only comment for a record and updates its icon and clickability from the
     * result. The record's phone field ends as "false" on a 200 response code and "error" on any
     * other code, parse failure or transport failure.
     */
    public final void submitComment(final DetailRecord comment, final ImageView ivWaiting, final View view) {
        try {
            // The row is made unclickable and unfocusable first, so the tap-to-retry listener
            // cannot send a second copy while this request is in flight.
            view.setClickable(false);
            view.setEnabled(false);
            view.setFocusableInTouchMode(false);
            view.setFocusable(false);
            ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));

            JsonObject formDataJson = new JsonObject();
            // cdetail is URL-encoded as UTF-8, so "hi there" is sent as "hi+there". did comes from
            // AppUtils.disputeId.
            formDataJson.addProperty("cdetail", URLEncoder.encode(comment.address, "UTF-8"));
            formDataJson.addProperty("did", AppUtils.disputeId);


            String jsonStr = formDataJson.toString();
            String finalcleanjson = jsonStr.replaceAll("^\"|\"$", ""); // strip the surrounding quotes
            final String cleanJson = finalcleanjson.replace("\\\"", "\"");

            commentRepository.send(activity, true, "https://api.example:8443/ws/dispute/", "addComment", cleanJson, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        // A null body throws here. The catch below then marks the record as
                        // "error".
                        String serverResponse = response.body().toString();
                        Log.d("onResponse", "" + response.body().toString());

                        JSONObject rootObject = new JSONObject(serverResponse);
                        // responseCode is read as a string and compared with "200", so a numeric
                        // 200 in the JSON reaches this test through getString.
                        if (rootObject.getString("responseCode").equals("200")) {
                            // Success and failure are both reported through ErrorReporter, tagged
                            // "s" or "f", together with the JSON that was sent.
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "addComment", cleanJson, "", "s");
                            comment.phone = "false";
                        } else {
                            comment.phone = "error";

                            String error = rootObject.getString("responseMessage");
                            new ErrorReporter().sendLog(ExtApp.getInstance(), "addComment", cleanJson, error, "f");
                        }

                    } catch (Exception e) {
                        comment.phone = "error";
                        new ErrorReporter().sendLog(ExtApp.getInstance(), "addComment", cleanJson, "onResponse - Exception - " + e.getMessage(), "f");
                        e.printStackTrace();
                    }

                    // The icon and clickability follow phone: "error" re-enables the row for
                    // another tap, and "false" keeps it disabled with a tick.
                    if (comment.phone.equals("true")) {
                        ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                    } else if (comment.phone.equals("error")) {
                        ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                        view.setClickable(true);
                        view.setEnabled(true);
                        view.setFocusableInTouchMode(true);
                        view.setFocusable(true);
                    } else if (comment.phone.equals("false")) {
                        ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                        view.setClickable(false);
                        view.setEnabled(false);
                        view.setFocusableInTouchMode(false);
                        view.setFocusable(false);
                    }
                }

                // A transport failure always marks the record "error", re-enables the row and
                // shows the connection dialog.
                @Override
                public void onFailure(Call<String> call, Throwable e) {
                    try{
                        comment.phone = "error";
                        if (comment.phone.equals("true")) {
                            ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                        } else if (comment.phone.equals("error")) {
                            ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                            view.setClickable(true);
                            view.setEnabled(true);
                            view.setFocusableInTouchMode(true);
                            view.setFocusable(true);
                        } else if (comment.phone.equals("false")) {
                            ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                            view.setClickable(false);
                            view.setEnabled(false);
                            view.setFocusableInTouchMode(false);
                            view.setFocusable(false);
                        }
                        // Shown after the row has been re-enabled, so the user can retry once the
                        // dialog is closed.
                        showConnectionError();
                        Log.d(" onResponse - onFailure", "" + e.getMessage());
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a voice note as a multipart form and, on success, copies the server's record fields
     * and file location into detailRecord. The returned service is what a caller stores to cancel
     * the request. It is also returned when nothing was sent, which happens when dFile is null,
     * empty or missing.
     */
    public ApiPostService uploadCommentAudio(final CommentViewHolder holder, final DetailRecord detailRecord, final String cdet, final File dFile, File thumbNailFile, final DownloadButtonProgress1 btnProgressImage, final ImageView ivWaiting, final String time) {

        ApiPostService service = null;
        try {
            service = new ApiPostService();
            // Recorded before anything is sent, so a rebind during the upload finds it in
            // pendingUploads and does not start another.
            pendingUploads.put(detailRecord, service);

            // Put into the waiting state with a maximum of 100, matching the percentage the
            // progress listener reports.
            btnProgressImage.setWaiting();

            btnProgressImage.setMaxProgress(100);

            JsonObject formDataJson = new JsonObject();
            formDataJson.addProperty("cdetail", cdet);
            formDataJson.addProperty("did", AppUtils.disputeId);
            // tagid carries AppUtils.replyCid, which marks the new comment as a reply when set.
            formDataJson.addProperty("tagid", AppUtils.replyCid);

            // For a non-empty time, formData gains a nested object keyed by file name, for example
            // "dtime":{"voice.m4a":"00:12"}.
            if (!time.equals("")) {
                JsonObject newdformDataJson = new JsonObject();
                newdformDataJson.addProperty(dFile.getName(), time);
                formDataJson.add("dtime", newdformDataJson);
            }

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);

            if (dFile != null && dFile.length() > 0) {
                if (dFile.exists()) {
                    RequestBody requestFile = RequestBody.create(MediaType.get("multipart/form-data"), dFile);
                    multipartBuilder.addFormDataPart("imagePath0", dFile.getName(), requestFile);

                    // The thumbnail part is added only when a thumbnail file is given. Voice
                    // uploads from bind pass null.
                    if (thumbNailFile != null && dFile.length() > 0 && dFile.exists()) {
                        RequestBody requestThumbNailFile = RequestBody.create(MediaType.get("multipart/form-data"), thumbNailFile);
                        multipartBuilder.addFormDataPart("thumb0", thumbNailFile.getName(), requestThumbNailFile);
                    }

                    // strip the surrounding quotes and unescape the inner ones
                    String cleanJson = formDataJson.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
                    Log.e("clean", cleanJson + "");
                    // The file goes in part imagePath0, the optional thumbnail in thumb0, and the
                    // JSON fields as text in formData.
                    multipartBuilder.addFormDataPart("formData", cleanJson);

                    MultipartBody requestBody = multipartBuilder.build();
                    // The request body is wrapped with a progress listener built from this adapter
                    // and the audio button.
                    MultipartRequest multipartRequest = new MultipartRequest(requestBody, new DownloadProgressListener(this, btnProgressImage));

                    service.send(context, multipartRequest, true, "https://api.example:8443/ws/dispute/", new ApiPostService.ApiResponseHandler() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                String serverResponse = response.body().toString();
                                Log.e("onResponse", "" + response.body().toString());

                                JSONObject rootObject = new JSONObject(serverResponse);
                                // A response code of "200" counts as success. Anything else shows
                                // the server's responseMessage as a toast.
                                if (rootObject.getString("responseCode").equals("200")) {

                                    // Clears the stored reply fields so later comments are not
                                    // sent as replies to the same message.
                                    AppUtils.tagId = "";
                                    AppUtils.tagMobileNo = "";
                                    AppUtils.tagMessage = "";
                                    AppUtils.tagFilePath = "";
                                    AppUtils.tagThumb = "";
                                    AppUtils.tagAddedBy = "";
                                    AppUtils.resetReply();

                                    String responseData = rootObject.getString("responseData");
                                    JSONObject jobjdata = new JSONObject(responseData);
                                    String cid = jobjdata.getString("cid");
                                    String mobileno = jobjdata.getString("mobileno");
                                    String cdetail = jobjdata.getString("cdetail");
                                    String addtime = jobjdata.getString("addtime");
                                    String self = jobjdata.getString("self");
                                    String redstatus = jobjdata.getString("redstatus");
                                    String dFilePat = jobjdata.getString("dfilepath");
                                    String thumbNail = jobjdata.getString("dthumb");

                                    // The server's fields overwrite the local record: cid to
                                    // category, addtime to status, self to country, mobileno to
                                    // vendor, redstatus to state, dfilepath to subtitle and dthumb
                                    // to description.
                                    detailRecord.category = cid;
                                    detailRecord.status = addtime;
                                    detailRecord.country = self;
                                    detailRecord.vendor = mobileno;
                                    detailRecord.state = redstatus;
                                    detailRecord.subtitle = dFilePat;
                                    detailRecord.description = thumbNail;

                                    btnProgressImage.setFinished();
                                    btnProgressImage.setVisibility(View.GONE);

                                    ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));

                                    // Marked sent, so a later bind shows the tick and starts no
                                    // new upload.
                                    detailRecord.phone = "false";


                                    File to = null;

                                    // The local file is moved under the server's file name into
                                    // the directory for its type. to stays null when dfilepath is
                                    // empty or the type matches no branch.
                                    if (!dFilePat.isEmpty()) {
                                        final String finalFile = dFilePat.substring(dFilePat.lastIndexOf('/') + 1, dFilePat.length());

                                        String type = AppUtils.getMimeTypeFromName(finalFile);
                                        Log.e("type", type + "");
                                        if (type.contains("image")) {
                                            to = new File(AppUtils.getImageDirectory(), finalFile);
                                            dFile.renameTo(to);
                                        } else if (type.contains("video")) {
                                            to = new File(AppUtils.getVideoDirectory(), finalFile);
                                            dFile.renameTo(to);
                                            currentHolder.ivPlay.setVisibility(View.VISIBLE);
                                        } else if (type.contains("audio")) {
                                            to = new File(AppUtils.getAudioDirectory(), finalFile);
                                            dFile.renameTo(to);
                                            currentHolder.play.setVisibility(View.VISIBLE);
                                        } else if (type.contains("document")) {
                                            to = new File(AppUtils.getDocumentDirectory(), finalFile);
                                            dFile.renameTo(to);
                                            Log.e("file Name", to.getName() + "");
                                            currentHolder.txtPdfName.setText(to.getName());
                                        }
                                    }

                                    // dFile still holds the original path, because a File object
                                    // does not change when the file is renamed.
                                    Log.e("file...", String.valueOf(dFile));

                                    AppUtils.processUploadedFile(dFile.getAbsolutePath());
                                    Log.e("cdetail", cdetail + "");
                                    detailRecord.address = cdetail;
                                    Log.e("to", to + "");

                                    // The record now points at the moved file, or null. The local
                                    // thumbnail is dropped because the server has one.
                                    detailRecord.file = to;
                                    detailRecord.thumbnail = null;

                                    ImageLoader.loadImage(context, thumbNail, holder.ivImage);
                                } else {
                                    // On a non-200 code the button returns to idle and the record
                                    // becomes "error", so a tap can retry.
                                    btnProgressImage.setIdle();
                                    detailRecord.phone = "error";
                                    ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));

                                    String error = rootObject.getString("responseMessage");

                                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A transport failure shows a toast unless its message is "Socket closed",
                        // then marks the record "error" with the warning icon.
                        @Override
                        public void onFailure(Call<String> call, Throwable e) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                                if (!"Socket closed".equalsIgnoreCase(e.getMessage()))
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                btnProgressImage.setIdle();
                                detailRecord.phone = "error";
                                ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                                Log.d("onFailure", "" + e.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }
            }

            return service;
        } catch (Exception e) {
            Log.e("e..", "" + e.getMessage());
            e.printStackTrace();
            return service;
        }
    }


    /**
     * Multipart upload for image, video and PDF rows. It follows the same flow as
     * uploadCommentAudio, with these differences: it reports progress through an
     * UploadProgressListener, clears three more reply fields, deletes the cached thumbnail copy
     * after success, and stores the server's sourcetype in modified.
     */
    public ApiPostService uploadCommentMedia(final CommentViewHolder holder, final DetailRecord detailRecord, final String cdet, final File dFile, final File thumbNailFile, final DownloadButtonProgress btnProgressImage, final ImageView ivWaiting, final String time) {

        ApiPostService service = null;
        try {
            Log.e("cdetail", "" + cdet);
            service = new ApiPostService();
            // Stored before sending, so the bind that started this upload, and any bind after it,
            // reuse this service rather than posting the record again.
            pendingUploads.put(detailRecord, service);

            btnProgressImage.setWaiting();

            btnProgressImage.setMaxProgress(100);

            JsonObject formDataJson = new JsonObject();
            formDataJson.addProperty("cdetail", cdet);
            formDataJson.addProperty("did", AppUtils.disputeId);
            formDataJson.addProperty("tagid", AppUtils.replyCid);
            // The same optional dtime object as the voice upload. Media callers in this class pass
            // an empty time, so it is left out.
            if (!time.equals("")) {
                JsonObject newdformDataJson = new JsonObject();
                newdformDataJson.addProperty(dFile.getName(), time);
                formDataJson.add("dtime", newdformDataJson);
            }

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);

            if (dFile != null && dFile.length() > 0) {
                if (dFile.exists()) {
                    RequestBody requestFile = RequestBody.create(MediaType.get("multipart/form-data"), dFile);
                    multipartBuilder.addFormDataPart("imagePath0", dFile.getName(), requestFile);

                    // The thumbnail travels as thumb0 whenever one is given. Video and PDF rows
                    // from bind pass their local thumbnail file.
                    if (thumbNailFile != null && dFile.length() > 0 && dFile.exists()) {
                        RequestBody requestThumbNailFile = RequestBody.create(MediaType.get("multipart/form-data"), thumbNailFile);
                        multipartBuilder.addFormDataPart("thumb0", thumbNailFile.getName(), requestThumbNailFile);
                    }

                    // strip the surrounding quotes and unescape the inner ones
                    String cleanJson = formDataJson.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");
                    Log.e("clean", cleanJson + "");
                    multipartBuilder.addFormDataPart("formData", cleanJson);

                    MultipartBody requestBody = multipartBuilder.build();
                    // Progress for this upload is reported through UploadProgressListener, built
                    // from this adapter and the media button.
                    MultipartRequest multipartRequest = new MultipartRequest(requestBody, new UploadProgressListener(this, btnProgressImage));

                    service.send(context, multipartRequest, true, "https://api.example:8443/ws/dispute/", new ApiPostService.ApiResponseHandler() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                                String serverResponse = response.body().toString();
                                Log.e("onResponse", "" + response.body().toString());

                                JSONObject rootObject = new JSONObject(serverResponse);
                                // Success is the string "200" in responseCode, as in the other
                                // requests.
                                if (rootObject.getString("responseCode").equals("200")) {

                                    AppUtils.tagId = "";
                                    AppUtils.tagMobileNo = "";
                                    AppUtils.tagMessage = "";
                                    AppUtils.tagFilePath = "";
                                    AppUtils.tagThumb = "";
                                    AppUtils.tagAddedBy = "";
                                    // Besides the fields the voice upload clears, this also resets
                                    // tagSelf, tagRedStatus and tagDuration.
                                    AppUtils.tagSelf = "";
                                    AppUtils.tagRedStatus = "";
                                    AppUtils.tagDuration = "";
                                    AppUtils.resetReply();

                                    // delete the cached copy of the thumbnail
                                    if (thumbNailFile != null && thumbNailFile.exists()) {
                                        String filename = thumbNailFile.getName();
                                        // Deletion is tried only when AppUtils knows the name as
                                        // cached. If the file survives, its canonical path is
                                        // tried next, and then the app's private file of the same
                                        // name.
                                        if (AppUtils.isCachedFile(filename)) {
                                            String filePah = AppUtils.getCachedFilePath(filename);
                                            File delFile = new File(filePah);
                                            delFile.delete();
                                            if (delFile.exists()) {
                                                try {
                                                    delFile.getCanonicalFile().delete();
                                                    if (delFile.exists()) {
                                                        context.getApplicationContext().deleteFile(delFile.getName());
                                                    }
                                                } catch (IOException ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                    String responseData = rootObject.getString("responseData");
                                    JSONObject jobjdata = new JSONObject(responseData);

                                    String cid = jobjdata.getString("cid");
                                    String mobileno = jobjdata.getString("mobileno");
                                    String cdetail = jobjdata.getString("cdetail");
                                    String addtime = jobjdata.getString("addtime");
                                    String self = jobjdata.getString("self");
                                    String redstatus = jobjdata.getString("redstatus");
                                    String dFilePat = jobjdata.getString("dfilepath");
                                    String thumbNail = jobjdata.getString("dthumb");
                                    // sourcetype is stored in modified, which the left bubble
                                    // reads as the sender's role code.
                                    String sourcetype = jobjdata.getString("sourcetype");

                                    detailRecord.category = cid;
                                    detailRecord.status = addtime;
                                    detailRecord.subtitle = dFilePat;
                                    detailRecord.description = thumbNail;
                                    detailRecord.modified = sourcetype;
                                    detailRecord.vendor = mobileno;
                                    detailRecord.country = self;
                                    detailRecord.state = redstatus;

                                    // The button is finished and hidden, and the row gets its tick
                                    // before the file is moved.
                                    btnProgressImage.setFinished();
                                    btnProgressImage.setVisibility(View.GONE);

                                    ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));

                                    detailRecord.phone = "false";


                                    File to = null;

                                    if (!dFilePat.isEmpty()) {
                                        final String finalFile = dFilePat.substring(dFilePat.lastIndexOf('/') + 1, dFilePat.length());
                                        String type = AppUtils.getMimeTypeFromName(finalFile);
                                        Log.e("type", type + "");
                                        // The branch is chosen from the server's file name. Video
                                        // and audio reveal the play control on currentHolder, and
                                        // a document updates the PDF name shown there.
                                        if (type.contains("image")) {
                                            to = new File(AppUtils.getImageDirectory(), finalFile);
                                            dFile.renameTo(to);
                                        } else if (type.contains("video")) {
                                            to = new File(AppUtils.getVideoDirectory(), finalFile);
                                            dFile.renameTo(to);
                                            currentHolder.ivPlay.setVisibility(View.VISIBLE);
                                        } else if (type.contains("audio")) {
                                            to = new File(AppUtils.getAudioDirectory(), finalFile);
                                            dFile.renameTo(to);
                                            currentHolder.play.setVisibility(View.VISIBLE);
                                        } else if (type.contains("document")) {
                                            to = new File(AppUtils.getDocumentDirectory(), finalFile);
                                            dFile.renameTo(to);
                                            Log.e("file Name", to.getName() + "");
                                            currentHolder.txtPdfName.setText(to.getName());
                                        }
                                    }

                                    Log.e("file...", String.valueOf(dFile));

                                    // processUploadedFile receives the original path, since dFile
                                    // is unchanged by the rename.
                                    AppUtils.processUploadedFile(dFile.getAbsolutePath());
                                    Log.e("cdetail", cdetail + "");
                                    detailRecord.address = cdetail;
                                    Log.e("to", to + "");

                                    detailRecord.file = to;
                                    detailRecord.thumbnail = null;

                                    // The server's thumbnail replaces the local preview on the
                                    // holder passed in.
                                    ImageLoader.loadImage(context, thumbNail, holder.ivImage);
                                } else {
                                    // A non-200 code returns the button to idle and marks the
                                    // record "error", so the row offers tap-to-retry on its next
                                    // bind.
                                    btnProgressImage.setIdle();
                                    detailRecord.phone = "error";
                                    ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));

                                    String error = rootObject.getString("responseMessage");
                                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable e) {
                            try {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });

                                // A failure whose message is "Socket closed" shows no toast.
                                if (!"Socket closed".equalsIgnoreCase(e.getMessage()))
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                btnProgressImage.setIdle();
                                detailRecord.phone = "error";
                                ivWaiting.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                                Log.d("onFailure", "" + e.getMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                }
            }

            return service;
        } catch (Exception e) {
            e.printStackTrace();
            return service;
        }
    }


    /**
     * Downloads a received voice note into the directory chosen by mimeType, using a
     * DownloadButtonProgress1 button. note moves through the same states as in downloadMedia:
     * "progress" now, "finish" when the file exists, and empty on any failure.
     */
    public void downloadAudioMedia(final DetailRecord comment, final String mimeType, final DownloadButtonProgress1 btnProgressAudio, final View playImageAudio) {
        // Set before the request, so a bind during the download sees "progress" and leaves the
        // button as it is.
        comment.note = "progress";
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The connect and read timeouts are 30 seconds each, so a stalled transfer reaches
        // onFailure instead of hanging.
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        // The base URL is passed through ServerConfig.rewrite before use.
        retrofitBuilder.baseUrl(app.api.ServerConfig.rewrite("https://api.example:8443/ws/"));
        p.b0.b.ScalarsConverterFactory converterFactory = new p.b0.b.ScalarsConverterFactory();
        // Converter factories are tried in the order they are added, so the first one wins for the
        // types it handles. The null checks repeat the builder's own.
        List<retrofit2.Converter.Factory> converterFactories = retrofitBuilder.converterFactories();
        java.util.Objects.requireNonNull(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        p.b0.a.GsonConverterFactory defaultConverterFactory = p.b0.a.GsonConverterFactory.create();
        List<retrofit2.Converter.Factory> moreConverterFactories = retrofitBuilder.converterFactories();
        java.util.Objects.requireNonNull(defaultConverterFactory, "factory == null");
        moreConverterFactories.add(defaultConverterFactory);
        // The request fetches the path stored in subtitle, which is also where the saved file's
        // name is taken from.
        retrofitBuilder.build().create(CommentApi.class).downloadFile(comment.subtitle).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String finalFile;
                    // The file is saved under subtitle's last segment. An empty subtitle gives an
                    // empty name.
                    if (!comment.subtitle.isEmpty()) {
                        String dFilePath = comment.subtitle;
                        finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                    } else {
                        finalFile = "";
                    }
                    btnProgressAudio.setInProgress();
                    Log.e("finalFile", "" + finalFile);
                    Log.e("response body", "" + String.valueOf(response.body()));
                    // Writing happens inside the callback, which updates the button's percentage
                    // for each 4096-byte chunk.
                    File file = writeAudioToDisk(response.body(), finalFile, btnProgressAudio, mimeType);
                    Log.e("writtenToDisk File", "" + file);
                    if (file != null && file.exists()) {
                        comment.note = "finish";
                        comment.file = file;
                        btnProgressAudio.setFinished();
                        btnProgressAudio.setVisibility(View.GONE);
                        Log.e("type", "" + mimeType);
                        // The play control is shown only for video or audio types, so a null
                        // playImageAudio would be touched only for those types.
                        if (mimeType.contains("video") || mimeType.contains("audio")) {
                            Log.e("display Audio", "play button");
                            playImageAudio.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null or missing file returns note to empty and the button to idle, so
                        // the next bind offers the download again.
                        comment.note = "";
                        btnProgressAudio.setIdle();
                    }
                } else {
                    // A non-success HTTP status resets the row the same way as a failed write.
                    comment.note = "";
                    btnProgressAudio.setIdle();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                comment.note = "";
                btnProgressAudio.setIdle();
            }
        });
    }


    /**
     * Downloads the file at comment.subtitle and writes it by type. note is "progress" while the
     * download runs, "finish" once the file exists, and "" when the download or writing fails.
     */
    public void downloadMedia(final DetailRecord comment, final String mimeType, final DownloadButtonProgress btnProgressImage, final View playImage) {
        // Marked before the request starts, so bind treats the row as busy until this call
        // resolves.
        comment.note = "progress";
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        OkHttpClient client = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        retrofitBuilder.baseUrl(app.api.ServerConfig.rewrite("https://api.example:8443/ws/"));
        p.b0.b.ScalarsConverterFactory converterFactory = new p.b0.b.ScalarsConverterFactory();
        List<retrofit2.Converter.Factory> converterFactories = retrofitBuilder.converterFactories();
        java.util.Objects.requireNonNull(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        p.b0.a.GsonConverterFactory defaultConverterFactory = p.b0.a.GsonConverterFactory.create();
        List<retrofit2.Converter.Factory> moreConverterFactories = retrofitBuilder.converterFactories();
        java.util.Objects.requireNonNull(defaultConverterFactory, "factory == null");
        moreConverterFactories.add(defaultConverterFactory);
        // Same client, base URL and converters as the audio download. Only the button type
        // differs.
        retrofitBuilder.build().create(CommentApi.class).downloadFile(comment.subtitle).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String finalFile;
                    if (!comment.subtitle.isEmpty()) {
                        String dFilePath = comment.subtitle;
                        finalFile = dFilePath.substring(dFilePath.lastIndexOf('/') + 1, dFilePath.length());
                    } else {
                        finalFile = "";
                    }
                    btnProgressImage.setInProgress();
                    Log.e("finalFile", "" + finalFile);
                    Log.e("response body", "" + String.valueOf(response.body()));
                    // The button shows the write's percentage, then is finished and hidden once
                    // the file exists.
                    File file = writeMediaToDisk(response.body(), finalFile, btnProgressImage, mimeType);
                    Log.e("writtenToDisk File", "" + file);
                    if (file != null && file.exists()) {
                        comment.note = "finish";
                        comment.file = file;
                        btnProgressImage.setFinished();
                        btnProgressImage.setVisibility(View.GONE);
                        Log.e("type", "" + mimeType);
                        // playImage is used only for video or audio types, which is why the image
                        // and PDF callers pass null.
                        if (mimeType.contains("video") || mimeType.contains("audio")) {
                            Log.e("display Audio", "play button");
                            playImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A missing file after writing resets the row so that the download can be
                        // offered again.
                        comment.note = "";
                        btnProgressImage.setIdle();
                    }
                } else {
                    comment.note = "";
                    btnProgressImage.setIdle();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure also returns note and the button to idle.
                comment.note = "";
                btnProgressImage.setIdle();
            }
        });
    }


    /**
     * Streams the response into a file in the image, video, audio or document directory, chosen by
     * substring matches on mimeType. It returns the file after the last chunk is written, or null
     * on an I/O error.
     */
    public final File writeAudioToDisk(ResponseBody body, String finalFile, DownloadButtonProgress1 progress, String mimeType) {
        try {
            File file;
            if (mimeType.contains("image")) {
                file = new File(AppUtils.getImageDirectory() + File.separator + finalFile);
            } else if (mimeType.contains("video")) {
                file = new File(AppUtils.getVideoDirectory() + File.separator + finalFile);
            } else if (mimeType.contains("audio")) {
                file = new File(AppUtils.getAudioDirectory() + File.separator + finalFile);
            } else if (mimeType.contains("pdf")) {
                file = new File(AppUtils.getDocumentDirectory() + File.separator + finalFile);
            } else {
                // Any other mimeType leaves file null.
                file = null;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // contentLength is expected to be positive, because the percentage below divides
                // by it.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0L;
                inputStream = body.source().inputStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    // Reads at most 4096 bytes per call. -1 marks the end of the stream, at which
                    // point the output is flushed and the loop ends.
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        outputStream.flush();
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    // For example, with contentLength 10,000 the progress goes 40, then 81, then
                    // 100 as 4096, 8192 and 10,000 bytes arrive.
                    progress.setCurrentProgress((int) (100L * fileSizeDownloaded / fileSize));
                }
                return file;
            } catch (IOException e) {
                // An I/O error while reading or writing returns null, and the caller resets the
                // row.
                return null;
            } finally {
                // Both streams are closed in finally. A failure while closing is caught by the
                // outer handler, which also returns null.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Same streaming write as writeAudioToDisk, but reports progress to a DownloadButtonProgress.
     * It is used for images, videos and PDFs.
     */
    public final File writeMediaToDisk(ResponseBody body, String finalFile, DownloadButtonProgress progress, String mimeType) {
        try {
            File file;
            if (mimeType.contains("image")) {
                file = new File(AppUtils.getImageDirectory() + File.separator + finalFile);
            } else if (mimeType.contains("video")) {
                file = new File(AppUtils.getVideoDirectory() + File.separator + finalFile);
            } else if (mimeType.contains("audio")) {
                file = new File(AppUtils.getAudioDirectory() + File.separator + finalFile);
            } else if (mimeType.contains("pdf")) {
                file = new File(AppUtils.getDocumentDirectory() + File.separator + finalFile);
            } else {
                file = null;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // 4096-byte chunks. The progress value is again 100 times the bytes so far divided
                // by contentLength.
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0L;
                inputStream = body.source().inputStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        outputStream.flush();
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    // Cast to int after the long division, so 100L * 4096 / 10,000 gives 40.
                    progress.setCurrentProgress((int) (100L * fileSizeDownloaded / fileSize));
                }
                // Returned only after the final flush, so the caller never sees a partly written
                // file as success.
                return file;
            } catch (IOException e) {
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * Appends each record and notifies one insertion per record. Call removeLoadingFooter first:
     * appending after the placeholder would leave it mid-list, where getItemViewType no longer
     * treats it as the footer.
     */
    public void addComments(List<DetailRecord> vendor_comments) {

        for (DetailRecord comment : vendor_comments) {
            CommentsAdapter.this.comments.add(comment);
            CommentsAdapter.this.notifyItemInserted(CommentsAdapter.this.comments.size() - 1);

        }

    }

    // Implemented by the screen that handles comment actions; calls go through Comments.CommentActions.
    public interface CommentActionListener {
        /**
         * Called with the row position when either reply quote is tapped.
         */
        void onReplyClick(int position);

        /**
         * Called with the tapped view and the row position for play and media taps.
         */
        void onMediaClick(View view, int position);

        /**
         * Called from onCommentTapped for a tap on a bubble or media area.
         */
        void onItemClick(int position);

        /**
         * Called from handleLongPress, or from the holder's own onLongClick, for a long press.
         */
        void onItemLongClick(int position);
    }

    /**
     * Sets the flag before adding the placeholder, so the bind triggered by the insertion already
     * sees type 1 at the new last position.
     */
    public void addLoadingFooter() {
        try {
            showLoadingFooter = true;
            final DetailRecord comment = new DetailRecord();

            CommentsAdapter.this.comments.add(comment);  // empty placeholder item for the footer

            CommentsAdapter.this.notifyItemInserted(CommentsAdapter.this.comments.size() - 1); // notify that it was inserted at the end
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whatever entry is last, so call it only while the footer placeholder is last. On an
     * empty list the -1 index throws and the catch only logs it.
     */
    public void removeLoadingFooter() {
        try {
            showLoadingFooter = false;
            int last = CommentsAdapter.this.comments.size() - 1;
            DetailRecord item = getComment(last);

            if (item != null) {
                CommentsAdapter.this.comments.remove(last); //remove the footer placeholder
                CommentsAdapter.this.notifyItemRemoved(last); //notify that last item is removed
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the list one entry at a time, notifying each removal at its own position, and turns
     * off the footer flag first.
     */
    public void clearComments() {

        try {
            showLoadingFooter = false;

            while (getItemCount() > 0) {

                DetailRecord item = getComment(0);
                try {
                    // indexOf finds the first entry equal to the one at index 0, which is that
                    // entry itself, so each pass removes position 0.
                    int pos = CommentsAdapter.this.comments.indexOf(item);
                    if (pos > -1) {
                        CommentsAdapter.this.comments.remove(pos); //remove the item from the list
                        CommentsAdapter.this.notifyItemRemoved(pos); //notify that the item is removed
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Util methods */

    public void toggleSelection(int pos) {

        // In selection mode only one row stays selected: choosing a new row deletes the previous
        // AppUtils.selectedPosition and rebinds it. Outside selection mode, rows are added or
        // removed one by one, and AppUtils.selectedPosition records the last row added.
        if (Comments.instance.selectionMode) {
            if (!selectedPositions.get(pos, false)) {
                // Deleting a key that is not present leaves the array unchanged, so the first
                // selection in this mode needs no special case.
                selectedPositions.delete(AppUtils.selectedPosition);
                CommentsAdapter.this.notifyItemChanged(AppUtils.selectedPosition);
                AppUtils.selectedPosition = pos;
                selectedPositions.put(pos, true);

            } else {
                selectedPositions.delete(pos);

            }
        }
        else {
            if (!selectedPositions.get(pos, false)) {
                AppUtils.selectedPosition = pos;
                selectedPositions.put(pos, true);

            } else {
                selectedPositions.delete(pos);

            }
        }
        // Rebinds only pos, whose activated state bind reads from selectedPositions.
        notifyItemRangeChanged(pos, 1);
    }

    /**
     * Counts only selected rows, since deselecting deletes the key instead of storing false.
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * The record always goes to index 0, but the insertion is reported at pos, so callers pass 0
     * for the two to agree.
     */
    public void prependComment(int pos, DetailRecord comment) {
        CommentsAdapter.this.comments.add(0, comment);
        notifyItemRangeInserted(pos, 1);
    }

    /**
     * The record itself is the change payload. This adapter binds only through the two-argument
     * onBindViewHolder, so the row is rebuilt in full.
     */
    public void replaceComment(int pos, DetailRecord comment) {
        CommentsAdapter.this.comments.set(pos, comment);
        notifyItemRangeChanged(pos, 1, comment);
    }

    /**
     * Removes the entry at pos and reports one removed item there. An out-of-range pos throws.
     */
    public void removeComment(int pos) {
        CommentsAdapter.this.comments.remove(pos);
        notifyItemRangeRemoved(pos, 1);
    }

    /**
     * Reads the shared static list directly. Any pos outside 0 to size - 1 throws.
     */
    public DetailRecord getComment(int pos) {
        return CommentsAdapter.this.comments.get(pos);
    }

}
