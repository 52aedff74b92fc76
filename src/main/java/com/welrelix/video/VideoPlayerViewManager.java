/*
 * Registers VideoPlayerView with React Native under the name "VideoPlayerView", turning the
 * startAt and url props into view calls, the disableFullscreen command into exitFullscreen, and
 * the view's two native events into onFullscreen and onTouch handlers. Creation, drop and commands
 * all go straight to the view; the manager keeps no per-view state.
 */
package com.welrelix.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.common.MapBuilder;

public class VideoPlayerViewManager extends ViewGroupManager<VideoPlayerView> {

    /**
     * Paired with the name "disableFullscreen" in getCommandsMap and matched in receiveCommand.
     */
    public static final int COMMAND_DISABLE_FULLSCREEN = 1;

    /**
     * Real size of the default display, filled once in the constructor.
     */
    private DisplayMetrics metrics;

    private static final String REACT_CLASS = "VideoPlayerView";
    private static final String TAG = "VideoPlayerViewManager";

    private static final String PROP_START_AT = "startAt";
    private static final String PROP_TITLE = "title";
    private static final String PROP_URL = "url";

    @Override
    protected VideoPlayerView createViewInstance(ThemedReactContext themedReactContext) {
        Log.d(TAG, "createViewInstance");

        return new VideoPlayerView(themedReactContext);
    }

    @Override
    public void onDropViewInstance(VideoPlayerView view) {
        Log.d(TAG, "onDropViewInstance");
        // Dropping the view releases the player, stops its frame callback and restores the window.
        view.cleanUpResources();
    }

    @Override
    public void receiveCommand(VideoPlayerView root, int commandId, ReadableArray args) {
        // Args must be non-null even though no command reads them.
        Assertions.assertNotNull(root);
        Assertions.assertNotNull(args);

        switch (commandId) {
            case COMMAND_DISABLE_FULLSCREEN:
                Log.d(TAG, "CALLING DISABLE FULLSCREEN");
                root.exitFullscreen();
                break;

            default:
                // Any other id throws, e.g. 2 gives "Unsupported command 2 received by
                // VideoPlayerViewManager."
                throw new IllegalArgumentException(String.format("Unsupported command %d received by %s.",
                        commandId, getClass().getSimpleName()));
        }
    }

    /**
     * Reads the real metrics of the default display.
     */
    public VideoPlayerViewManager(ReactApplicationContext context) {
        super();
        this.metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
    }

    private boolean startsWithValidScheme(String uriString) {
        return uriString.startsWith("http://")
                || uriString.startsWith("https://")
                || uriString.startsWith("content://")
                || uriString.startsWith("file://")
                || uriString.startsWith("asset://");
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
         Log.d("React", " View manager getCommandsMap:");
         // JavaScript dispatches by this name, which resolves to COMMAND_DISABLE_FULLSCREEN.
         return MapBuilder.of("disableFullscreen",
         COMMAND_DISABLE_FULLSCREEN);
    }

    /**
     * Children are measured and laid out by the view itself.
     */
    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true leaves child layout to the view's own per-frame pass.
        return true;
    }

    @ReactProp(name = PROP_START_AT)
    public void setStartAt(VideoPlayerView view, Integer startAt) {
        Log.d(TAG, "setStartAt: " + startAt);
        // A null value, as when the prop is removed, is ignored and the view keeps its previous
        // startAt.
        if (startAt != null) view.setStartAt(startAt);
    }

    @ReactProp(name = PROP_TITLE)
    public void setTitle(VideoPlayerView view, String title) {
        // The title is only logged; nothing reaches the view.
        Log.d(TAG, "setTitle: " + title);
    }

    @ReactProp(name = PROP_URL)
    public void setUrl(VideoPlayerView view, String url) {
        Log.d(TAG, "setUrl: " + url);
        // Empty or null URLs, unknown schemes and failed parses are all ignored, leaving the
        // view's current source in place.
        if (!TextUtils.isEmpty(url)) {
            if (startsWithValidScheme(url)) {
                Uri parsed = Uri.parse(url);
                if (parsed != null) {
                    view.setSourceUri(parsed);
                }
            }
        }
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps each native event name to the bubbling JavaScript prop that receives it.
        return MapBuilder.builder()
                .put("WelrelixVideoFullscreenChange", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onFullscreen")))
                .put("WelrelixVideoClickChange", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onTouch")))
                .build();
    }
}
