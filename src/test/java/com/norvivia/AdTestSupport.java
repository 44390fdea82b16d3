/*
 * Helpers shared by the com.norvivia tests. Robolectric runs the main looper only when asked, so
 * await idles it in a loop until a condition holds; awaitRequest and count search the server's
 * request log, and find walks a view tree.
 */
package com.norvivia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.AdServer;

/** Test helpers: the stand-in ad server, waiting on background threads, finding views. */
public class AdTestSupport {
    /** Starts the stand-in and points AdLoader at it; the ad configs of earlier tests are dropped. */
    public static AdServer startServer() throws Exception {
        AdServer server = new AdServer(0);
        AdLoader.serverUrl = server.url() + "norvivia/";
        // Clearing configMap makes each test download again instead of reusing a config left by an
        // earlier test.
        NorviViaAdView.configMap.clear();
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that is already true returns at once; otherwise
        // each round asserts the 10 s deadline, idles the looper and sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a request whose log line holds every part. */
    public static void awaitRequest(AdServer server, String... parts) throws InterruptedException {
        await(String.join(" ", parts), () -> count(server, parts) > 0);
    }

    public static int count(AdServer server, String... parts) {
        // The log is read under its own lock; a line counts when it contains every part, in any
        // order.
        synchronized (server.log) {
            return (int) server.log.stream().filter(l -> List.of(parts).stream().allMatch(l::contains)).count();
        }
    }

    /** The views under root (root included) that match. */
    public static <T extends View> List<T> find(View root, Class<T> type, Predicate<T> match) {
        List<T> found = new ArrayList<>();
        // Depth first, with a parent tested before its children.
        if (type.isInstance(root) && match.test(type.cast(root))) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type, match));
            }
        }
        return found;
    }
}
