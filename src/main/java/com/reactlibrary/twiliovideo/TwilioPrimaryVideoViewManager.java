/*
 * A React Native view type that wraps a Twilio VideoView and whose one property, trackSid, hands
 * the view and that sid to TwilioVideoModule, which renders the matching remote video track into
 * it.
 */
package com.reactlibrary.twiliovideo;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.twilio.video.VideoView;

/** "TwilioPrimaryVideoView": shows the remote video track whose sid is trackSid. */
public class TwilioPrimaryVideoViewManager extends SimpleViewManager<VideoView> {
    /**
     * The name React Native registers this manager under, and the name AppHarness.named finds it
     * by.
     */
    private static final String REACT_CLASS = "TwilioPrimaryVideoView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext themedReactContext) {
        return new VideoView(themedReactContext);
    }

    @com.facebook.react.uimanager.annotations.ReactProp(name = "trackSid")
    public void setTrackSid(VideoView view, String sid) {
        // Runs each time JavaScript sets or changes trackSid, so a new sid registers the same view
        // again; the module test shows the view then leaves the old track's sinks and joins the
        // new one's.
        TwilioVideoModule.registerPrimaryVideoView(view, sid);
    }
}
