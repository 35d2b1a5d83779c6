package com.melrenex.indonesianews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.android.controller.ActivityController;

import server.NewsServer;

/**
 * Starts the stand-in server once per test class and points the JVM's HTTP proxy at it, so the
 * app's own addresses reach it; waits let AsyncTasks and posted work finish.
 */
public abstract class AppTestSupport {

    static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new NewsServer(Path.of("stubs/server/news-data.txt"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper and waits, up to 15 s, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Pauses, stops and destroys the activity so its background threads end. */
    static void close(ActivityController<? extends Activity> controller) {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
