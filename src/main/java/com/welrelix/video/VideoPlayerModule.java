/*
 * A React Native native module registered as "VideoPlayer" that only keeps the React context and
 * adds no methods beyond its name.
 */
package com.welrelix.video;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React Native module "VideoPlayer" of the video package.
 */
public class VideoPlayerModule extends ReactContextBaseJavaModule {
    public VideoPlayerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "VideoPlayer";
    }
}
