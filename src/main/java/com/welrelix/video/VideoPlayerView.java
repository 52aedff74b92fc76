/*
 * A React Native native view that wraps an ExoPlayer StyledPlayerView, plays a progressive or HLS
 * stream from a URI, and reports fullscreen and click events to JavaScript. Props arrive through
 * setSourceUri and setStartAt, which mark the source as needed and call initializePlayer; that
 * method posts a task that creates the player when none exists, then prepares the media and seeks.
 * Audio focus, host lifecycle callbacks and player errors all feed the same pause, release and
 * reload helpers, and the resume index and position survive a player release. cleanUpResources
 * must run when the view is dropped to release the player, stop the per-frame layout and restore
 * the window.
 */
package com.welrelix.video;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;

import com.google.android.exoplayer2.text.CueGroup;

import java.util.List;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.DeviceInfo;

/**
 * Acts as the player listener, the audio focus listener and the React host lifecycle listener, so
 * all three event streams land in this one object.
 */
class VideoPlayerView extends FrameLayout implements Player.Listener, AudioManager.OnAudioFocusChangeListener,
        LifecycleEventListener {

    /**
     * Null until the first accepted URI; while null, initializePlayer builds the player but loads
     * nothing, and requestAudioFocus reports success without asking.
     */
    private Uri sourceUri;
    // C.TIME_UNSET marks an unset time
    private long startAt = C.TIME_UNSET;

    /**
     * Null before the first posted initializePlayer task and after releasePlayer; most helpers
     * check for null before using it.
     */
    private SimpleExoPlayer player;
    private StyledPlayerView playerView;


    /**
     * Base volume: ducking sets the player to 80% of it (1.0 becomes 0.8) and regaining focus
     * restores it, in both cases only when muted is false.
     */
    private float volume = 1.0f;
    private boolean muted = false;

    /**
     * -1 means no saved position; otherwise the media item index stored by savePlaybackState.
     */
    private int resumeWindow;
    /**
     * Saved position in milliseconds, or C.TIME_UNSET when the item was not seekable.
     */
    private long resumePosition;
    /**
     * Set whenever the media source must be (re)applied; the posted task in initializePlayer
     * clears it only after prepare and seeking.
     */
    private boolean needsSource;
    private boolean initialized;
    /**
     * True after the controller switched to fullscreen; releaseAudioFocus reads it to leave
     * fullscreen before the player goes away.
     */
    private boolean fullscreen = false;

    /**
     * Set by onHostPause and reset by onHostResume, so a resume right after a pause does not
     * restart playback.
     */
    private boolean paused;

    private int initialOrientation;
    /**
     * Kept so cleanUpResources can remove the self-reposting frame callback.
     */
    private Choreographer.FrameCallback frameCallback;

    /**
     * Captured from the window when the player is created and written back by exitFullscreen and
     * cleanUpResources.
     */
    private int statusBarColor;
    private int navigationBarColor;

    private final ThemedReactContext reactContext;
    private final AudioManager audioManager;

    /**
     * The player view is created at once, but the player itself waits for onAttachedToWindow or a
     * prop setter to run initializePlayer.
     */
    public VideoPlayerView(ThemedReactContext context) {
        super(context);
        this.reactContext = context;
        initialOrientation = getResources().getConfiguration().orientation;

        Log.d("VideoPlayerView", "Create VideoPlayerView");
        createPlayerView();

        audioManager = (AudioManager) reactContext
                .getSystemService(Context.AUDIO_SERVICE);

        // Registered here and removed in releasePlayer, so host callbacks stop once the player is
        // released.
        reactContext.addLifecycleEventListener(this);

        // React Native does not lay out views added natively, so children are measured and laid
        // out here on every frame. The callback re-posts itself each time, until cleanUpResources.
        Choreographer.getInstance()
            .postFrameCallback(frameCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    layoutChildren();
                    // Global layout listeners are notified as well, so views that react to layout
                    // see this manual pass.
                    getViewTreeObserver().dispatchOnGlobalLayout();
                    Choreographer.getInstance().postFrameCallback(this);
                }
            });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach; the posted task only creates a player when none exists and only
        // reloads when needsSource is set.
        initializePlayer();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent loss pauses and abandons focus before the null check below; pausePlayback
        // itself tolerates a missing player.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pausePlayback();
            audioManager.abandonAudioFocus(this);
        }

        if (player == null) {
            return;
        }

        // Transient loss without ducking changes nothing here; only ducking and regained focus
        // adjust the volume.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (!muted) {
                player.setVolume(volume * 0.8f);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (!muted) {
                player.setVolume(volume);
            }
        }
    }

    @Override
    public void onHostDestroy() {
        Log.d("VideoPlayerView", "onHostDestroy");
        // Releases focus and the player; the frame callback keeps running until cleanUpResources
        // removes it.
        stopPlayback();
    }

    @Override
    public void onHostPause() {
        Log.d("VideoPlayerView", "onHostPause");
        paused = true;
        setPlayWhenReady(false);
    }

    @Override
    public void onHostResume() {
        Log.d("VideoPlayerView", "onHostResume");
        // Playback restarts only when no onHostPause came first; after pause then resume the
        // player stays paused and the flag is cleared.
        if (!paused) {
            setPlayWhenReady(true);
        }
        this.paused = false;
    }

    /**
     * The argument is in seconds and is stored in milliseconds, e.g. 30 becomes 30000; negative
     * values are ignored.
     */
    public void setStartAt(int startAt) {
        Log.d("VideoPlayerView", "set StartAt: " + startAt);
        if (startAt >= 0) {
            this.startAt = startAt * 1000;
            // Every accepted value reloads the source, even an unchanged one, and each reload
            // seeks to startAt.
            reloadSource();
        }
    }

    /**
     * The first URI is only stored and is loaded by the next initializePlayer run; a later
     * different URI reloads at once, and the same URI again does nothing.
     */
    public void setSourceUri(Uri uri) {
        Log.d("VideoPlayerView", "set Src: " + uri);
        if (uri != null) {
            boolean isOriginalSourceNull = sourceUri == null;
            boolean isSourceEqual = uri.equals(sourceUri);

            this.sourceUri = uri;

            if (!isOriginalSourceNull && !isSourceEqual) {
                reloadSource();
            }
        }
    }

    public void cleanUpResources() {
        Log.d("VideoPlayerView", "cleanUpResources");
        // Playback is stopped first, which may already leave fullscreen, before the frame callback
        // is removed; the window restore then runs whether or not fullscreen was ever entered.
        stopPlayback();
        Choreographer.getInstance().removeFrameCallback(frameCallback);

        // Restore the activity's orientation, action bar and system bars.
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) return;
        // Orientation is forced to portrait rather than restored to what it was.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        Window window = activity.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setNavigationBarColor(navigationBarColor);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Focus is released before the player, so a fullscreen exit and its event happen while the
     * player still exists.
     */
    private void stopPlayback() {
        Log.d("VideoPlayerView", "stopPlayback");
        releaseAudioFocus();
        releasePlayer();
    }

    /**
     * Needs a non-null player. The position is clamped to at least 0; a non-seekable item saves
     * C.TIME_UNSET, which seekTo treats as the item's default position.
     */
    private void savePlaybackState() {
        resumeWindow = player.getCurrentMediaItemIndex();
        resumePosition = player.isCurrentMediaItemSeekable() ? Math.max(0L, player.getCurrentPosition()) : C.TIME_UNSET;
    }

    public void exitFullscreen() {
        // Does nothing without a current activity. Otherwise the full restore runs and the event is
        // sent every time, even when the view is not in fullscreen.
        Activity activity = reactContext.getCurrentActivity();
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        // Makes the player view fill this view again.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerView.setLayoutParams(layoutParams);

        fullscreen = false;
        WritableMap event = Arguments.createMap();
        event.putBoolean("fullscreen", false);
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "WelrelixVideoFullscreenChange", event);
    }

     /**
      * Each child gets exactly this view's last measured size and sits at the top-left, e.g. a
      * 1080×600 view lays each child out at (0,0) to (1080,600).
      */
     private void layoutChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

            child.measure(widthMeasureSpec, heightMeasureSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
    /**
     * The existing player is reused; only a new media source is built and prepared by the posted
     * task.
     */
    private void reloadSource() {
        this.needsSource = true;
        initializePlayer();
    }
    private void pausePlayback() {
        if (player != null && player.getPlayWhenReady()) {
            setPlayWhenReady(false);
        }
        // Keep-screen-on is cleared even when there is no player or it was already paused.
        setKeepScreenOn(false);
    }

    /**
     * Does nothing without a player; stopping never releases audio focus or clears keep-screen-on.
     */
    private void setPlayWhenReady(boolean playWhenReady) {
        if (player == null) {
            return;
        }

        if (playWhenReady) {
            // Playback starts only when focus is granted, yet keep-screen-on is set either way.
            if (requestAudioFocus()) {
                player.setPlayWhenReady(true);
            }
            setKeepScreenOn(true);
        } else {
            player.setPlayWhenReady(false);
        }
    }
    private boolean requestAudioFocus() {
        if (sourceUri == null) {
            // We don't have a media attached so lets just bail
            return true;
        }
        // Requests permanent focus on the music stream with this view as listener; any result
        // other than granted gives false.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return false;
        }
        return true;
    }

    private MediaSource buildMediaSource(Uri uri) {
        // The type comes only from the last path segment of the URI. An HLS type builds an HLS
        // source, and any type other than HLS or OTHER throws inside initializePlayer's posted task.
        int type = Util.inferContentType(uri.getLastPathSegment());
        switch (type) {
            case C.CONTENT_TYPE_OTHER:
                // Progressive sources and HLS sources are both read through an HTTP data source
                // whose user agent is built from the name "videoplayer".
                return new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(reactContext, "videoplayer"))).createMediaSource(MediaItem.fromUri(uri));
            case C.CONTENT_TYPE_HLS:
                return new HlsMediaSource.Factory(
                    new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(reactContext, "videoplayer"))).createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Runs from the constructor; it clears any saved position and removes all children first, so
     * only one player view sits at index 0.
     */
    private void createPlayerView() {
        resetPlaybackPosition();

        if (playerView != null) {
            removeAllViews();
        }
        playerView = new StyledPlayerView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParams);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap sends an empty map as the event, which the manager exposes as onTouch.
                WritableMap event = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "WelrelixVideoClickChange", event);
            }
        });
        addView(playerView, 0, layoutParams);
    }

    /**
     * Both values together mean "no saved position"; only resumeWindow is checked when seeking.
     */
    private void resetPlaybackPosition() {
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Needs a current activity, since its window is read before posting. The work runs in a task
     * posted 1 ms later on the calling thread's looper; repeated calls queue repeated tasks, but a
     * later one finds the player built and needsSource cleared and returns early.
     */
    private void initializePlayer() {
        Activity activity = reactContext.getCurrentActivity();
        final Window window = activity.getWindow();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    Log.d("VideoPlayerView", "Player is null, create a new player");

                    // Read once at creation: a startAt set before the player exists hides rewind
                    // and fast-forward; one set later does not change the buttons.
                    boolean hasStartAtVal = startAt != C.TIME_UNSET;

                    player = new SimpleExoPlayer.Builder(reactContext).build();
                    player.addListener(VideoPlayerView.this);
                    playerView.setPlayer(player);
                    // fit the video into the view
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    playerView.setUseController(true);
                    playerView.setShowNextButton(false);
                    playerView.setShowPreviousButton(false);
                    playerView.setShowRewindButton(!hasStartAtVal);
                    playerView.setShowFastForwardButton(!hasStartAtVal);
                    // Play is requested before any source exists, and needsSource is set so a
                    // known URI is loaded right after creation.
                    setPlayWhenReady(true);
                    needsSource = true;

                    // Colors are captured once, so restores always bring back what the window had
                    // when the player was created.
                    statusBarColor = window.getStatusBarColor();
                    navigationBarColor = window.getNavigationBarColor();

                    playerView.setControllerOnFullScreenModeChangedListener(new StyledPlayerControlView.OnFullScreenModeChangedListener() {
                        @Override
                        public void onFullScreenModeChanged(boolean isFullscreen) {
                            if (isFullscreen) {
                                // Entering fullscreen hides the system bars in sticky immersive
                                // mode, switches to landscape, hides the action bar and sends a
                                // fullscreen true event; leaving goes through exitFullscreen.
                                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                                window.getDecorView().setSystemUiVisibility(flags);
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                ActionBar actionBar = activity.getActionBar();
                                if (actionBar != null) {
                                    actionBar.hide();
                                }
                                fullscreen = true;
                                WritableMap event = Arguments.createMap();
                                event.putBoolean("fullscreen", true);
                                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(),
                                        "WelrelixVideoFullscreenChange", event);
                            } else {
                                exitFullscreen();
                            }
                        }
                    });
                }

                // Returning here leaves needsSource set, so a later run loads the source once a
                // URI exists.
                if (!needsSource || sourceUri == null) {
                    return;
                }

                Log.d("VideoPlayerView", "initializePlayer and it needs source: " + sourceUri);
                MediaSource mediaSource = buildMediaSource(sourceUri);

                player.setMediaSource(mediaSource);
                player.prepare();

                // A saved position is applied first and startAt then overrides it: with startAt
                // 30000 and a saved 12000, playback resumes at 30000, since startAt is never
                // cleared.
                boolean haveResumePosition = resumeWindow != -1;
                if (haveResumePosition) {
                    player.seekTo(resumeWindow, resumePosition);
                }

                if (startAt != C.TIME_UNSET) {
                    player.seekTo(startAt);
                }

                // Clearing the flag keeps later attaches from reloading the same source.
                needsSource = false;
                initialized = true;
            }
        }, 1);
    }

    /**
     * Also runs when playback ends, so reaching the end clears keep-screen-on and leaves
     * fullscreen.
     */
    private void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
        setKeepScreenOn(false);
        if (fullscreen) {
            exitFullscreen();
        }
    }

    /**
     * The position is saved before release so a later reload can resume; the lifecycle listener is
     * removed even when there is no player.
     */
    private void releasePlayer() {
        Log.d("VideoPlayerView", "releasePlayer");
        if (player != null) {
            savePlaybackState();
            player.release();
            player = null;
        }
        reactContext.removeLifecycleEventListener(this);
    }

    /**
     * Lets onPlayerError restart a stream from its default position instead of resuming.
     */
    private static boolean isBehindLiveWindowError(PlaybackException e) {
        if (e instanceof ExoPlaybackException) {
            ExoPlaybackException playbackError = (ExoPlaybackException) e;

            // only source errors are inspected
            if (playbackError.type != ExoPlaybackException.TYPE_SOURCE) {
                return false;
            }
            // The whole cause chain is searched, so a wrapped match also counts; an error that is
            // not an ExoPlaybackException gives false.
            Throwable cause = playbackError.getSourceException(); // error cause
            while (cause != null) {
                if (cause instanceof BehindLiveWindowException) {
                    return true;
                }
                cause = cause.getCause();
            }
        }
        return false;
    }

    /**
     * Same cause-chain search as isBehindLiveWindowError, matching the HLS playlist-stuck
     * exception; non-source error types give false.
     */
    private static boolean isHlsPlaylistStuckError(PlaybackException e) {
        if (e instanceof ExoPlaybackException) {
            ExoPlaybackException playbackError = (ExoPlaybackException) e;

            // only source errors are inspected
            if (playbackError.type != ExoPlaybackException.TYPE_SOURCE) {
                return false;
            }
            Throwable cause = playbackError.getSourceException(); // error cause
            while (cause != null) {
                if (cause instanceof HlsPlaylistTracker.PlaylistStuckException) {
                    return true;
                }
                cause = cause.getCause();
            }
        }
        return false;
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        Log.d("VideoPlayerView", "onPlayerError" + e);
        // Set before the branches, so even an unmatched error leaves the source to be rebuilt on
        // the next initializePlayer run.
        this.needsSource = true;
        if (isBehindLiveWindowError(e)) {
            Log.d("VideoPlayerView", "Is Behind Live Window");
            resetPlaybackPosition();
            reloadSource();
        } else if (isHlsPlaylistStuckError(e)) {
            Log.d("VideoPlayerView", "HLS Playlist is stuck");
            resetPlaybackPosition();
            reloadSource();
        } else {
            // Other errors keep the current position for that later rebuild but trigger no reload
            // now.
            savePlaybackState();
        }
    }

    /**
     * Called when playWhenReady or the playback state changes.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        String message = "onStateChanged: playWhenReady=" + playWhenReady + ", playbackState=";
        switch (state) {
            case Player.STATE_IDLE:
                message += "idle";
                break;
            case Player.STATE_BUFFERING:
                message += "buffering";
                break;
            case Player.STATE_READY:
                message += "ready";
                break;
            case Player.STATE_ENDED:
                message += "ended";
                // Releasing focus here also clears keep-screen-on and exits fullscreen when
                // active.
                releaseAudioFocus();
                break;
            default:
                message += "unknown";
                break;
        }
        Log.d("VideoPlayerView", message);
    }

    /**
     * This callback and the ones after it only pass their arguments on to Player.Listener's default methods.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata metadata) {
        Player.Listener.super.onMediaMetadataChanged(metadata);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
       Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onEvents(Player source, Player.Events events) {
        Player.Listener.super.onEvents(source, events);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Keep-screen-on does not follow the playing state; only setPlayWhenReady, pausePlayback
        // and releaseAudioFocus change it.
        Player.Listener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onCues(CueGroup cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
       Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }
}
