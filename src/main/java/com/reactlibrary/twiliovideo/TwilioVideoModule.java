/*
 * Connects a React Native app to the Twilio Video SDK on Android, exposing room connection and
 * local camera and microphone control to JavaScript. Room and participant listener callbacks turn
 * SDK events into small maps that pushEvent emits as device events, but only after JavaScript has
 * called changeListenerStatus(true). The room, local video track, camera capturer and thumbnail
 * view are static, so the static view-registration methods called from view code can reach them.
 * Host lifecycle callbacks release local video on pause, recreate and republish it on resume, and
 * tear everything down on destroy. Local tracks must be started before connect to be part of the
 * connection.
 */
package com.reactlibrary.twiliovideo;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.twilio.audioswitch.AudioDevice;
import com.twilio.audioswitch.AudioSwitch;
import com.twilio.video.CameraCapturer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.Participant;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.Room;
import com.twilio.video.TrackPublication;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;
import com.twilio.video.VideoDimensions;
import com.twilio.video.VideoFormat;
import com.twilio.video.VideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import tvi.webrtc.Camera1Enumerator;
import tvi.webrtc.CameraEnumerator;

public class TwilioVideoModule extends ReactContextBaseJavaModule implements  LifecycleEventListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Taken from the system audio service in the constructor; setAudioFocus does nothing while
     * this is null.
     */
    private AudioManager audioManager;
    /**
     * Audio mode captured when focus is taken and restored when it is released. Until the first
     * request it holds MODE_INVALID, and a release before any request passes that value to
     * setMode.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    /**
     * Set only by onHostDestroy when it disconnects a room that is still live; onDisconnected
     * reads it to skip releasing audio focus. The shown code sets it to true and never back to
     * false.
     */
    private boolean disconnectedFromOnDestroy;
    /**
     * Built in the constructor with a device preference order; started in connect and stopped in
     * disconnect and onHostDestroy.
     */
    private AudioSwitch audioSwitch;
    /**
     * Assigned only on API 26 and later when focus is requested; the release path checks it for
     * null before abandoning focus.
     */
    private AudioFocusRequest audioFocusRequest;
    private static final String TAG = "TwilioVideoModule";

    /**
     * Each of these strings is the event name passed to pushEvent, so JavaScript must subscribe
     * with exactly the same names.
     */
    public static final String ON_PARTICIPANT_CONNECTED = "participantDidConnect";
    public static final String ON_PARTICIPANT_DISCONNECTED = "participantDidDisconnect";
    public static final String ON_CONNECTED = "roomDidConnect";
    public static final String ON_DISCONNECTED = "roomDidDisconnect";
    public static final String ON_CONNECT_FAILURE = "roomDidFailToConnect";
    public static final String ON_DOMINANT_SPEAKER_CHANGED = "dominantSpeakerDidChange";
    public static final String ON_PARTICIPANT_ADDED_VIDEO_TRACK = "didSubscribeToVideoTrack";
    public static final String ON_PARTICIPANT_REMOVED_VIDEO_TRACK = "didUnsubscribeFromVideoTrack";
    public static final String ON_PARTICIPANT_ADDED_AUDIO_TRACK = "didSubscribeToAudioTrack";
    public static final String ON_PARTICIPANT_REMOVED_AUDIO_TRACK = "didUnsubscribeFromAudioTrack";
    public static final String ON_PARTICIPANT_ENABLED_VIDEO_TRACK = "";
    public static final String ON_PARTICIPANT_DISABLED_VIDEO_TRACK = "";
    public static final String ON_PARTICIPANT_ENABLED_AUDIO_TRACK = "";
    public static final String ON_PARTICIPANT_DISABLED_AUDIO_TRACK = "";

    /**
     * Emitted by startLocalVideo with the capture width and height, or with an empty map when the
     * capturer reports no format.
     */
    public static final String ON_CAMERA_DID_START = "cameraDidStart";

    /**
     * Used to emit events, create local tracks, start the room connection and reach the current
     * activity.
     */
    private final ReactApplicationContext reactContext;
    /**
     * Static so registerPrimaryVideoView can look up remote video tracks. Set by connect and
     * cleared in onDisconnected.
     */
    private static Room room;
    /**
     * Set in onConnected and cleared in onDisconnected. While it is non-null, pause, resume and
     * the stop methods publish or unpublish local tracks through it.
     */
    private LocalParticipant localParticipant;
    /**
     * Gate checked by pushEvent. It stays false until JavaScript calls changeListenerStatus(true);
     * events raised before then are dropped, not queued.
     */
    private boolean isListening = false;
    /**
     * Static so registerThumbnailVideoView can attach a view to it. It is null before
     * startLocalVideo, while the host is paused, and after stopLocalVideo or onHostDestroy.
     */
    private static LocalVideoTrack localVideoTrack;
    /**
     * Kept across onHostPause so onHostResume can build a new video track from it; stopLocalVideo
     * clears it so no track is recreated.
     */
    private static CameraCapturer cameraCapturer;
    /**
     * Created by startLocalAudio; connect includes it in the connect options when it is non-null.
     */
    private LocalAudioTrack localAudioTrack;
    /**
     * Desired enabled state, applied whenever a video track is created. For example, calling
     * setLocalVideoEnabled(false) before a pause makes the track recreated on resume start
     * disabled.
     */
    private boolean isVideoEnabled = true;
    /**
     * Desired enabled state for the microphone track, passed to LocalAudioTrack.create in
     * startLocalAudio.
     */
    private boolean isAudioEnabled = true;

    /**
     * Local preview sink. It is attached to the video track when startLocalVideo creates one, when
     * the view is registered, and on every resume.
     */
    private static VideoView thumbnailVideoView;


    /**
     * Registers this module as lifecycle listener so the onHost callbacks below run, and prepares
     * AudioSwitch without starting it.
     */
    public TwilioVideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
        reactContext.addLifecycleEventListener(this);

        // The order sets AudioSwitch priority: the first available device in the list is selected.
        // For example, with a wired headset and the speaker available but no Bluetooth headset,
        // the wired headset wins.
        List<Class<? extends AudioDevice>> preferredDevices = new ArrayList<>();
        preferredDevices.add(AudioDevice.BluetoothHeadset.class);
        preferredDevices.add(AudioDevice.WiredHeadset.class);
        preferredDevices.add(AudioDevice.Speakerphone.class);
        preferredDevices.add(AudioDevice.Earpiece.class);
        // The focus listener given to AudioSwitch has an empty body, so focus changes reported
        // through AudioSwitch cause no action here.
        audioSwitch = new AudioSwitch(reactContext, false,new AudioManager.OnAudioFocusChangeListener(){
            @Override
            public void onAudioFocusChange(int focusChange) {

        }}, preferredDevices);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name in NativeModules.
        return "TwilioVideo";
    }

    /*
     * Called when participant joins the room
     */
    private void addParticipant(Room room, RemoteParticipant participant) {
        // Emits participantDidConnect with room name, room sid and the participant's identity and
        // sid, then attaches a fresh media listener so that track subscribe and unsubscribe
        // callbacks for this participant produce events.
        WritableMap map = new WritableNativeMap();
        map.putString("roomName", room.getName());
        map.putString("roomSid", room.getSid());
        map.putMap("participant", this.buildParticipant(participant));

        this.pushEvent(ON_PARTICIPANT_CONNECTED, map);
        participant.setListener(mediaListener());
    }

    /**
     * Emits participantDidDisconnect with the same payload shape as addParticipant; the
     * participant's media listener is left in place.
     */
    private void removeParticipant(Room room, RemoteParticipant participant) {
        WritableMap map = new WritableNativeMap();
        map.putString("roomName", room.getName());
        map.putString("roomSid", room.getSid());
        map.putMap("participant", this.buildParticipant(participant));

        this.pushEvent(ON_PARTICIPANT_DISCONNECTED, map);
    }

    /*
     * Room events listener
     */
    private Room.Listener roomListener() {
        // A new listener is built for each connect call, and it writes module state such as
        // localParticipant, room and the audio focus.
        return new Room.Listener() {
            @Override
            public void onConnected(@NonNull Room room) {

                // Captured here so later lifecycle and stop calls can publish or unpublish local
                // tracks.
                localParticipant = room.getLocalParticipant();

                WritableMap map = new WritableNativeMap();
                map.putString("roomName", room.getName());
                map.putString("roomSid", room.getSid());

                // Participants already in the room when the connection completes; later arrivals
                // come through onParticipantConnected.
                List<RemoteParticipant> participants = room.getRemoteParticipants();
                WritableArray pList = new WritableNativeArray();

                for (RemoteParticipant p : participants) {
                    pList.pushMap(buildParticipant(p));
                }

                map.putArray("participants", pList);

                // The room event goes out before the per-participant events. For example, with two
                // people already present JavaScript gets one roomDidConnect listing both, then two
                // participantDidConnect events.
                pushEvent(ON_CONNECTED, map);

                for(RemoteParticipant participant : participants) {
                    addParticipant(room, participant);
                }
            }

            // Reconnecting and reconnected send nothing to JavaScript, and state such as
            // localParticipant is kept across them.
            @Override
            public void onReconnecting(
                    @NonNull Room room, @NonNull TwilioException twilioException) {

            }

            @Override
            public void onReconnected(@NonNull Room room) {

            }

            @Override
            public void onConnectFailure(@NonNull Room room, @NonNull TwilioException e) {
                // Sends only the failure event with the SDK's explanation as reason; the static
                // room reference and audio focus are left as they are.
                WritableMap map = new WritableNativeMap();
                map.putString("roomName", room.getName());
                map.putString("roomSid", room.getSid());
                map.putString("reason", e.getExplanation());

                pushEvent(ON_CONNECT_FAILURE, map);
            }

            @Override
            public void onDisconnected(@NonNull Room room, @Nullable TwilioException e) {
                // The local identity is added only when onConnected has set localParticipant.
                WritableMap map = new WritableNativeMap();
                if (localParticipant != null) {
                    map.putString("participant", localParticipant.getIdentity());
                }
                map.putString("roomName", room.getName());
                map.putString("roomSid", room.getSid());
                // The error code is 0 when the SDK passes no exception.
                map.putInt("error", e != null ? e.getCode() : 0);

                pushEvent(ON_DISCONNECTED, map);

                // Clearing the static room turns registerPrimaryVideoView into a no-op, and
                // clearing localParticipant stops later lifecycle calls from publishing.
                TwilioVideoModule.room = null;
                localParticipant = null;

                // When onHostDestroy started this disconnect, the flag makes this step skip the
                // audio focus release.
                if (!disconnectedFromOnDestroy) {
                    setAudioFocus(false);
                }
            }

            @Override
            public void onParticipantConnected(
                    @NonNull Room room, @NonNull RemoteParticipant remoteParticipant) {
                // A participant joining after the connection gets the same event and media
                // listener as those present at connect time.
                addParticipant(room, remoteParticipant);
            }

            @Override
            public void onParticipantDisconnected(
                    @NonNull Room room, @NonNull RemoteParticipant remoteParticipant) {
                removeParticipant(room, remoteParticipant);
            }

            @Override
            public void onRecordingStarted(@NonNull Room room) {

            }

            @Override
            public void onRecordingStopped(@NonNull Room room) {

            }

            // A null participant sends nothing, so JavaScript keeps the last dominant speaker it
            // was told about.
            @Override
            public void onDominantSpeakerChanged(
                    @NonNull Room room, @Nullable RemoteParticipant remoteParticipant) {
                if (remoteParticipant != null) {
                    WritableMap map = new WritableNativeMap();
                    map.putString("sid", remoteParticipant.getSid());
                    map.putString("identity", remoteParticipant.getIdentity());
                    pushEvent(ON_DOMINANT_SPEAKER_CHANGED, map);
                }
            }
        };
    }

    /*
     * RemoteParticipant events listener
     */
    private RemoteParticipant.Listener mediaListener() {
        // Only audio and video subscribe and unsubscribe callbacks emit events; publish, enable,
        // disable, failure and all data track callbacks do nothing.
        return new RemoteParticipant.Listener() {
            @Override
            public void onAudioTrackPublished(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {
            }

            @Override
            public void onAudioTrackSubscribed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication,
                    @NonNull RemoteAudioTrack remoteAudioTrack) {
                // Turn on playback of the subscribed remote audio
                remoteAudioTrack.enablePlayback(true);
                // Playback is turned on before the event is sent, so the audio is audible by the
                // time JavaScript hears about the track.
                WritableMap map = buildMediaListenerEvent(remoteParticipant, remoteAudioTrackPublication);
                pushEvent(ON_PARTICIPANT_ADDED_AUDIO_TRACK, map);
            }

            @Override
            public void onAudioTrackSubscriptionFailed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication,
                    @NonNull TwilioException twilioException) {
            }

            @Override
            public void onAudioTrackUnpublished(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication) {
            }

            @Override
            public void onAudioTrackUnsubscribed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteAudioTrackPublication remoteAudioTrackPublication,
                    @NonNull RemoteAudioTrack remoteAudioTrack) {
                // The payload carries the publication's track sid, so JavaScript can match it to
                // the earlier subscribe event.
                WritableMap map = buildMediaListenerEvent(remoteParticipant, remoteAudioTrackPublication);
                pushEvent(ON_PARTICIPANT_REMOVED_AUDIO_TRACK, map);
            }

            @Override
            public void onDataTrackPublished(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackSubscribed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteDataTrackPublication remoteDataTrackPublication,
                    @NonNull RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onDataTrackSubscriptionFailed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteDataTrackPublication remoteDataTrackPublication,
                    @NonNull TwilioException twilioException) {

            }

            @Override
            public void onDataTrackUnpublished(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteDataTrackPublication remoteDataTrackPublication) {

            }

            @Override
            public void onDataTrackUnsubscribed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteDataTrackPublication remoteDataTrackPublication,
                    @NonNull RemoteDataTrack remoteDataTrack) {

            }

            @Override
            public void onVideoTrackDisabled(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackEnabled(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackPublished(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackSubscribed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                    @NonNull RemoteVideoTrack remoteVideoTrack) {
                // Emitting the track sid lets JavaScript pass it back through a video view to
                // registerPrimaryVideoView.
                WritableMap map = buildMediaListenerEvent(remoteParticipant, remoteVideoTrackPublication);
                pushEvent(ON_PARTICIPANT_ADDED_VIDEO_TRACK, map);
            }

            @Override
            public void onVideoTrackSubscriptionFailed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                    @NonNull TwilioException twilioException) {

            }

            @Override
            public void onVideoTrackUnpublished(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication) {

            }

            @Override
            public void onVideoTrackUnsubscribed(
                    @NonNull RemoteParticipant remoteParticipant,
                    @NonNull RemoteVideoTrackPublication remoteVideoTrackPublication,
                    @NonNull RemoteVideoTrack remoteVideoTrack) {
                // The SDK removes the track; any view sink added by registerPrimaryVideoView is
                // not detached here.
                WritableMap map = buildMediaListenerEvent(remoteParticipant, remoteVideoTrackPublication);
                pushEvent(ON_PARTICIPANT_REMOVED_VIDEO_TRACK, map);
            }
        };
    }

    /*
     * Push event to JS engine
     */
    private void pushEvent(String eventName, WritableMap data) {
        // Events emitted while not listening are discarded.
        if (this.isListening) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
        }
    }

    /*
     * Construct JSON payload to be send to JS code
     */
    private WritableMap buildParticipant(Participant participant) {
        // Identity and sid form the participant map used in every participant-related payload.
        WritableMap map = new WritableNativeMap();
        map.putString("identity", participant.getIdentity());
        map.putString("sid", participant.getSid());

        return map;
    }

    /**
     * The participant sid appears both at the top level and inside the nested participant map,
     * next to the track sid.
     */
    private WritableMap buildMediaListenerEvent(
            Participant participant, TrackPublication track) {
        WritableMap map = new WritableNativeMap();
        map.putString("sid", participant.getSid());
        map.putString("trackSid", track.getTrackSid());
        map.putMap("participant", this.buildParticipant(participant));

        return map;
    }

    private VideoFormat buildVideoConstraints() {
        // 720p dimensions at 30 frames per second; startLocalVideo and onHostResume both use it,
        // so a recreated track asks for the same format as the first one.
        return new VideoFormat(VideoDimensions.HD_720P_VIDEO_DIMENSIONS, 30);
    }

    /**
     * Create an instance of CameraCapturer
     *
     * @param context android application context
     * @return CameraCapturer or null if no device instance supports front camera
     */
    private CameraCapturer createCapturer(Context context) {
        // Uses the Camera1 enumerator and takes the first front-facing device in its order; with
        // no front camera the result is null and startLocalVideo does nothing, not even emit an
        // event.
        CameraCapturer cameraCapturer = null;
        CameraEnumerator enumerator = new Camera1Enumerator();

        for (String deviceName : enumerator.getDeviceNames()) {
            if (enumerator.isFrontFacing(deviceName)) {
                cameraCapturer = new CameraCapturer(context, deviceName);
                break;
            }
        }

        return cameraCapturer;
    }

    /*
     * Called from JS view
     */
    public static void registerPrimaryVideoView(VideoView videoView, String sid) {
        // With no room, the view gets no track and stays blank until this is called again.
        if (room == null) {
            return;
        }

        // Scans every remote video publication, adds the view to the track whose sid matches and
        // removes it from every other one, so the view shows one track at a time. For example,
        // with sid B and tracks A and B, A loses the sink and B gains it; unsubscribed
        // publications with no track are skipped.
        for (RemoteParticipant p : room.getRemoteParticipants()) {
            for (RemoteVideoTrackPublication pub : p.getRemoteVideoTracks()) {
                RemoteVideoTrack track = pub.getRemoteVideoTrack();
                if (track == null) {
                    continue;
                }
                if (pub.getTrackSid().equals(sid)) {
                    track.addSink(videoView);
                } else {
                    track.removeSink(videoView);
                }
            }
        }
    }

    /*
     * Called from JS view
     */
    public static void registerThumbnailVideoView(VideoView videoView) {
        // The view is stored even when no track exists, so startLocalVideo and onHostResume can
        // attach it later.
        thumbnailVideoView = videoView;
        if (localVideoTrack != null) {
            localVideoTrack.addSink(videoView);
        }
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void connect(String accessToken, String roomName) {
        // Starts AudioSwitch and takes audio focus before building the connect options, so the
        // call audio route and mode are set up first.
        Log.d(TAG, "Connect");
        // The device callback only logs, and returns Unit.INSTANCE because AudioSwitch expects a
        // Kotlin function returning Unit.
        audioSwitch.start((audioDevices, selectedAudioDevice) -> {
            Log.d(TAG, "device list: " + audioDevices);
            Log.d(TAG, "selected device: " + selectedAudioDevice);
            return Unit.INSTANCE;
        });
        setAudioFocus(true);

        // Dominant speaker detection is turned on here so that onDominantSpeakerChanged is called.
        ConnectOptions.Builder builder = new ConnectOptions.Builder(accessToken)
                .enableDominantSpeaker(true)
                .roomName(roomName);

        // Only tracks that exist at this moment are sent; a track started after connect is not
        // published by this method.
        if (localAudioTrack != null) {
            builder.audioTracks(Collections.singletonList(localAudioTrack));
        }

        if (localVideoTrack != null) {
            builder.videoTracks(Collections.singletonList(localVideoTrack));
        }

        // The room is stored right away, before onConnected runs, so disconnect and
        // registerPrimaryVideoView can already use it.
        room = Video.connect(reactContext, builder.build(), roomListener());
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void disconnect() {
        // The room and participant fields are cleared later in onDisconnected, which also releases
        // audio focus when the flag allows it; this method releases focus straight away and stops
        // AudioSwitch.
        Log.d(TAG, "Disconnect");
        if (room != null) {
            room.disconnect();
        }
        setAudioFocus(false);
        if (audioSwitch != null) {
            Log.d(TAG, "AudioSwitch stop from disconnect");
            audioSwitch.stop();
        }
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void changeListenerStatus(boolean value) {
        // Turns event delivery to JavaScript on or off; see pushEvent.
        this.isListening = value;
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void startLocalVideo() {
        // The capturer and track are rebuilt on every call, and the static fields are overwritten
        // with the new ones.
        cameraCapturer = createCapturer(reactContext);
        if (cameraCapturer != null) {
            // The track starts enabled or disabled according to the last setLocalVideoEnabled
            // value.
            localVideoTrack = LocalVideoTrack.create(reactContext, this.isVideoEnabled, cameraCapturer, buildVideoConstraints());

            if (thumbnailVideoView != null && localVideoTrack != null) {
                localVideoTrack.addSink(thumbnailVideoView);
            }

            // The capturer may report no format; then cameraDidStart is sent with an empty map
            // instead of width and height.
            VideoFormat cameraFormat = cameraCapturer.getCaptureFormat();

            if (cameraFormat != null) {
                WritableMap event = new WritableNativeMap();
                event.putInt("width", cameraFormat.dimensions.width);
                event.putInt("height", cameraFormat.dimensions.height);

                pushEvent(ON_CAMERA_DID_START, event);
            } else {
                pushEvent(ON_CAMERA_DID_START, new WritableNativeMap());
            }
        }
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void stopLocalVideo() {
        // cameraCapturer is cleared, so the next onHostResume does not recreate a local video track.
        if (localVideoTrack != null) {
            // Unpublished before release, as in onHostPause, so remote participants get a removal.
            if (localParticipant != null) {
                localParticipant.unpublishTrack(localVideoTrack);
            }
            localVideoTrack.release();
            localVideoTrack = null;
        }
        cameraCapturer = null;
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void startLocalAudio() {
        // Created with the stored enabled flag. This method does not publish the track, so it
        // reaches a room only through connect.
        localAudioTrack = LocalAudioTrack.create(reactContext, this.isAudioEnabled);
        if (reactContext.getCurrentActivity() != null) {
            // Lets the hardware volume keys adjust the voice call stream instead of the media
            // stream.
            reactContext.getCurrentActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void stopLocalAudio() {
        // Unpublishes before release, as stopLocalVideo does, so remote participants are told the
        // track is gone.
        if (localAudioTrack != null) {
            if (localParticipant != null) {
                localParticipant.unpublishTrack(localAudioTrack);
            }
            localAudioTrack.release();
            localAudioTrack = null;
        }
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void setLocalVideoEnabled(boolean value, Promise promise) {
        // The flag is stored even without a track so the next created track follows it; the
        // promise always resolves with the value passed in.
        this.isVideoEnabled = value;
        if (localVideoTrack != null) {
            localVideoTrack.enable(value);
        }
        promise.resolve(value);
    }

    /*
     * Called from JS
     */
    @ReactMethod
    public void setLocalAudioEnabled(boolean value, Promise promise) {
        // Same pattern as the video setter: the flag is stored, applied to any live track, and the
        // promise resolves with the value.
        this.isAudioEnabled = value;
        if (localAudioTrack != null) {
            localAudioTrack.enable(value);
        }
        promise.resolve(value);
    }

    @Override
    public void onHostResume() {
        // All work is skipped when no activity is current.
        Log.d(TAG, "onHostResume");
        if (reactContext.getCurrentActivity() != null) {
            /*
             * If the local video track was released when the app was put in the background, recreate.
             */
            if (cameraCapturer != null && localVideoTrack == null) {
                // A track is recreated only when a capturer survives from startLocalVideo and
                // onHostPause released the old track; after stopLocalVideo the capturer is null,
                // so nothing is created.
                localVideoTrack = LocalVideoTrack.create(reactContext,
                        this.isVideoEnabled,
                        cameraCapturer,
                        buildVideoConstraints());
            }

            if (localVideoTrack != null) {
                if (thumbnailVideoView != null) {
                    localVideoTrack.addSink(thumbnailVideoView);
                }

                /*
                 * If connected to a Room then share the local video track.
                 */
                if (localParticipant != null) {
                    // Republishing restores the video that onHostPause unpublished, as long as the
                    // room connection is still up.
                    localParticipant.publishTrack(localVideoTrack);
                }
            }


            /*
             * Enable changing the volume using the up/down keys during a conversation
             */
            reactContext.getCurrentActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    @Override
    public void onHostPause() {
 	 Log.d(TAG, "onHostPause");
        // Only video is released on pause; the audio track stays alive in the background.
        if (localVideoTrack != null) {
            /*
             * Release the local video track before going in the background. This ensures that the
             * camera can be used by other applications while this app is in the background.
             */

            /*
             * If this local video track is being shared in a Room, remove from local
             * participant before releasing the video track. Participants will be notified that
             * the track has been removed.
             */
            if (localParticipant != null) {
                // Must come before release so the SDK can notify remote participants.
                localParticipant.unpublishTrack(localVideoTrack);
            }

            // Clearing the field is what lets onHostResume see that the track needs to be
            // recreated.
            localVideoTrack.release();
            localVideoTrack = null;
        }

    }

    @Override
    public void onHostDestroy() {
 	 Log.d(TAG, "onHostDestroy");
        // Disconnects only a room that is not already disconnected, and records that this path
        // started it so onDisconnected leaves audio focus alone.
        if (room != null && room.getState() != Room.State.DISCONNECTED) {
            room.disconnect();
            disconnectedFromOnDestroy = true;
        }

        /*
         * Release the local media ensuring any memory allocated to audio or video is freed.
         */
        if (localVideoTrack != null) {
            // Unlike onHostPause, the track is released without unpublishing first.
            localVideoTrack.release();
            localVideoTrack = null;
        }

        if (localAudioTrack != null) {
            localAudioTrack.release();
            localAudioTrack = null;
        }
        // AudioSwitch is stopped here as in disconnect.
        if (audioSwitch != null) {
            Log.d(TAG, "AudioSwitch Stop From Destroy");
            audioSwitch.stop();
        }
    }

    /**
     * True saves the current mode, requests transient focus and switches to communication mode;
     * false abandons focus and restores the saved mode. Both paths do nothing without an audio
     * manager.
     */
    private void setAudioFocus(boolean setFocus) {
        if (audioManager != null) {
            if (setFocus) {
                // Saved before setMode below overwrites it; calling this twice in a row would save
                // the communication mode instead.
                savedAudioMode = audioManager.getMode();
                // Request audio focus before making any device switch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build();
                    // Transient gain with delayed gain accepted, reporting changes to this
                    // module's onAudioFocusChange.
                    audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
                    // The result of the request is not checked; the mode change below happens
                    // either way.
                    audioManager.requestAudioFocus(audioFocusRequest);
                } else {
                    // Devices below API 26 use the older listener-based request on the voice call
                    // stream.
                    audioManager.requestAudioFocus(this,
                            AudioManager.STREAM_VOICE_CALL,
    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                /*
                 * Use MODE_IN_COMMUNICATION as the default audio mode.
                 */
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }  else {

                // Abandons the request object on API 26 and later; on older devices the
                // listener-based abandon runs only when audioFocusRequest is non-null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (audioFocusRequest != null) audioManager.abandonAudioFocusRequest(audioFocusRequest);
                } else if (audioFocusRequest != null) {
                    // audioFocusRequest is assigned only on API 26 and later, so this branch needs
                    // one left over from such a request.
                    audioManager.abandonAudioFocus(this);
                }
                // Return the audio manager to the state it was in before the call.
                audioManager.setMode(savedAudioMode);
                // Abandon audio focus. Gives the previous focus owner, if any, focus.
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are only logged; playback and capture continue whatever the new focus
        // state is.
        Log.d(TAG, "onAudioFocusChange: " + focusChange);
    }

}
