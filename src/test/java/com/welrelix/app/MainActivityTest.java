/*
 * Launches MainActivity through Robolectric's full start-up and checks that its theme is AppTheme,
 * that a splash dialog is showing, and that the React instance manager of the app's host holds
 * both the app's VideoPackage and the bootsplash package.
 */
package com.welrelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.facebook.react.ReactPackage;
import com.zoontek.rnbootsplash.RNBootSplashPackage;
import com.welrelix.video.VideoPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void startsOnAppThemeWithSplashAndTheAppsPackages() {
    // try-with-resources closes the controller after the checks, ending the activity.
    try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
      MainActivity activity = controller.get();
      assertEquals(R.style.AppTheme, activity.getThemeResId());
      Dialog splash = ShadowDialog.getLatestDialog();
      assertTrue(splash != null && splash.isShowing());

      List<Class<?>> classes = new ArrayList<>();
      // The classes of the packages are collected from the host's instance manager, the same list
      // React Native builds its modules from.
      for (ReactPackage reactPackage : ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager().getPackages()) {
        classes.add(reactPackage.getClass());
      }
      // Only membership is checked, so the order and other packages such as MainReactPackage do
      // not matter.
      assertTrue(classes.contains(VideoPackage.class));
      assertTrue(classes.contains(RNBootSplashPackage.class));
    }
  }
}
