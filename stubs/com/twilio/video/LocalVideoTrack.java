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
    public void release() { Video.post(() -> Room.published(this, true)); }
}
