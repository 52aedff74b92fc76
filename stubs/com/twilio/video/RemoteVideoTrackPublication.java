// Stand-in for Twilio Video's RemoteVideoTrackPublication: a remote participant's video.
package com.twilio.video;

public class RemoteVideoTrackPublication extends TrackPublication {
    RemoteVideoTrackPublication(String sid) { super(sid); }

    public RemoteVideoTrack getRemoteVideoTrack() { return (RemoteVideoTrack) track; }
}
