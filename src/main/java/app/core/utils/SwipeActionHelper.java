package app.core.utils;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-right-to-reply on list rows. A row follows the finger to the right up to a fixed
 * distance and springs back when released; a release past that distance is passed to the
 * listener. Rows are never swiped out of the list.
 */
public class SwipeActionHelper extends ItemTouchHelper.Callback {

    public final SwipeActionListener listener;
    /** Largest distance a row moves, in pixels (72 dp). */
    public final float maxSwipe;
    public RecyclerView.ViewHolder armedHolder;

    public SwipeActionHelper(Context context, SwipeActionListener listener) {
        this.listener = listener;
        this.maxSwipe = 72 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** No distance counts as a swipe-out, so the row always returns. */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    /** No fling counts as a swipe-out either. */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float shift = Math.min(dX, maxSwipe);
        if (isCurrentlyActive) {
            armedHolder = shift >= maxSwipe ? viewHolder : null;
        } else if (armedHolder == viewHolder) {
            armedHolder = null;
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onSwipeAction(position);
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, shift, dY, actionState, isCurrentlyActive);
    }
}
