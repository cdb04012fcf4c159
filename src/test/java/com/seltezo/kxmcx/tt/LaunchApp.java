/*
 * A smoke run with no assertions, so it fails only if something throws along the way. The ten
 * seconds are simulated looper time, not a real wait.
 */
package com.seltezo.kxmcx.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: Robolectric, the host, launches the app as Android's launcher does (the application,
 * then the manifest's launcher activity, then the screen it starts) and runs its main loop for a while.
 * Run with: mvn -q test -Dtest=LaunchApp -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity; if none were
        // declared it would be null and the next line would throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Robolectric only records what the activity starts: the app's own screens are launched here, as Android would
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Implicit intents (no component) and intents for other packages are only printed,
            // because there is no class in the app to build for them.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            } else {
                System.out.println("Started outside the app: " + next);
            }
        }
        // idleFor moves the paused main looper forward ten seconds, running every task posted or
        // delayed up to that point.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The real second lets work on other threads, which the simulated clock doesn't drive,
        // reach the log before the test ends.
        Thread.sleep(1000);
    }
}
