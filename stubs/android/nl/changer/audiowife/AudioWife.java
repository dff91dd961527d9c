/*
 * Stand-in for AudioWife (nl.changer.audiowife), which no registry serves: a single shared audio
 * player that plays a Uri through android.media.MediaPlayer and keeps a SeekBar, a run-time view
 * and a total-time view in step. Only the members the app calls are here.
 */
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class AudioWife {

    private static final int UPDATE_INTERVAL_MS = 500;

    private static AudioWife instance;

    /** The player of the last init, null after release. */
    public MediaPlayer mediaPlayer;

    /** The seek bar that follows the playback position. */
    public SeekBar seekBar;

    private TextView runtimeView;
    private TextView totalTimeView;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                updatePlayTime(position);
                updateRuntime(position);
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public static AudioWife getInstance() {
        if (instance == null) {
            instance = new AudioWife();
        }
        return instance;
    }

    /**
     * Releases the previous player and prepares a new one for uri.
     */
    public AudioWife init(Context context, Uri uri) {
        release();
        mediaPlayer = MediaPlayer.create(context, uri);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    fireCompletion(mp);
                }
            });
        }
        return this;
    }

    public AudioWife setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            seekBar.setMax(mediaPlayer != null ? mediaPlayer.getDuration() : 0);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (fromUser && mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                        updateRuntime(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        return this;
    }

    public AudioWife setRuntimeView(TextView runtimeView) {
        this.runtimeView = runtimeView;
        updateRuntime(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        return this;
    }

    public AudioWife setTotalTimeView(TextView totalTimeView) {
        this.totalTimeView = totalTimeView;
        if (totalTimeView != null && mediaPlayer != null) {
            totalTimeView.setText(format(mediaPlayer.getDuration()));
        }
        return this;
    }

    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Moves the seek bar to positionMs. */
    public void updatePlayTime(int positionMs) {
        if (seekBar != null) {
            seekBar.setProgress(positionMs);
        }
    }

    /** Shows positionMs as mm:ss in the run-time view. */
    public void updateRuntime(int positionMs) {
        if (runtimeView != null) {
            runtimeView.setText(format(positionMs));
        }
    }

    /** End of playback: stops the position updates and rewinds to the start. */
    public void fireCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressUpdater);
        if (mp != null) {
            mp.seekTo(0);
        }
        updatePlayTime(0);
        updateRuntime(0);
    }

    private static String format(int ms) {
        long seconds = ms / 1000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
