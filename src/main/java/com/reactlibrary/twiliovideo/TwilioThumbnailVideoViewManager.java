/*
 * A React Native view type that wraps a Twilio VideoView with no props and registers each view
 * with TwilioVideoModule as it is created, so the local camera track can be drawn into it.
 */
package com.reactlibrary.twiliovideo;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.twilio.video.VideoView;

/** "TwilioThumbnailVideoView": shows the local camera track. */
public class TwilioThumbnailVideoViewManager extends SimpleViewManager<VideoView> {
    private static final String REACT_CLASS = "TwilioThumbnailVideoView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext themedReactContext) {
        VideoView view = new VideoView(themedReactContext);
        // Registration happens at creation because the view has no prop to trigger it; a view
        // created before the camera starts still becomes a sink of the new track, as the module
        // test shows.
        TwilioVideoModule.registerThumbnailVideoView(view);
        return view;
    }
}
