package app.core.utils;

/**
 * Callback of SwipeActionHelper. Every method has an empty default, so a listener overrides only
 * what it needs.
 */
public interface SwipeActionListener {

    /**
     * The row at position was swiped right past the reply distance and released.
     */
    default void onSwipeAction(int position) {
    }
}
