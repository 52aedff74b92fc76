// Stand-in for the BuildConfig that Gradle generates for react-native-bootsplash: this app uses
// React Native's old architecture.
package com.zoontek.rnbootsplash;

public final class BuildConfig {
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
