// Stand-in for Twilio Video's CameraCapturer: keeps its latest track's format.
package com.twilio.video;

import android.content.Context;

public class CameraCapturer {
    VideoFormat format;

    public CameraCapturer(Context c, String deviceName) { }

    public VideoFormat getCaptureFormat() { return format; }
}
