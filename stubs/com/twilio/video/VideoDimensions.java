// Stand-in for Twilio Video's VideoDimensions: a width and height in pixels.
package com.twilio.video;

public class VideoDimensions {
    public static final VideoDimensions HD_720P_VIDEO_DIMENSIONS = new VideoDimensions(1280, 720);
    public final int width, height;

    public VideoDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
