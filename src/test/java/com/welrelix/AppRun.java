/*
 * Two JUnit methods meant to be run by hand under Robolectric. start launches MainActivity and
 * prints the application and activity classes, the theme in use after the splash, whether the
 * splash dialog is showing, and each ReactPackage the app's host returns. example reads system
 * properties: with url it plays a video in VideoPlayerView and prints that view's log lines, with
 * room it has two participants, each on its own AppHarness, join through TwilioVideo and prints
 * what each one's JavaScript side received. Either part is skipped when its property is absent.
 */
package com.welrelix;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactlibrary.twiliovideo.TwilioVideoModule;
import com.welrelix.app.MainActivity;
import com.welrelix.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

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
    // False also when no dialog was ever shown.
    System.out.println("splash dialog showing: " + (splash != null && splash.isShowing()));
    for (ReactPackage reactPackage : application.getReactNativeHost().getReactInstanceManager().getPackages()) {
      System.out.println("package: " + reactPackage.getClass().getName());
    }
  }

  /**
   * -Durl=... [-DstartAt=seconds]: plays the URL in the app's VideoPlayerView as JavaScript would.
   * -Droom=... -Dtoken1=... -Dtoken2=...: two participants join that room through TwilioVideo.
   */
  @Test
  public void example() throws InterruptedException {
    // Frame callbacks then run only as the main looper's fake clock advances, which runUntil does
    // in 10 ms steps.
    ShadowChoreographer.setPaused(true);
    AppHarness app = new AppHarness();
    String url = System.getProperty("url");
    if (url != null) {
      // Taken by name and given props as a ReactStylesDiffMap, as JavaScript would set them;
      // startAt is parsed as whole seconds.
      ViewManager<View, ?> manager = app.named("VideoPlayerView");
      JavaOnlyMap props = JavaOnlyMap.of("url", url);
      if (System.getProperty("startAt") != null) {
        props.putInt("startAt", Integer.parseInt(System.getProperty("startAt")));
      }
      View view = manager.createView(1, new ThemedReactContext(app.context, app.activity, null, -1),
          new ReactStylesDiffMap(props), null, null);
      app.activity.setContentView(view);
      // Waits up to 30 s of real time for a log line saying playback ended or failed; in both
      // cases the view is then dropped so the player is released.
      AppHarness.runUntil(() -> ShadowLog.getLogsForTag("VideoPlayerView").stream()
          .anyMatch(item -> item.msg.contains("ended") || item.msg.contains("onPlayerError")), 30000);
      manager.onDropViewInstance(view);
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoPlayerView")) {
        System.out.println("VideoPlayerView: " + item.msg);
      }
    }
    String room = System.getProperty("room");
    if (room != null) {
      Camera.CameraInfo front = new Camera.CameraInfo();
      front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
      // startLocalVideo only creates a track when a front-facing camera exists, as the module test
      // shows.
      ShadowCamera.addCameraInfo(0, front);
      TwilioVideoModule first = app.named("TwilioVideo");
      first.changeListenerStatus(true);
      first.startLocalAudio();
      first.startLocalVideo();
      first.connect(System.getProperty("token1"), room);
      // The condition is never true, so this only advances the fake clock for 500 ms of real time
      // while network work runs.
      AppHarness.runUntil(() -> false, 500);
      // Another phone: a second module on its own React context.
      AppHarness other = new AppHarness();
      // A second AppHarness builds its own context and JavaScript side, and named creates a
      // separate module on it, so each participant's emits are recorded apart.
      TwilioVideoModule second = other.named("TwilioVideo");
      second.changeListenerStatus(true);
      second.startLocalAudio();
      second.connect(System.getProperty("token2"), room);
      AppHarness.runUntil(() -> false, 500);
      // The second participant leaves first, so the first one is still there to receive that
      // departure.
      second.disconnect();
      first.disconnect();
      AppHarness.runUntil(() -> false, 500);
      for (AppHarness participant : List.of(app, other)) {
        System.out.println("JavaScript of participant " + (participant == app ? 1 : 2) + " received:");
        participant.js.argsOf("emit").forEach(args -> System.out.println("  " + args));
      }
    }
  }
}
