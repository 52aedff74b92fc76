// Stand-in for Twilio Video's RemoteParticipant: one connection's view of another participant.
package com.twilio.video;

import java.util.*;

/**
 * Mirrors another connection's local participant and takes its identity and sid from it. Tracks
 * are subscribed as soon as a listener is set or a track is added, and only the subscribed and
 * unsubscribed callbacks fire. Twilio's SDK also reports published, unpublished and
 * failed-subscription events, and here data tracks never appear.
 */
public class RemoteParticipant implements Participant {
    public interface Listener {
        void onAudioTrackPublished(RemoteParticipant p, RemoteAudioTrackPublication a);
        void onAudioTrackSubscribed(RemoteParticipant p, RemoteAudioTrackPublication a, RemoteAudioTrack t);
        void onAudioTrackSubscriptionFailed(RemoteParticipant p, RemoteAudioTrackPublication a, TwilioException e);
        void onAudioTrackUnpublished(RemoteParticipant p, RemoteAudioTrackPublication a);
        void onAudioTrackUnsubscribed(RemoteParticipant p, RemoteAudioTrackPublication a, RemoteAudioTrack t);
        void onDataTrackPublished(RemoteParticipant p, RemoteDataTrackPublication a);
        void onDataTrackSubscribed(RemoteParticipant p, RemoteDataTrackPublication a, RemoteDataTrack t);
        void onDataTrackSubscriptionFailed(RemoteParticipant p, RemoteDataTrackPublication a, TwilioException e);
        void onDataTrackUnpublished(RemoteParticipant p, RemoteDataTrackPublication a);
        void onDataTrackUnsubscribed(RemoteParticipant p, RemoteDataTrackPublication a, RemoteDataTrack t);
        void onVideoTrackDisabled(RemoteParticipant p, RemoteVideoTrackPublication a);
        void onVideoTrackEnabled(RemoteParticipant p, RemoteVideoTrackPublication a);
        void onVideoTrackPublished(RemoteParticipant p, RemoteVideoTrackPublication a);
        void onVideoTrackSubscribed(RemoteParticipant p, RemoteVideoTrackPublication a, RemoteVideoTrack t);
        void onVideoTrackSubscriptionFailed(RemoteParticipant p, RemoteVideoTrackPublication a, TwilioException e);
        void onVideoTrackUnpublished(RemoteParticipant p, RemoteVideoTrackPublication a);
        void onVideoTrackUnsubscribed(RemoteParticipant p, RemoteVideoTrackPublication a, RemoteVideoTrack t);
    }

    final LocalParticipant of;
    final Map<String, TrackPublication> pubs = new LinkedHashMap<>();
    Listener listener;

    RemoteParticipant(LocalParticipant of) { this.of = of; }

    public String getIdentity() { return of.getIdentity(); }
    public String getSid() { return of.getSid(); }

    public void setListener(Listener l) {
        listener = l;
        Video.post(() -> { for (TrackPublication p : pubs.values()) if (p.track == null) subscribe(p); });
    }

    public List<RemoteVideoTrackPublication> getRemoteVideoTracks() { return pubs(RemoteVideoTrackPublication.class); }
    public List<RemoteAudioTrackPublication> getRemoteAudioTracks() { return pubs(RemoteAudioTrackPublication.class); }

    private <T> List<T> pubs(Class<T> kind) {
        List<T> l = new ArrayList<>();
        for (TrackPublication p : pubs.values()) if (kind.isInstance(p)) l.add(kind.cast(p));
        return l;
    }

    void add(Object t, String sid) {
        TrackPublication p = t instanceof LocalAudioTrack ? new RemoteAudioTrackPublication(sid) : new RemoteVideoTrackPublication(sid);
        pubs.put(sid, p);
        if (listener != null) subscribe(p);
    }

    void subscribe(TrackPublication p) {
        if (p instanceof RemoteVideoTrackPublication v) listener.onVideoTrackSubscribed(this, v, (RemoteVideoTrack) (p.track = new RemoteVideoTrack()));
        else listener.onAudioTrackSubscribed(this, (RemoteAudioTrackPublication) p, (RemoteAudioTrack) (p.track = new RemoteAudioTrack()));
    }

    void unsubscribe(String sid) {
        TrackPublication p = pubs.remove(sid);
        if (p == null || p.track == null) return;
        if (p instanceof RemoteVideoTrackPublication v) listener.onVideoTrackUnsubscribed(this, v, (RemoteVideoTrack) p.track);
        else listener.onAudioTrackUnsubscribed(this, (RemoteAudioTrackPublication) p, (RemoteAudioTrack) p.track);
    }
}
