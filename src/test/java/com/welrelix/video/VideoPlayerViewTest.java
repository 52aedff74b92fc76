/*
 * Robolectric tests of the app's VideoPlayerView, created through VideoPlayerViewManager with
 * props as JavaScript would pass them, against a local HttpServer that serves a generated WAV, two
 * live HLS playlists and 404s. Playback runs on real player threads, so waits go through
 * AppHarness.runUntil, which advances the main looper's fake clock until a condition holds, while
 * short steps use idle. Checks read the view's log lines, the player inside its StyledPlayerView,
 * audio focus, window and orientation state, and receiveEvent calls on the JavaScript side. After
 * each test the host is destroyed and the server stopped.
 */
package com.welrelix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.sun.net.httpserver.HttpServer;
import com.welrelix.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    /**
     * A live playlist with two 1-second segments and no end tag; %d is the media sequence. Serving
     * 0 every time makes the playlist stuck, going from 0 to 100 puts the player behind the live
     * window.
     */
    private static final String LIVE = "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:%d\n#EXTINF:1.0,\ns0.ts\n#EXTINF:1.0,\ns1.ts\n";

    private final AppHarness app = new AppHarness();
    private final VideoPlayerViewManager manager = app.named("VideoPlayerView");
    private final AudioManager audioManager = (AudioManager) app.activity.getSystemService(Context.AUDIO_SERVICE);
    private final Window window = app.activity.getWindow();
    private final HttpServer server = serve();
    private final String base = "http://127.0.0.1:" + server.getAddress().getPort();
    /**
     * Loads of the jumped playlist so far: the first one is served sequence 0, every later one
     * 100.
     */
    private int jumpedLoads;

    @After
    public void stop() {
        app.context.onHostDestroy();
        server.stop(0);
    }

    /** Half a second of a 16-bit PCM WAV, live HLS playlists that stall or jump, and a 404. */
    private HttpServer serve() {
        try {
            // Port 0 lets the system choose a free port, which base then reads back.
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // clip.wav gets the WAV, the two live paths their playlists, any .ts path an empty
                // body, and anything else null, which becomes a 404.
                byte[] body = path.equals("/clip.wav") ? wav()
                        : path.equals("/stuck/live.m3u8") ? String.format(LIVE, 0).getBytes()
                        : path.equals("/jumped/live.m3u8") ? String.format(LIVE, jumpedLoads++ == 0 ? 0 : 100).getBytes()
                        : path.endsWith(".ts") ? new byte[0] : null;
                // Length -1 sends no body, which covers both the 404 and the empty segments; with
                // this server 0 would mean a chunked body.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            });
            http.start();
            return http;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 8000 Hz mono 16-bit, 4000 samples, i.e. 0.5 s: a 44-byte little-endian RIFF header then 8000
     * data bytes. The header holds RIFF size 36 + 8000 = 8036, fmt size 16, format 1, 1 channel,
     * rate 8000, byte rate 16000, block align 2, 16 bits, data size 8000.
     */
    private static byte[] wav() {
        int rate = 8000;
        int samples = rate / 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            // A sine of amplitude 8000 out of 32767, stepping 0.3 radians per sample.
            wav.putShort((short) (8000 * Math.sin(i * 0.3)));
        }
        return wav.array();
    }

    private VideoPlayerView create(Object... props) {
        ShadowChoreographer.setPaused(true);
        ThemedReactContext themed = new ThemedReactContext(app.context, app.activity, null, -1);
        // React tag 7 is the first element of every receiveEvent call checked below.
        VideoPlayerView view = manager.createView(7, themed, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
        app.activity.setContentView(view);
        // 20 ms of fake time lets the work queued when the view attaches run, including the first
        // source load.
        idle(20);
        return view;
    }

    private static void idle(long fakeMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fakeMillis));
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", AppHarness.runUntil(done, 20000));
    }

    /**
     * Several tests treat the count of "it needs source" as the number of source loads so far.
     */
    private static long logged(String text) {
        return ShadowLog.getLogsForTag("VideoPlayerView").stream().filter(item -> item.msg.contains(text)).count();
    }

    private static Player player(VideoPlayerView view) {
        return ((StyledPlayerView) view.getChildAt(0)).getPlayer();
    }

    @Test
    public void progressiveUrlPlaysToItsEndThenReleasesFocusAndScreen() throws InterruptedException {
        VideoPlayerView view = create("url", base + "/clip.wav");
        // Screen stays on while playing; at the end exactly one ready state was logged,
        // keep-screen-on is cleared, and the view itself, as focus listener, has abandoned audio
        // focus.
        assertTrue(view.getKeepScreenOn());
        runUntil(() -> logged("playbackState=ended") > 0);
        assertEquals(1, logged("playbackState=ready"));
        assertFalse(view.getKeepScreenOn());
        assertEquals(view, shadowOf(audioManager).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void otherSchemesAndEmptyUrlsAreIgnoredAndAnUnknownTypeThrows() {
        VideoPlayerView view = create("url", base + "/clip.wav");
        manager.setUrl(view, "ftp://127.0.0.1/other.wav");
        manager.setUrl(view, "");
        idle(20);
        // The ftp URL and the empty URL are both ignored: only the first load is logged and the
        // player keeps the first clip.
        assertEquals(1, logged("it needs source"));
        assertEquals(base + "/clip.wav", player(view).getCurrentMediaItem().localConfiguration.uri.toString());

        manager.setUrl(view, base + "/movie.mpd");
        // The .mpd URL fails when the queued load runs, so the throw comes out of idle rather than
        // out of setUrl.
        assertThrows(IllegalStateException.class, () -> idle(20));
    }

    @Test
    public void startAtSeeksThereAndHidesRewindAndFastForward() {
        VideoPlayerView view = create("url", base + "/clip.wav", "startAt", 90);
        // startAt 90 seconds gives a position of 90000 ms.
        assertEquals(90000, player(view).getCurrentPosition());
        assertEquals(View.GONE, view.findViewById(R.id.exo_rew_with_amount).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.exo_ffwd_with_amount).getVisibility());

        long loads = logged("it needs source");
        manager.setStartAt(view, -5);
        idle(20);
        // A negative startAt causes no new load.
        assertEquals(loads, logged("it needs source"));
    }

    @Test
    public void fullscreenButtonEntersAndTheCommandLeaves() {
        // Distinct bar colours are set before the view exists, so the test can see them come back.
        window.setStatusBarColor(0xff102030);
        window.setNavigationBarColor(0xff405060);
        VideoPlayerView view = create("url", base + "/clip.wav");
        view.findViewById(R.id.exo_fullscreen).performClick();
        // The fullscreen button turns the activity to landscape and hides both the status and the
        // navigation bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                window.getDecorView().getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        manager.receiveCommand(view, VideoPlayerViewManager.COMMAND_DISABLE_FULLSCREEN, new JavaOnlyArray());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        assertEquals(0xff102030, window.getStatusBarColor());
        // The colours were cleared in between; leaving fullscreen restores portrait and the
        // colours the window had before.
        assertEquals(0xff405060, window.getNavigationBarColor());
        app.context.onHostDestroy();
        manager.receiveCommand(view, VideoPlayerViewManager.COMMAND_DISABLE_FULLSCREEN, new JavaOnlyArray());
        // Exactly two events, one per change: the second disable, after host destroy, adds none.
        assertEquals("[[7, WelrelixVideoFullscreenChange, {fullscreen=true}], [7, WelrelixVideoFullscreenChange, {fullscreen=false}]]",
                app.js.argsOf("receiveEvent").toString());

        // Command ids other than COMMAND_DISABLE_FULLSCREEN throw.
        assertThrows(IllegalArgumentException.class, () -> manager.receiveCommand(view, 2, new JavaOnlyArray()));
        Map<?, ?> exported = manager.getExportedCustomBubblingEventTypeConstants();
        // Both custom events bubble to the JavaScript props onFullscreen and onTouch.
        assertEquals("{phasedRegistrationNames={bubbled=onFullscreen}}", exported.get("WelrelixVideoFullscreenChange").toString());
        assertEquals("{phasedRegistrationNames={bubbled=onTouch}}", exported.get("WelrelixVideoClickChange").toString());
    }

    @Test
    public void tapOnThePlayerSendsAClickEvent() {
        VideoPlayerView view = create();
        view.getChildAt(0).performClick();
        // Even with no url, a tap on the player child sends a click event with an empty map.
        assertEquals("[[7, WelrelixVideoClickChange, {}]]", app.js.argsOf("receiveEvent").toString());
    }

    @Test
    public void hostLifecycleAndAudioFocusDrivePlayback() {
        VideoPlayerView view = create("url", base + "/clip.wav");
        Player player = player(view);
        app.context.onHostPause();
        // Pause stops playback; the first resume after it leaves playback stopped and only a
        // second resume starts it again.
        assertFalse(player.getPlayWhenReady());
        app.context.onHostResume(app.activity);
        assertFalse(player.getPlayWhenReady());
        app.context.onHostResume(app.activity);
        assertTrue(player.getPlayWhenReady());

        view.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.8 and gaining focus restores 1.
        assertEquals(0.8f, player.getVolume(), 1e-6);
        view.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player.getVolume(), 0);
        view.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent loss stops playback and abandons focus, with the view as listener.
        assertFalse(player.getPlayWhenReady());
        assertEquals(view, shadowOf(audioManager).getLastAbandonedAudioFocusListener());

        app.context.onHostDestroy();
        // Host destroy releases the player, which goes idle.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void stuckOrJumpedLivePlaylistsReloadAtOnceOtherErrorsWait() throws InterruptedException {
        VideoPlayerView view = create("url", base + "/stuck/live.m3u8");
        // The stuck playlist's error reloads at once: the first load plus the reload make 2.
        runUntil(() -> logged("HLS Playlist is stuck") > 0 && logged("it needs source") == 2);

        manager.setUrl(view, base + "/jumped/live.m3u8");
        // The new URL is load 3 and the behind-live-window error reloads at once as load 4.
        runUntil(() -> logged("Is Behind Live Window") > 0 && logged("it needs source") == 4);

        manager.setUrl(view, base + "/missing.wav");
        Player player = player(view);
        runUntil(() -> player.getPlayerError() != null);
        idle(2000);
        // A 404 is any other error: 2 s of fake time later only the new URL's load (5) has
        // happened, with no reload.
        assertEquals(5, logged("it needs source"));
        ((ViewGroup) view.getParent()).removeView(view);
        app.activity.setContentView(view);
        idle(20);
        // Attaching the view again loads its source once more, making 6.
        assertEquals(6, logged("it needs source"));
    }

    @Test
    public void droppingTheViewReleasesThePlayerAndRestoresTheScreen() {
        window.setStatusBarColor(0xff102030);
        window.setNavigationBarColor(0xff405060);
        VideoPlayerView view = create("url", base + "/clip.wav");
        Player player = player(view);
        app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);

        manager.onDropViewInstance(view);
        ((ViewGroup) view.getParent()).removeView(view);
        int[] layouts = {0};
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        idle(100);
        // Once dropped and detached, the view gets no layout pass in 100 ms of fake time.
        assertEquals(0, layouts[0]);
        // Dropping releases the player, resets orientation to portrait and restores the bar
        // colours the window had when the view was created.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        assertEquals(0xff102030, window.getStatusBarColor());
        assertEquals(0xff405060, window.getNavigationBarColor());
    }
}
