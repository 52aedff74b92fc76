// Stand-in for Twilio Video's VideoView: a plain View taken as a sink (renders nothing).
package com.twilio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {
    public VideoView(Context c) { super(c); }
    public VideoView(Context c, AttributeSet a) { super(c, a); }
}
