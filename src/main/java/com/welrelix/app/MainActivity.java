/*
 * Hosts the React Native root component "eventapp" and builds its delegate with Fabric switched on
 * or off by DefaultNewArchitectureEntryPoint, showing the boot splash theme through RNBootSplash
 * at startup.
 */
package com.welrelix.app;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.zoontek.rnbootsplash.RNBootSplash;

public final class MainActivity extends ReactActivity {

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
        this,
        getMainComponentName(),
        DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }
  @Override
  protected String getMainComponentName() {
      return "eventapp";
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      RNBootSplash.init(this, R.style.BootTheme);
      // Passing null skips restoring saved view state; the splash setup runs just before this
      // call.
      super.onCreate(null);
  }

}
