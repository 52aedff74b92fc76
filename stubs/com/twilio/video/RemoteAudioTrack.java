// Stand-in for Twilio Video's RemoteAudioTrack: a subscribed audio track.
package com.twilio.video;

public class RemoteAudioTrack {
    boolean playback;

    public void enablePlayback(boolean b) { playback = b; }
    public boolean isPlaybackEnabled() { return playback; }
}
