/*
 * Sets up the app-wide React Native host. The JS bundle entry is "index", native packages come
 * from the autolinked list plus the video package, Hermes is on and developer support is off.
 * getReactHost wraps this same native host in a default ReactHost. onCreate loads the native
 * libraries before it creates the instance manager that Flipper attaches to.
 */
package com.welrelix.app;

import android.app.Application;
import android.content.Context;

import com.facebook.react.flipper.ReactNativeFlipper;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MainApplication extends Application implements ReactApplication {

  /**
   * One host per application: getReactNativeHost hands out this instance, and getReactHost passes
   * it on.
   */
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

        @Override
        protected List getPackages() {
          // PackageList holds the autolinked packages; the video package is added to them so JS
          // can use the player view and its module.
          PackageList packageList = new PackageList(this);
          List _list = packageList.getPackages();
          _list.add(new com.welrelix.video.VideoPackage());
          // Throws a NullPointerException carrying this text if the list is null.
          Intrinsics.checkNotNullExpressionValue(_list, "PackageList(this).packag\u2026ePackage())\n            }");
          
          return _list;
        };          
        

        @Override
        protected Boolean isHermesEnabled() {
          return Boolean.valueOf(hermesEnabled);
        }

        @Override
        protected boolean isNewArchEnabled() {
          return newArchitectureEnabled;
        }
        // Never assigned, so it stays false and the host reports the new architecture as off.
        private boolean newArchitectureEnabled;
        private final boolean hermesEnabled = true;
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    Context applicationContext =  getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
    return DefaultReactHost.getDefaultReactHost(applicationContext, getReactNativeHost());

  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries are loaded here, before the React instance manager below is created.
    SoLoader.init(this, false);
    ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
    Intrinsics.checkNotNullExpressionValue(reactInstanceManager, "reactNativeHost.reactInstanceManager");
    // getReactInstanceManager creates the instance if none exists yet, so Flipper has an instance
    // to attach to.
    ReactNativeFlipper.initializeFlipper(this, reactInstanceManager);
  }
}
