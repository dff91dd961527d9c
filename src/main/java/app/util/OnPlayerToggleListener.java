package app.util;

/**
 * Events of the zoomable image view: the zoom state changed (the pager may swipe only when not
 * zoomed) and a tap (show/hide the controls).
 */
public interface OnPlayerToggleListener {
    void onZoomChanged(boolean isZoom);

    void onTap(boolean isPaused);
}
