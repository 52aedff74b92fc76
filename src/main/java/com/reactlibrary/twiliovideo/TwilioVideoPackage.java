/*
 * Bundles the TwilioVideo native module and the two Twilio video view managers into one
 * ReactPackage, which PackageList returns so React Native creates them for each React context.
 */
package com.reactlibrary.twiliovideo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/** The module "TwilioVideo" and its two video view managers. */
public class TwilioVideoPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        // A new module on every call, so each ReactApplicationContext gets its own instance;
        // AppRun's second AppHarness depends on this to act as a second participant.
        return Arrays.<NativeModule>asList(
            new TwilioVideoModule(reactContext)
        );
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new TwilioPrimaryVideoViewManager(), new TwilioThumbnailVideoViewManager());
    }
}
