// Stand-in for Twilio Video's ConnectOptions: the token, room name and tracks for Video.connect.
package com.twilio.video;

import java.util.List;

/**
 * Keeps only the token, room, speaker flag and tracks; Twilio's builder also sets codecs and ICE
 * options.
 */
public class ConnectOptions {
    final Builder b;

    ConnectOptions(Builder b) { this.b = b; }

    public static class Builder {
        final String token;
        String name;
        boolean dominant;
        List<LocalAudioTrack> audio = List.of();
        List<LocalVideoTrack> video = List.of();

        public Builder(String token) { this.token = token; }
        public Builder enableDominantSpeaker(boolean b) { dominant = b; return this; }
        public Builder roomName(String n) { name = n; return this; }
        public Builder audioTracks(List<LocalAudioTrack> l) { audio = l; return this; }
        public Builder videoTracks(List<LocalVideoTrack> l) { video = l; return this; }
        public ConnectOptions build() { return new ConnectOptions(this); }
    }
}
