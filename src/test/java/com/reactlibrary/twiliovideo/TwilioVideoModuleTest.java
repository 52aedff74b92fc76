/*
 * Robolectric tests that drive TwilioVideoModule, taken from the app's own packages through
 * AppHarness, and check which emit calls reach JavaScript, which views the video tracks render to,
 * and how audio mode, audio focus and the camera are handled. Other participants join the same
 * room straight through Video.connect, with proxy listeners that record each callback name in
 * seen. The module keeps its room and local video track in static fields, so leave() tears them
 * down after every test and several checks read them by reflection. Callbacks arrive on the main
 * looper, so steps are followed by idle() before asserting.
 */
package com.reactlibrary.twiliovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.Video;
import com.twilio.video.VideoView;
import com.welrelix.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class TwilioVideoModuleTest {
    private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private final AppHarness app = new AppHarness();
    /**
     * Looked up by name, so the tests exercise the module instance the app's packages create, not
     * one built by hand.
     */
    private final TwilioVideoModule module = app.named("TwilioVideo");
    private final AudioManager audio = (AudioManager) app.context.getSystemService(Context.AUDIO_SERVICE);
    /**
     * Rooms of the other participants, disconnected in leave().
     */
    private final List<Room> others = new ArrayList<>();
    /** Calls that the other participants' listeners got. */
    private final List<String> seen = new ArrayList<>();

    /** The module's statics (room, local video, camera) outlive a test. */
    @After
    public void leave() {
        // Runs after every test, including ones that never connected, so each of these calls must
        // also work when there is nothing to leave or stop.
        module.disconnect();
        others.forEach(Room::disconnect);
        module.stopLocalVideo();
        ShadowCamera.clearCameraInfo();
        module.startLocalVideo();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, where room and participant callbacks are
        // delivered; without it the events asserted on would not have arrived yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a dot-separated token of three parts: URL-safe Base64 without padding of a header
     * JSON, of a payload JSON carrying grants.identity, and a fixed last part. For jwt("bob") the
     * middle part encodes {"grants":{"identity":"bob"}}, and "bob" then appears as that
     * participant's identity in the events.
     */
    private static String jwt(String identity) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"HS256\"}".getBytes()) + "."
                + b64.encodeToString(("{\"grants\":{\"identity\":\"" + identity + "\"}}").getBytes()) + ".c2ln";
    }

    private void connect() {
        module.connect(jwt("alice"), "room");
        idle();
    }

    /** Another participant, joining directly through the stand-in. */
    private Room join(String identity, LocalAudioTrack... mics) {
        // Every other participant joins the room named "room" under its own identity, with the
        // given microphone tracks, and gets a recording Room.Listener.
        Room room = Video.connect(app.context, new ConnectOptions.Builder(jwt(identity)).roomName("room")
                .audioTracks(List.of(mics)).build(), listener(Room.Listener.class));
        others.add(room);
        idle();
        return room;
    }

    private <T> T listener(Class<T> type) {
        // One proxy serves any listener interface: each call appends its method name to seen and
        // returns null, which suits the void callbacks used here.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            seen.add(m.getName());
            // A participant who joins gets a recording listener too, so its track subscription
            // callbacks also land in seen; a[1] is the participant argument.
            if (m.getName().equals("onParticipantConnected")) {
                ((RemoteParticipant) a[1]).setListener(listener(RemoteParticipant.Listener.class));
            }
            return null;
        }));
    }

    /**
     * Tests decide through ShadowCamera which cameras exist and which way each faces.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * The first argument of each emit call the JavaScript side received, i.e. the event names in
     * order.
     */
    private List<Object> names() {
        return app.js.argsOf("emit").stream().map(args -> args.get(0)).toList();
    }

    private ReadableMap data(int i) {
        return (ReadableMap) app.js.argsOf("emit").get(i).get(1);
    }

    /**
     * Reads a private field of TwilioVideoModule by reflection; pass null for static fields such
     * as room and localVideoTrack, and the module for instance fields such as localAudioTrack.
     */
    private static <T> T field(Object module, String name) throws Exception {
        Field f = TwilioVideoModule.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(module);
    }

    @Test
    public void roomEventsReachJsOnlyWhileListening() {
        // Bob is already in the room, and this failing connect comes before
        // changeListenerStatus(true), so nothing is emitted yet.
        Room bob = join("bob");
        module.connect("not-a-token", "room");
        idle();
        assertEquals(List.of(), names());

        module.changeListenerStatus(true);
        module.connect("not-a-token", "room");
        connect();
        join("carol").disconnect();
        module.disconnect();
        idle();
        // Six events in order: the bad token fails, the good one connects, bob (already present)
        // and carol each get participantDidConnect, carol leaves, and alice disconnects.
        assertEquals(List.of("roomDidFailToConnect", "roomDidConnect", "participantDidConnect", "participantDidConnect",
                "participantDidDisconnect", "roomDidDisconnect"), names());
        assertTrue(data(0).getString("reason").startsWith("Invalid Access Token"));
        // Alice and bob are in the same room, so the room sid matches bob's room; bob is also
        // listed in the connect payload.
        assertEquals(bob.getSid(), data(1).getString("roomSid"));
        assertEquals("bob", data(1).getArray("participants").getMap(0).getString("identity"));
        assertEquals(List.of("bob", "carol", "carol"),
                Stream.of(2, 3, 4).map(i -> data(i).getMap("participant").getString("identity")).toList());
        // The disconnect payload carries the local identity, the room name and error 0 for this
        // plain disconnect.
        assertEquals("alice room 0", data(5).getString("participant") + " " + data(5).getString("roomName")
                + " " + data(5).getInt("error"));
    }

    @Test
    public void remoteTracksReachJsAndThePrimaryView() throws Exception {
        module.changeListenerStatus(true);
        connect();
        LocalAudioTrack mic = LocalAudioTrack.create(app.context, true);
        LocalVideoTrack[] cams = new LocalVideoTrack[2];
        Room bob = join("bob", mic);
        for (int i = 0; i < 2; i++) {
            // Bob publishes two camera tracks on top of the microphone he joined with, so alice
            // subscribes to three tracks.
            cams[i] = LocalVideoTrack.create(app.context, true, new CameraCapturer(app.context, "0"), null);
            bob.getLocalParticipant().publishTrack(cams[i]);
        }
        idle();
        // Event 3 is the dominant speaker change, between the audio and the two video
        // subscriptions; the trace below skips it.
        assertEquals(List.of("roomDidConnect", "participantDidConnect", "didSubscribeToAudioTrack",
                "dominantSpeakerDidChange", "didSubscribeToVideoTrack", "didSubscribeToVideoTrack"), names());
        String bobSid = bob.getLocalParticipant().getSid();
        assertEquals(bobSid + " bob", data(3).getString("sid") + " " + data(3).getString("identity"));
        // The module's static room holds bob as its first remote participant.
        RemoteParticipant remote = ((Room) field(null, "room")).getRemoteParticipants().get(0);
        RemoteAudioTrackPublication sound = remote.getRemoteAudioTracks().get(0);
        assertTrue(sound.getRemoteAudioTrack().isPlaybackEnabled());

        List<RemoteVideoTrackPublication> pubs = remote.getRemoteVideoTracks();
        String a = sound.getTrackSid(), v0 = pubs.get(0).getTrackSid(), v1 = pubs.get(1).getTrackSid();
        // For each of bob's video publications, the set of views its track renders to.
        Supplier<List<?>> sinks = () -> pubs.stream().map(p -> p.getRemoteVideoTrack().getSinks()).toList();
        TwilioPrimaryVideoViewManager manager = app.named("TwilioPrimaryVideoView");
        // Created with trackSid v1, the view becomes a sink of the second track only; updating
        // trackSid to v0 removes it from v1 and adds it to v0.
        VideoView view = manager.createView(1, new ThemedReactContext(app.context, app.activity, null, -1),
                new ReactStylesDiffMap(JavaOnlyMap.of("trackSid", v1)), null, null);
        assertEquals(List.of(Set.of(), Set.of(view)), sinks.get());
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("trackSid", v0)));
        assertEquals(List.of(Set.of(view), Set.of()), sinks.get());

        bob.getLocalParticipant().unpublishTrack(cams[1]);
        bob.getLocalParticipant().unpublishTrack(mic);
        idle();
        // Unpublishing the second camera and then the mic yields events 6 and 7 in that order.
        assertEquals(List.of("didUnsubscribeFromVideoTrack", "didUnsubscribeFromAudioTrack"), names().subList(6, 8));
        // Events 2, 4, 5, 6 and 7 are: audio subscribe, video subscribe v0, video subscribe v1,
        // video unsubscribe v1, audio unsubscribe; each carries bob's participant sid as sid, the
        // track sid, and bob's identity.
        assertEquals(Stream.of(a, v0, v1, v1, a).map(t -> bobSid + " " + t + " bob").toList(), Stream.of(2, 4, 5, 6, 7)
                .map(i -> data(i).getString("sid") + " " + data(i).getString("trackSid") + " "
                        + data(i).getMap("participant").getString("identity")).toList());
    }

    @Test
    public void localMediaStartsOnAFrontCameraAndStopReleases() throws Exception {
        module.changeListenerStatus(true);
        // With only a back camera, startLocalVideo creates no track and emits nothing: a front
        // camera is needed.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        module.startLocalVideo();
        assertNull(field(null, "localVideoTrack"));
        assertEquals(List.of(), names());

        addCamera(1, FRONT);
        VideoView thumbnail = app.<TwilioThumbnailVideoViewManager>named("TwilioThumbnailVideoView")
                .createView(2, new ThemedReactContext(app.context, app.activity, null, -1), null, null, null);
        module.startLocalVideo();
        module.startLocalAudio();
        LocalVideoTrack video = field(null, "localVideoTrack");
        LocalAudioTrack mic = field(module, "localAudioTrack");
        assertEquals(Set.of(thumbnail), video.getSinks());
        assertEquals(List.of("cameraDidStart"), names());
        assertEquals("1280x720", data(0).getInt("width") + "x" + data(0).getInt("height"));

        List<Object> resolved = new ArrayList<>();
        // Both promises resolve with false and both local tracks end up disabled.
        module.setLocalVideoEnabled(false, new PromiseImpl(args -> resolved.add(args[0]), null));
        module.setLocalAudioEnabled(false, new PromiseImpl(args -> resolved.add(args[0]), null));
        assertEquals(List.of(false, false, false, false), List.of(resolved.get(0), resolved.get(1), video.isEnabled(), mic.isEnabled()));

        join("bob");
        connect();
        module.stopLocalVideo();
        module.stopLocalAudio();
        idle();
        // Bob's listeners see alice's audio and video subscribed, so the disabled tracks are still
        // published on connect, and then unsubscribed, so stopping a track unpublishes it.
        assertEquals(List.of("onConnected", "onParticipantConnected", "onAudioTrackSubscribed", "onVideoTrackSubscribed",
                "onVideoTrackUnsubscribed", "onAudioTrackUnsubscribed"), seen);
        assertNull(field(null, "localVideoTrack"));
        assertNull(field(module, "localAudioTrack"));
    }

    @Test
    public void callAudioFollowsConnectAndDisconnect() {
        Intent headsetPlug = new Intent(AudioManager.ACTION_HEADSET_PLUG);
        var host = shadowOf(app.activity.getApplication());
        // Disconnect with no room changes nothing; RINGTONE is set so the test can see later that
        // the mode is put back.
        module.disconnect();
        audio.setMode(AudioManager.MODE_RINGTONE);
        assertFalse(host.hasReceiverForIntent(headsetPlug));

        connect();
        // Connecting requests audio focus, switches to MODE_IN_COMMUNICATION and registers a
        // receiver for headset plugs.
        var request = shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest;
        assertNotNull(request);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(host.hasReceiverForIntent(headsetPlug));

        module.disconnect();
        idle();
        // Disconnect abandons the very focus request made on connect, restores RINGTONE and
        // unregisters the receiver.
        assertSame(request, shadowOf(audio).getLastAbandonedAudioFocusRequest());
        assertEquals(AudioManager.MODE_RINGTONE, audio.getMode());
        assertFalse(host.hasReceiverForIntent(headsetPlug));
    }

    @Test
    public void hostPauseResumeAndDestroy() throws Exception {
        addCamera(0, FRONT);
        module.startLocalVideo();
        module.startLocalAudio();
        join("bob");
        connect();
        // Pausing the host releases the local video track; resuming creates it again, because
        // video was running before the pause.
        app.context.onHostPause();
        idle();
        assertNull(field(null, "localVideoTrack"));
        app.context.onHostResume(app.activity);
        idle();
        assertNotNull(field(null, "localVideoTrack"));
        // After stopLocalVideo, a pause and resume does not bring video back.
        module.stopLocalVideo();
        app.context.onHostPause();
        app.context.onHostResume(app.activity);
        idle();
        assertNull(field(null, "localVideoTrack"));

        app.context.onHostDestroy();
        idle();
        // Bob sees alice's video go on the first pause, return on resume and go on stopLocalVideo;
        // the second pause and resume add nothing; destroy then removes her audio and alice
        // herself.
        assertEquals(List.of("onConnected", "onParticipantConnected", "onAudioTrackSubscribed", "onVideoTrackSubscribed",
                "onVideoTrackUnsubscribed", "onVideoTrackSubscribed", "onVideoTrackUnsubscribed", "onAudioTrackUnsubscribed",
                "onParticipantDisconnected"), seen);
        assertNull(field(null, "localVideoTrack"));
        assertNull(field(module, "localAudioTrack"));
        // Unlike disconnect(), host destroy leaves focus unabandoned and the mode at
        // MODE_IN_COMMUNICATION.
        assertNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }
}
