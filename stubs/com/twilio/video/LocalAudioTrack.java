// Stand-in for Twilio Video's LocalAudioTrack: microphone audio.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    boolean enabled;

    LocalAudioTrack(boolean enabled) { this.enabled = enabled; }

    public static LocalAudioTrack create(Context c, boolean enabled) { return new LocalAudioTrack(enabled); }

    public void enable(boolean e) {
        enabled = e;
        if (e) Video.post(() -> Room.published(this, false));
    }

    public boolean isEnabled() { return enabled; }
    public void release() { Video.post(() -> Room.published(this, true)); }
}
