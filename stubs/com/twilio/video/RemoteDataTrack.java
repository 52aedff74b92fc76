// Stand-in for Twilio Video's RemoteDataTrack: named by listener signatures only.
package com.twilio.video;

public class RemoteDataTrack { }
