package app.dispute;

/**
 * Start, stop, and position events, each position arriving with the playing flag.
 */
public interface PlaybackCallback { void onStart(); void onStop(); void onPositionChanged(boolean playing, long position); }
