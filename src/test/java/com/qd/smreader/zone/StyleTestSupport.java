package com.qd.smreader.zone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Waits for the stand-in server's answers to reach the main thread. */
final class StyleTestSupport {

    /**
     * Polls the condition up to 100 times at 50 ms, idling the main looper between tries so
     * answers posted there can run.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // A last idle runs anything posted after the condition passed; a timeout returns quietly
        // and leaves the failure to the caller's assertions.
        shadowOf(getMainLooper()).idle();
    }
}
