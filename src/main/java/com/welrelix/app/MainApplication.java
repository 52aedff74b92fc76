/*
 * Configures the React Native host for the app: JavaScript entry module "index", Hermes on,
 * developer support and the new architecture off, and the autolinked package list plus
 * VideoPackage. onCreate loads native libraries through SoLoader and then starts Flipper with the
 * host's instance manager.
 */
package com.welrelix.app;

import android.app.Application;

import com.facebook.react.flipper.ReactNativeFlipper;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.welrelix.video.VideoPackage;

import java.util.List;

public final class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost reactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        public boolean getUseDeveloperSupport() {
          return false;
        }

        // The autolinked list is extended with VideoPackage by hand, which makes the
        // VideoPlayerView manager available to JavaScript.
        @Override
        protected List getPackages() {
          PackageList packageList = new PackageList(this);
          List packages = packageList.getPackages();
          packages.add(new VideoPackage());
          
          return packages;
        };          
        

        @Override
        protected Boolean isHermesEnabled() {
          return hermesEnabled;
        }

        @Override
        protected boolean isNewArchEnabled() {
          return newArchitectureEnabled;
        }
        // Never assigned in this class, so it keeps Java's default and isNewArchEnabled returns
        // false.
        private boolean newArchitectureEnabled;
        private final boolean hermesEnabled = true;
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    // The ReactHost is built from the same ReactNativeHost returned above, so both share one
    // configuration.
    return DefaultReactHost.getDefaultReactHost(getApplicationContext(), getReactNativeHost());

  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries are loaded first because the Flipper setup below already asks the host for
    // its instance manager.
    SoLoader.init(this, false);
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }
}
