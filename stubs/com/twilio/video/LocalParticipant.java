// Stand-in for Twilio Video's LocalParticipant: a connection's own participant.
package com.twilio.video;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Publishing returns nothing and has no audio overload, where Twilio's returns a boolean and
 * reports results to a participant listener.
 */
public class LocalParticipant implements Participant {
    final Room room;
    final String id, sid = Video.sid("PA");
    final Map<Object, String> pubs = new LinkedHashMap<>();

    LocalParticipant(Room room, String id) {
        this.room = room;
        this.id = id;
    }

    public String getIdentity() { return id; }
    public String getSid() { return sid; }
    public void publishTrack(LocalVideoTrack t) { Video.post(() -> publish(t)); }
    public void unpublishTrack(LocalVideoTrack t) { Video.post(() -> unpublish(t)); }
    public void unpublishTrack(LocalAudioTrack t) { Video.post(() -> unpublish(t)); }

    void publish(Object t) {
        String s = Video.sid("MT");
        if (pubs.putIfAbsent(t, s) != null) return;
        for (Room r : room.remotes.keySet()) r.remotes.get(room).add(t, s);
        if (t instanceof LocalAudioTrack) room.speak();
    }

    void unpublish(Object t) {
        String s = pubs.remove(t);
        for (Room r : room.remotes.keySet()) r.remotes.get(room).unsubscribe(s);
    }
}
