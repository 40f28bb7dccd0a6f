package com.minovex.fs.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper until the condition holds: loaders and tasks work on background threads. */
public final class UiWait {
    public static void until(Callable<Boolean> condition) throws Exception {
        // 400 rounds of 25 ms idling and 25 ms sleep allow about ten seconds before failing. The
        // condition is checked after each idle.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
