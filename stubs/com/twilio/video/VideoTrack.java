// Stand-in for Twilio Video's VideoTrack: a video track and the views it renders to.
package com.twilio.video;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class VideoTrack {
    final Set<VideoView> sinks = new LinkedHashSet<>();

    public void addSink(VideoView v) { sinks.add(v); }
    public void removeSink(VideoView v) { sinks.remove(v); }
    public Set<VideoView> getSinks() { return sinks; }
}
