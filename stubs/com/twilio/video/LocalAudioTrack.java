// Stand-in for Twilio Video's LocalAudioTrack: microphone audio.
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {
    boolean enabled;

    LocalAudioTrack(boolean enabled) { this.enabled = enabled; }

    public static LocalAudioTrack create(Context c, boolean enabled) { return new LocalAudioTrack(enabled); }

    public void enable(boolean e) {
        enabled = e;
        if (e) Video.post(() -> Room.spoke(this));
    }

    public boolean isEnabled() { return enabled; }
    // No native media to free. A track released while published stays published, silent.
    public void release() { }
}
