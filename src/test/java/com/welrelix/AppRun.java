package com.welrelix;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.react.ReactPackage;
import com.welrelix.app.MainActivity;
import com.welrelix.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not part of the test run: starts the app under Robolectric (README: start) and runs the example
 * (README: example).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
  @Test
  public void start() {
    Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    MainApplication application = (MainApplication) activity.getApplication();
    System.out.println("application: " + application.getClass().getName());
    System.out.println("activity: " + activity.getClass().getName());
    System.out.println("theme after the splash: " + activity.getResources().getResourceName(activity.getThemeResId()));
    Dialog splash = ShadowDialog.getLatestDialog();
    System.out.println("splash dialog showing: " + (splash != null && splash.isShowing()));
    for (ReactPackage reactPackage : application.getReactNativeHost().getReactInstanceManager().getPackages()) {
      System.out.println("package: " + reactPackage.getClass().getName());
    }
  }
}
