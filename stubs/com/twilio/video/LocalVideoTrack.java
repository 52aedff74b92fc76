// Stand-in for Twilio Video's LocalVideoTrack: camera video.
package com.twilio.video;

import android.content.Context;

public class LocalVideoTrack extends VideoTrack {
    boolean enabled;

    LocalVideoTrack(boolean enabled) { this.enabled = enabled; }

    public static LocalVideoTrack create(Context c, boolean enabled, CameraCapturer capturer, VideoFormat format) {
        capturer.format = format;
        return new LocalVideoTrack(enabled);
    }

    public void enable(boolean e) { enabled = e; }
    public boolean isEnabled() { return enabled; }
    // No native media to free. A track released while published stays published, without frames.
    public void release() { }
}
