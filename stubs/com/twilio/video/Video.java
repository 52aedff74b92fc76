// Stand-in for Twilio Video's Video: connects to the in-memory rooms.
package com.twilio.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

/**
 * Ignores the context, and joining waits for the main looper's next turn.
 */
public class Video {
    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        Room r = new Room(options.b, listener);
        post(r::join);
        return r;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static String sid(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", ""); }
}
