/*
 * Builds the whole composer view tree in code inside the constructor, passing the attributes only
 * to the LinearLayout constructor, and keeps every child in a public field that the getters also
 * return. Two listeners attached at the end drive its behaviour. A text watcher on the message box
 * swaps the send and microphone buttons. A touch listener on the microphone sets the recording
 * flag and calls the RecordingListener. Nothing in this class fills or shows the reply row, so the
 * screen does that through getReplayView and the other reply getters.
 */
package quadanor.vcredit.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import quadanor.vcredit.R;

/**
 * Message composer: a reply preview (hidden until a reply is chosen) above a row with the
 * attachment button, the message box and a send button that turns into a hold-to-record
 * microphone while the box is empty. Pressing the microphone starts a recording and releasing it
 * stops it, both reported to the RecordingListener. The message box and the send button carry the
 * ids etMsg and fASend, by which the screen finds them.
 */
public class AudioRecordView extends LinearLayout {

    /**
     * Called from the microphone's touch listener on the main thread: start on every press, stop
     * at most once per press, on release or cancel.
     */
    public interface RecordingListener {
        void onRecordingStart();

        void onRecordingStop();
    }

    /**
     * The reply row; it starts GONE and this class never makes it visible.
     */
    public LinearLayout replayView;
    public ImageView ivView;
    public ImageView ivIconView;
    public TextView mobileNoView;
    public TextView statusView;
    public TextView replyMessageView;
    public ImageView cancelView;

    public ImageView attachmentView;
    public EditText messageView;
    public ImageView sendView;
    public ImageView recordView;

    /**
     * May stay null; both calls check it, so a press with no listener only toggles the pressed
     * look.
     */
    public RecordingListener recordingListener;
    /**
     * True from ACTION_DOWN until the first UP or CANCEL; it keeps a stray UP with no DOWN before
     * it from reporting a stop.
     */
    public boolean recording;

    /**
     * Sizes are dp converted to pixels; at density 2.0, icon is 40 dp → 80 px and pad is 6 dp → 12
     * px.
     */
    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(6);
        int icon = dp(40);

        replayView = new LinearLayout(context);
        replayView.setOrientation(HORIZONTAL);
        replayView.setGravity(Gravity.CENTER_VERTICAL);
        replayView.setPadding(pad, pad, pad, pad);
        replayView.setVisibility(GONE);

        ivView = new ImageView(context);
        ivView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        replayView.addView(ivView, new LayoutParams(icon, icon));

        LinearLayout replyText = new LinearLayout(context);
        replyText.setOrientation(VERTICAL);
        replyText.setPadding(pad, 0, pad, 0);
        LinearLayout replyHeader = new LinearLayout(context);
        replyHeader.setOrientation(HORIZONTAL);
        mobileNoView = new TextView(context);
        replyHeader.addView(mobileNoView);
        statusView = new TextView(context);
        statusView.setPadding(pad, 0, pad, 0);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        replyHeader.addView(statusView);
        replyText.addView(replyHeader);
        LinearLayout replyBody = new LinearLayout(context);
        replyBody.setOrientation(HORIZONTAL);
        replyBody.setGravity(Gravity.CENTER_VERTICAL);
        ivIconView = new ImageView(context);
        replyBody.addView(ivIconView, new LayoutParams(dp(16), dp(16)));
        replyMessageView = new TextView(context);
        replyMessageView.setMaxLines(2);
        replyBody.addView(replyMessageView);
        replyText.addView(replyBody);
        // Width 0 with weight 1 lets the text column take only the space left between the image
        // and the cancel button, so a long reply wraps (at most 2 lines) instead of pushing cancel
        // out of the row.
        replayView.addView(replyText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        cancelView = new ImageView(context);
        cancelView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        replayView.addView(cancelView, new LayoutParams(icon, icon));
        addView(replayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout composer = new LinearLayout(context);
        composer.setOrientation(HORIZONTAL);
        composer.setGravity(Gravity.CENTER_VERTICAL);

        attachmentView = new ImageView(context);
        attachmentView.setImageResource(android.R.drawable.ic_menu_add);
        composer.addView(attachmentView, new LayoutParams(icon, icon));

        messageView = new EditText(context);
        // The view is built in code, so these ids are the only way the screen's findViewById can
        // reach the box and the send button.
        messageView.setId(R.id.etMsg);
        messageView.setMaxLines(4);
        // Weight 1 with width 0 stretches the box over whatever the three icons leave free.
        composer.addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        sendView = new ImageView(context);
        sendView.setId(R.id.fASend);
        sendView.setImageResource(android.R.drawable.ic_menu_send);
        // The watcher only runs on a change, so the start state must match an empty box here: send
        // hidden, microphone shown.
        sendView.setVisibility(GONE);
        composer.addView(sendView, new LayoutParams(icon, icon));

        recordView = new ImageView(context);
        recordView.setImageResource(android.R.drawable.ic_btn_speak_now);
        composer.addView(recordView, new LayoutParams(icon, icon));
        addView(composer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        messageView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly one of the two buttons is visible; typing one character shows send, and
                // deleting the last one brings the microphone back. Spaces count as text.
                boolean empty = s.length() == 0;
                sendView.setVisibility(empty ? GONE : VISIBLE);
                recordView.setVisibility(empty ? VISIBLE : GONE);
            }
        });

        recordView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masked action, so extra fingers' pointer bits don't hide the DOWN/UP of the
                // press.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        recording = true;
                        v.setPressed(true);
                        if (recordingListener != null) {
                            recordingListener.onRecordingStart();
                        }
                        // Consuming DOWN is what makes the view receive the UP or CANCEL that
                        // stops the recording.
                        return true;
                    case MotionEvent.ACTION_UP:
                    // CANCEL, e.g. when a parent takes over the gesture, stops the recording just
                    // like a release.
                    case MotionEvent.ACTION_CANCEL:
                        if (recording) {
                            recording = false;
                            v.setPressed(false);
                            if (recordingListener != null) {
                                recordingListener.onRecordingStop();
                            }
                        }
                        return true;
                }
                // Moves and other actions are not consumed.
                return false;
            }
        });
    }

    /**
     * Rounds value × density; for example, 16 dp at density 1.5 gives 24 px.
     */
    public int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces any earlier listener; passing null silences both callbacks.
     */
    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    public View getAttachmentView() {
        return attachmentView;
    }

    public View getSendView() {
        return sendView;
    }

    public View getCancelView() {
        return cancelView;
    }

    public EditText getMessageView() {
        return messageView;
    }

    public View getReplayView() {
        return replayView;
    }

    public TextView getReplyMessageView() {
        return replyMessageView;
    }

    public TextView getMobileNoView() {
        return mobileNoView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public ImageView getIvIconView() {
        return ivIconView;
    }

    public ImageView getIvView() {
        return ivView;
    }
}
