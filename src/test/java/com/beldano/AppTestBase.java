/*
 * Gives the app's Robolectric tests a local replacement server and a working copy of its data.
 * startServer copies stubs/data into a fresh temporary directory, serves it on a free port and
 * points the app's requests there through a system property. read, write and delete let a test
 * change that copy, so they must come after startServer. await drives the main looper until a
 * condition holds. After each test the server is stopped, the property is cleared and Picasso's
 * singleton is reset.
 */
package com.beldano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ReplacementServer;

/**
 * Runs the app under Robolectric against the replacement server, on a copy of stubs/data that a
 * test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ReplacementServer server;
    protected Path data;

    protected void startServer() throws IOException {
        // A new temporary directory on each call keeps one test's edits from reaching another
        // test.
        data = Files.createTempDirectory("data");
        Path source = Paths.get("stubs/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk returns a directory before its contents, so every directory exists before
            // files are copied into it. The source root maps onto data itself, which already
            // exists.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // Port 0 lets the system pick a free port, and port() then gives the one chosen.
        server = ReplacementServer.start(0, data.toFile());
        System.setProperty(API.HOST_SETTING, "http://127.0.0.1:" + server.port());
    }

    /**
     * Paths are relative to the data copy, so "H/en/api/setting.json" reads the file that H serves
     * at that path.
     */
    protected String read(String path) throws IOException {
        return new String(Files.readAllBytes(data.resolve(path)), StandardCharsets.UTF_8);
    }

    protected void write(String path, String text) throws IOException {
        Files.write(data.resolve(path), text.getBytes(StandardCharsets.UTF_8));
    }

    protected void delete(String path) throws IOException {
        Files.delete(data.resolve(path));
    }

    /**
     * Runs the main looper until the condition holds, while background requests go on. Each
     * 10 ms of waiting moves the app's clock 100 ms on, so delayed steps come due.
     */
    protected static void await(BooleanSupplier condition) {
        // The 10 s limit is measured on the wall clock. idleFor only moves the emulated clock, so
        // timing out here does not depend on the app's delays.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short real sleep gives network threads time to finish and post their results
                // to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    @After
    public void stopServer() throws Exception {
        // server is null when a test never called startServer.
        if (server != null) {
            server.stop();
        }
        System.clearProperty(API.HOST_SETTING);
        // Each test's Application sets Picasso's singleton again.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the static field lets the next test's Application install its own Picasso
        // instead of finding one left over.
        singleton.set(null, null);
    }
}
