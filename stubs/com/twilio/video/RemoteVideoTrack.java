// Stand-in for Twilio Video's RemoteVideoTrack: a subscribed video track.
package com.twilio.video;

public class RemoteVideoTrack extends VideoTrack { }
