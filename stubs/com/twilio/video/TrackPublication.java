// Stand-in for Twilio Video's TrackPublication: a track sid and, once subscribed, the remote track.
package com.twilio.video;

public class TrackPublication {
    final String sid;
    Object track;

    TrackPublication(String sid) { this.sid = sid; }

    public String getTrackSid() { return sid; }
}
