package com.welrelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.welrelix.app.MainActivity;
import com.welrelix.app.MainApplication;
import com.welrelix.js.JsSide;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does what React Native does before JavaScript runs: starts MainActivity, makes the React context
 * with the JavaScript stand-in and the activity as current activity, and takes modules and view
 * managers from the packages that the app's own ReactNativeHost returns.
 */
public final class AppHarness {
    public final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
    public final JsSide js = JsSide.attach(context);

    public AppHarness() {
        context.onHostResume(activity);
    }

    /** Advances the fake clock while other threads work, until done or the real time has passed. */
    public static boolean runUntil(BooleanSupplier done, long realMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + realMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        return done.getAsBoolean();
    }

    /** The view manager, or else the native module, of that name from the app's packages. */
    @SuppressWarnings("unchecked")
    public <T> T named(String name) {
        List<ReactPackage> packages = ((MainApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getPackages();
        // View managers are looked through first, so that finding one creates no native module.
        for (ReactPackage reactPackage : packages) {
            for (Object part : reactPackage.createViewManagers(context)) {
                if (((ViewManager<?, ?>) part).getName().equals(name)) {
                    return (T) part;
                }
            }
        }
        for (ReactPackage reactPackage : packages) {
            // TurboReactPackages (React Native's own and bootsplash) hand out modules only by name.
            for (Object part : reactPackage instanceof TurboReactPackage ? List.of() : reactPackage.createNativeModules(context)) {
                if (((NativeModule) part).getName().equals(name)) {
                    return (T) part;
                }
            }
        }
        throw new AssertionError("no " + name + " in the app's packages");
    }
}
