package com.norrara.puzzle.stub;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Stands in for the Android host of a run under Robolectric, for the start and the tests: one
 * stub API server a JVM, which the app reaches through its base-URL setting, the content provider
 * that Android would create from the merged manifest, and a wait on the main looper.
 */
public final class Host {

    private static ApiServer server;

    private Host() {
    }

    /**
     * Starts the server on a free port of 127.0.0.1 the first time, before any app class reads
     * the settings, and creates Picasso's provider for the current application.
     */
    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = new ApiServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.start();
            System.setProperty("puzzle.base_url", server.baseUrl());
            System.setProperty("puzzle.task_refresh_ms", "200");
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrara.puzzle.com.squareup.picasso");
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
