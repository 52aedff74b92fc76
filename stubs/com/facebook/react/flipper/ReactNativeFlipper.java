// Stand-in for React Native 0.73's flipper-integration (not served here): its release flavour,
// which this app uses (developer support off), does nothing.
package com.facebook.react.flipper;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public final class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
