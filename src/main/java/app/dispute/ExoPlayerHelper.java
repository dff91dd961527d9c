/*
 * Builds and runs an ExoPlayer for a URL and holds one player at a time, wrapping the content in
 * an ads source that uses an IMA loader. startPlayback and startPlaybackResumable each release any
 * current player, build a new one and bind it to the view and ads loader. They then seek, prepare,
 * and add a listener that shows a progress bar while buffering. buildMediaSource picks a DASH,
 * Smooth Streaming, HLS or progressive source from the URI, and the MediaSourceFactory overrides
 * call the same method. release saves the position that startPlaybackResumable later seeks to;
 * pause and stopPlayer act on the current player.
 */
package app.dispute;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import quadanor.vcredit.R;

public class ExoPlayerHelper implements MediaSourceFactory, PlayerControlView.VisibilityListener {
    /**
     * Shared by every source that buildMediaSource creates; it is built once, with a user agent
     * taken from the app name.
     */
    public final DataSource.Factory dataSourceFactory;
    /**
     * Null until a start method runs, and null again after stopPlayer or release; each start
     * releases any existing player before replacing it, so at most one is held.
     */
    public SimpleExoPlayer player;
    public final ImaAdsLoader adsLoader;
    /**
     * Position in milliseconds saved by release(); startPlaybackResumable seeks to it, while
     * startPlayback uses its own parameter of the same name.
     */
    public long playbackPosition;


    public ExoPlayerHelper(Context context) {
        adsLoader = new ImaAdsLoader(context, Uri.parse(""));
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);
    }

    /**
     * Util.inferContentType reads the path extension, so a path ending in .m3u8 gives HLS, .mpd
     * gives DASH, and a plain .mp4 falls to TYPE_OTHER and gets a progressive source.
     */
    public final MediaSource buildMediaSource(Uri uri) {
        @C.ContentType
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                DataSource.Factory dataSourceFactory1 = dataSourceFactory;
                // Progressive files use the default extractors and error policy, and the loader
                // checks whether to keep loading every 1048576 bytes, that is every 1 MiB.
                return new ProgressiveMediaSource.Factory(dataSourceFactory1,
                        new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                        .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));
            default: {
                // Reached for any value outside the four handled content types, so the caller gets
                // an exception rather than a source.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * The playbackPosition parameter shadows the field here, so this method seeks to the value
     * passed in and leaves the field unchanged.
     */
    public  void startPlayback(Context context, PlayerView playerView, ProgressBar progressBar, String fileURl, boolean playWhenReady,long playbackPosition,final VisibilityCallback listener) {
        // Releasing first frees the previous player's resources before a new player takes over the
        // view.
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(context).build();
        // The ads loader and the view are pointed at the new player before prepare, so the ads
        // source built below plays through it.
        adsLoader.setPlayer(player);
        playerView.setPlayer(player);
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int i) {
                // The controller reports View visibility constants, where 0 is VISIBLE, so the
                // callback gets true when the controls appear and false when they hide.
                listener.onVisibilityChanged(i == 0);
                Log.d("onVisibilityChange","" + i);
            }
        });

        MediaSource videoSource = buildMediaSource(Uri.parse(fileURl));
        // Wraps the content source so the IMA loader can insert ads: the file URL serves as the
        // ads id, this helper is the factory for any ad media, and the player view hosts the ad
        // overlay.
        AdsMediaSource adsMediaSource = new AdsMediaSource(videoSource, new DataSpec(Uri.parse("")), fileURl, this, adsLoader, playerView);

        // Seeking before prepare sets the start position, which the player applies once the source
        // is prepared.
        player.seekTo(player.getCurrentWindowIndex(), playbackPosition);

        player.prepare(adsMediaSource);
        // With false, the player prepares and buffers but waits at the sought position until
        // playWhenReady is set.
        player.setPlayWhenReady(playWhenReady);

        // The listener is added after prepare but still receives later state changes, and those
        // changes drive the progress bar.
        player.addListener(new Player.EventListener() {
            @Override
            public void onRepeatModeChanged(int timeline) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("MediaCodecInfo", "onLoadingChanged: " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean isLoading, int playbackState) {
                Log.d("MediaCodecInfo", "onLoadingChanged: " + isLoading);

                // Only the buffering state shows the spinner; idle, ready and ended all hide it,
                // and INVISIBLE keeps its layout space.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }



            @Override
            public void onShuffleModeEnabledChanged(boolean isLoading) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object obj, int obj1) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException playbackParameters) {
                Log.d("MediaCodecInfo", "onLoadingChanged: " + playbackParameters);

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });

    }

    /**
     * Follows the same steps as startPlayback but takes no position argument. The seek below reads
     * the field that release() last saved, so calling release() and then this method resumes where
     * playback stopped.
     */
    public  void startPlaybackResumable(Context context, PlayerView playerView, ProgressBar progressBar, String fileURl, boolean playWhenReady,boolean isResumableMedia,final VisibilityCallback listener) {
        ExoTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(
                        10000, 25000, 25000, 0.75F, 0.75F,
                        Clock.DEFAULT);

        TrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        DrmSessionManager drmSessionManager = DrmSessionManager.DUMMY;


        if (player != null) {
            player.release();
        }

        player = new SimpleExoPlayer.Builder(context).build();
        adsLoader.setPlayer(player);
        playerView.setPlayer(player);
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int i) {
                listener.onVisibilityChanged(i == 0);
                Log.e("onVisibilityChange","" + i);
            }
        });



        MediaSource videoSource = buildMediaSource(Uri.parse(fileURl));
        AdsMediaSource adsMediaSource = new AdsMediaSource(videoSource, new DataSpec(Uri.parse("")), fileURl, this, adsLoader, playerView);

        player.seekTo(player.getCurrentWindowIndex(), playbackPosition);

        // Resumable media keeps the position sought above; other media is prepared as before. The
        // ads source is passed to the player in both cases.
        if(!isResumableMedia){
            player.prepare(adsMediaSource);
        } else {
            // The third argument, resetState, is true, so state carried over from any earlier
            // preparation is dropped while the position is kept.
            player.prepare(adsMediaSource, false, true);
        }


        player.setPlayWhenReady(playWhenReady);

        player.addListener(new Player.EventListener() {
            @Override
            public void onRepeatModeChanged(int timeline) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.e("MediaCodecInfo", "onLoadingChanged: " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean isLoading, int playbackState) {
                Log.e("MediaCodecInfo", "onLoadingChanged: " + isLoading);

                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);

                } else {
                    progressBar.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }



            @Override
            public void onShuffleModeEnabledChanged(boolean isLoading) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline , Object obj , int obj1) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException vv) {
                Log.e("MediaCodecInfo", "onLoadingChanged: " + vv);

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters vv) {

            }
        });

    }

    /**
     * Lists the content types this factory reports to callers: DASH, HLS and progressive.
     */
    @Override
    public int[] getSupportedTypes() {
        return new int[]{
                C.TYPE_DASH,
                C.TYPE_HLS,
                C.TYPE_OTHER
        };
    }

    /**
     * Drops the player without saving its position, so a later startPlaybackResumable seeks to
     * whatever release() last stored.
     */
    public void stopPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }


    }

    public void release() {
        if (player != null) {
            // Read before releasing, so the field holds where playback stopped, for example 42000
            // ms into the video, for the next startPlaybackResumable.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    /**
     * Only logs the value; the start methods give the player view their own anonymous listeners,
     * and those forward to VisibilityCallback.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        Log.d("onVisibilityChange","" + visibility);

    }

    /**
     * Both createMediaSource overloads route to buildMediaSource, so ad media requested through
     * this factory gets the same type detection as the content.
     */
    @Override
    public MediaSource createMediaSource(Uri uri) {
        return buildMediaSource(uri);
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        // Uses only the item's playback URI, so the item's other properties play no part in the
        // source built.
        return buildMediaSource(mediaItem.playbackProperties.uri);
    }

    /**
     * The sources built here play without DRM and with the default error policy, so these
     * settings are accepted and not used.
     */
    @Override
    public MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory drmHttpDataSourceFactory) {
        return this;
    }

    @Override
    public MediaSourceFactory setDrmUserAgent(String userAgent) {
        return this;
    }

    @Override
    public MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        return this;
    }

    /**
     * Holds playback where it is; the player stays prepared, so setting playWhenReady again
     * resumes from the same position.
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Receives true when the playback controls become visible and false when they hide, as mapped
     * in both start methods.
     */
    public interface VisibilityCallback{
        void onVisibilityChanged(boolean enable);
    }
}
