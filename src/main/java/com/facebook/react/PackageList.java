package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.reactlibrary.twiliovideo.TwilioVideoPackage;
import com.zoontek.rnbootsplash.RNBootSplashPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages of React Native and of each linked library, as React Native's autolinking would
 * generate them.
 */
public class PackageList {
  public PackageList(ReactNativeHost reactNativeHost) {
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
        new MainReactPackage(),
        new RNBootSplashPackage(),
        new TwilioVideoPackage()));
  }
}
