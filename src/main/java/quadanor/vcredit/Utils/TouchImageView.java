/*
 * Pinch zoom and one-finger panning for an image, driven by a single Matrix and the zoom factor
 * relative to the fitted size. A ScaleGestureDetector feeds zoomBy, while a GestureDetector pans
 * only when zoomed and reports single taps. Every matrix change goes through keepInBounds before
 * setImageMatrix, so the image never drifts off its allowed position. fitImage resets zoom and
 * matrix whenever the drawable or the view size changes, and onTouchEvent stops the parent from
 * intercepting touches while zoomed.
 */
package quadanor.vcredit.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.OnPlayerToggleListener;

/**
 * ImageView with pinch zoom (1x to 4x of the fitted size) and panning while zoomed. The listener
 * hears when the image leaves or returns to its fitted size (true = fitted, so the pager may
 * swipe again) and every single tap.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MAX_ZOOM = 4f;

    public final Matrix imageMatrix = new Matrix();
    /**
     * Zoom factor relative to the fitted scale, kept in 1..MAX_ZOOM; every "zoomed" check in this
     * class is zoom > 1f.
     */
    public float zoom = 1f;
    public OnPlayerToggleListener listener;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect; other scale types ignore
        // the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is the ratio since the previous scale event, so zoomBy
                // multiplies it into the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report the scroll and
                // tap that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    // Scroll distances are previous minus current position, so they are negated to
                    // move the image with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    setImageMatrix(imageMatrix);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onTap(zoom > 1f);
                }
                return performClick();
            }
        });
    }

    public void setOnEventListener(OnPlayerToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the image to fit the view, centred, and drops any zoom. */
    public void fitImage() {
        Drawable drawable = getDrawable();
        if (imageMatrix == null) {
            return; // called by the super constructor, before the fields are set
        }
        // Read before the reset, so the listener hears onZoomChanged(true) only when the image
        // really leaves a zoomed state.
        boolean wasZoomed = zoom > 1f;
        zoom = 1f;
        imageMatrix.reset();
        // With no drawable or before layout, the matrix stays identity; onSizeChanged calls this
        // again once the view has a size.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            imageMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
        if (wasZoomed && listener != null) {
            listener.onZoomChanged(true);
        }
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        // The requested zoom is clamped, e.g. zoom 3.5 and factor 1.5 give 5.25, clamped to 4; at
        // zoom 1 a factor 0.8 clamps back to 1, which equals zoom and returns early.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (target == zoom) {
            return;
        }
        boolean wasZoomed = zoom > 1f;
        // Scaling by target/zoom (4/3.5 ≈ 1.143 in the example) keeps the matrix scale equal to
        // fitted scale times target, pivoting on the fingers' focus point.
        imageMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        keepInBounds();
        setImageMatrix(imageMatrix);
        boolean zoomed = zoom > 1f;
        if (zoomed != wasZoomed && listener != null) {
            // The argument is true when the image is back at its fitted size.
            listener.onZoomChanged(!zoomed);
        }
    }

    /** Centres the image along an axis where it is smaller than the view, else keeps the edges out of the view. */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float dx = 0, dy = 0;
        // E.g. view 1000 wide, image mapped 800 wide with left 50: dx = (1000-800)/2 - 50 = 50, so
        // it is centred at left 100. A wider image with left 20 gets dx = -20.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the scale detector goes first so a pinch updates zoom
        // before the gesture detector judges panning.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumed, so this view receives every event of a gesture, including the later
        // moves.
        return true;
    }
}
