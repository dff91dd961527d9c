/*
 * Holds the state in one int. The four setters go through setState, which also resets the
 * progress; onDraw paints the figure for the current state on a background disc, and onClick picks
 * the callback by that same state. The waiting state animates itself, because each draw moves the
 * arc and asks for the next frame.
 */
package quadanor.vcredit.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Round transfer button drawn on a canvas. Idle shows a down arrow, waiting a turning arc, in
 * progress an arc for current/max with a cross to cancel, finished a tick. A click while idle,
 * busy or finished goes to onIdleClick, onCancelClick or onFinishClick of every listener.
 */
public class DownloadButtonProgress extends View implements View.OnClickListener {

    /**
     * Any other value given to setState draws only the background disc, and a click on it is
     * reported as a cancel.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_IN_PROGRESS = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_FINISHED = 4;

    public interface ButtonClickListener {
        void onIdleClick(View view);

        void onCancelClick(View view);

        void onFinishClick(View view);
    }

    public int currState = STATE_IDLE;
    public int maxProgress = 100;
    public int currentProgress;
    /**
     * Start angle of the waiting arc in degrees, kept within 0–359 by the modulo in onDraw.
     */
    public float waitingAngle;
    /**
     * Kept in insertion order; the same listener added twice is called twice.
     */
    public final List<ButtonClickListener> clickListeners = new ArrayList<>();

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x80000000);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp in pixels, e.g. 6 px at density 2.0; onDraw also uses it to inset the arc.
        strokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Routes clicks to onClick; a caller's own setOnClickListener would replace this, and the
        // ButtonClickListeners would then no longer be called.
        super.setOnClickListener(this);
    }

    public int getCurrState() {
        return currState;
    }

    public void setIdle() {
        setState(STATE_IDLE);
    }

    public void setInProgress() {
        setState(STATE_IN_PROGRESS);
    }

    public void setWaiting() {
        setState(STATE_WAITING);
    }

    public void setFinished() {
        setState(STATE_FINISHED);
    }

    /**
     * No check; 0 or below makes onDraw draw an empty progress arc instead of dividing by it.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * Not clamped; 150 of 100 gives a 540° sweep, which draws as a full ring.
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public void addButtonClickListener(ButtonClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnClickListener(ButtonClickListener listener) {
        addButtonClickListener(listener);
    }

    /**
     * Only IN_PROGRESS keeps currentProgress: FINISHED sets it to maxProgress (e.g. 100), and IDLE
     * and WAITING set it to 0. So a progress value set before setWaiting is lost.
     */
    public void setState(int state) {
        currState = state;
        if (state != STATE_IN_PROGRESS) {
            currentProgress = state == STATE_FINISHED ? maxProgress : 0;
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Read once, so a listener that changes the state during dispatch does not change what the
        // later listeners get.
        int state = currState;
        // Iterates a copy, so a listener that adds another one during dispatch causes no
        // ConcurrentModificationException.
        for (ButtonClickListener listener : new ArrayList<>(clickListeners)) {
            if (state == STATE_IDLE) {
                listener.onIdleClick(this);
            } else if (state == STATE_FINISHED) {
                listener.onFinishClick(this);
            } else {
                listener.onCancelClick(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insets by the stroke width; a 48×48 px view with a 6 px stroke gives cx 24 and radius
        // 18, and the disc of radius 24 fills the view.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        // A view too small for the stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius + strokePaint.getStrokeWidth(), backgroundPaint);
        float icon = radius / 2.5f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        switch (currState) {
            case STATE_IDLE:
                canvas.drawLine(cx, cy - icon, cx, cy + icon, strokePaint);
                canvas.drawLine(cx - icon, cy, cx, cy + icon, strokePaint);
                canvas.drawLine(cx + icon, cy, cx, cy + icon, strokePaint);
                break;
            case STATE_WAITING:
                // A 90° arc that moves 8° per frame, so one full turn takes 45 frames; it keeps
                // asking for frames only while the state stays WAITING and the view is drawn.
                canvas.drawArc(arcBounds, waitingAngle, 90, false, strokePaint);
                waitingAngle = (waitingAngle + 8) % 360;
                postInvalidateOnAnimation();
                break;
            case STATE_IN_PROGRESS:
                // −90° is twelve o'clock; 30 of 120 sweeps 90° clockwise to three o'clock.
                float sweep = maxProgress > 0 ? 360f * currentProgress / maxProgress : 0;
                canvas.drawArc(arcBounds, -90, sweep, false, strokePaint);
                canvas.drawLine(cx - icon, cy - icon, cx + icon, cy + icon, strokePaint);
                canvas.drawLine(cx + icon, cy - icon, cx - icon, cy + icon, strokePaint);
                break;
            case STATE_FINISHED:
                canvas.drawLine(cx - icon, cy, cx - icon / 3, cy + icon * 2 / 3, strokePaint);
                canvas.drawLine(cx - icon / 3, cy + icon * 2 / 3, cx + icon, cy - icon * 2 / 3, strokePaint);
                break;
        }
    }
}
