package com.welrelix.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.welrelix.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    private final AppHarness app = new AppHarness();
    private final VideoPlayerViewManager manager = app.named("VideoPlayerView");

    private VideoPlayerView create(Object... props) {
        ShadowChoreographer.setPaused(true);
        ThemedReactContext themed = new ThemedReactContext(app.context, app.activity, null, -1);
        VideoPlayerView view = manager.createView(7, themed, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
        app.activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void tapOnThePlayerSendsAClickEvent() {
        VideoPlayerView view = create();
        view.getChildAt(0).performClick();
        assertEquals("[[7, WelrelixVideoClickChange, {}]]", app.js.argsOf("receiveEvent").toString());
    }
}
