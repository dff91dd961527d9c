/*
 * Callbacks for player preparation, release, and position changes with the playing state.
 */
package app.dispute;

public interface PlaybackCallback { void onPrepared(); void onReleased(); void onPositionChanged(boolean playing, long position); }
