/*
 * Registers the native parts of the video player with React Native: the VideoPlayerModule native
 * module, and the view manager that creates VideoPlayerView instances for JS. Both are built with
 * the same application context.
 */
package com.welrelix.video;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class VideoPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
            new VideoPlayerModule(reactContext)
        );
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new VideoPlayerViewManager(reactContext));
    }
}
