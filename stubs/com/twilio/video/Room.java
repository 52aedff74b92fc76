// Stand-in for Twilio Video's Room: rooms are kept in memory within this process (the real SDK needs its native library and Twilio's servers).
package com.twilio.video;

import java.nio.charset.StandardCharsets;
import java.util.*;
import org.json.JSONObject;

/**
 * Connections with the same room name meet in a static map and share the first one's sid. Identity
 * comes from the token's grants.identity, and a token lacking it fails with code 20101.
 * Reconnection and recording callbacks never fire. The dominant speaker is whoever last published
 * or enabled audio, not whoever is loudest as in Twilio's SDK.
 */
public class Room {
    public enum State { CONNECTING, CONNECTED, RECONNECTING, DISCONNECTED }

    public interface Listener {
        void onConnected(Room r);
        void onReconnecting(Room r, TwilioException e);
        void onReconnected(Room r);
        void onConnectFailure(Room r, TwilioException e);
        void onDisconnected(Room r, TwilioException e);
        void onParticipantConnected(Room r, RemoteParticipant p);
        void onParticipantDisconnected(Room r, RemoteParticipant p);
        void onRecordingStarted(Room r);
        void onRecordingStopped(Room r);
        void onDominantSpeakerChanged(Room r, RemoteParticipant p);
    }

    // Each room name's connections, in join order.
    static final Map<String, List<Room>> ROOMS = new HashMap<>();
    final ConnectOptions.Builder o;
    final Listener l;
    State state = State.CONNECTING;
    String sid;
    LocalParticipant local;
    RemoteParticipant speaker;
    final Map<Room, RemoteParticipant> remotes = new LinkedHashMap<>();

    Room(ConnectOptions.Builder o, Listener l) {
        this.o = o;
        this.l = l;
    }

    public String getName() { return o.name; }
    public String getSid() { return sid; }
    public State getState() { return state; }
    public LocalParticipant getLocalParticipant() { return local; }
    public List<RemoteParticipant> getRemoteParticipants() { return new ArrayList<>(remotes.values()); }

    public void disconnect() {
        if (state == State.DISCONNECTED) return;
        state = State.DISCONNECTED;
        Video.post(() -> { if (local != null) leave(); });
    }

    void join() {
        String id = "";
        try {
            String[] p = o.token.split("\\.", -1);
            if (p.length == 3) id = new JSONObject(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8))
                    .getJSONObject("grants").getString("identity");
        } catch (Exception e) { }
        if (id.isEmpty()) {
            state = State.DISCONNECTED;
            l.onConnectFailure(this, new TwilioException(20101, "Invalid Access Token",
                    "Invalid Access Token: not a JWT whose payload has grants.identity"));
            return;
        }
        List<Room> all = ROOMS.computeIfAbsent(o.name, k -> new ArrayList<>());
        sid = all.isEmpty() ? Video.sid("RM") : all.get(0).sid;
        local = new LocalParticipant(this, id);
        state = State.CONNECTED;
        for (Room r : all) {
            RemoteParticipant p = new RemoteParticipant(r.local);
            remotes.put(r, p);
            r.local.pubs.forEach(p::add);
        }
        all.add(this);
        l.onConnected(this);
        for (Room r : remotes.keySet()) {
            RemoteParticipant p = new RemoteParticipant(local);
            r.remotes.put(this, p);
            r.l.onParticipantConnected(r, p);
        }
        for (LocalAudioTrack t : o.audio) local.publish(t);
        for (LocalVideoTrack t : o.video) local.publish(t);
    }

    void leave() {
        for (Object t : new ArrayList<>(local.pubs.keySet())) local.unpublish(t);
        List<Room> all = ROOMS.get(o.name);
        all.remove(this);
        if (all.isEmpty()) ROOMS.remove(o.name);
        for (Room r : remotes.keySet()) r.l.onParticipantDisconnected(r, r.remotes.remove(this));
        remotes.clear();
        state = State.DISCONNECTED;
        l.onDisconnected(this, null);
    }

    void speak() {
        for (Room r : remotes.keySet()) {
            RemoteParticipant p = r.remotes.get(this);
            if (r.o.dominant && r.speaker != p) r.l.onDominantSpeakerChanged(r, r.speaker = p);
        }
    }

    // Where t is published, its participant speaks.
    static void spoke(LocalAudioTrack t) {
        for (List<Room> all : ROOMS.values()) for (Room r : all) if (r.local.pubs.containsKey(t)) r.speak();
    }
}
