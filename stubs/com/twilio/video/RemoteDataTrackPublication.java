// Stand-in for Twilio Video's RemoteDataTrackPublication: named by listener signatures only.
package com.twilio.video;

public class RemoteDataTrackPublication { }
