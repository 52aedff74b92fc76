// Stand-in for Twilio Video's RemoteAudioTrackPublication: a remote participant's audio.
package com.twilio.video;

public class RemoteAudioTrackPublication extends TrackPublication {
    RemoteAudioTrackPublication(String sid) { super(sid); }

    public RemoteAudioTrack getRemoteAudioTrack() { return (RemoteAudioTrack) track; }
}
