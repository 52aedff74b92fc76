// Stand-in for WebRTC's CameraEnumerator (Twilio's copy): lists cameras.
package tvi.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();
    boolean isFrontFacing(String deviceName);
}
