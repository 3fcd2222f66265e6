package com.gardedor.wallpapers_waluniv1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import wallpaperdirectory.WallpaperDirectoryServer;

/** Starts the wallpaper directory stand-in for one test and points the app's HTTP requests at it. */
public class ServerRule extends ExternalResource {
    WallpaperDirectoryServer server;

    @Override
    protected void before() throws Throwable {
        // The data directory comes from the wallpaper.data system property, which every test using
        // this rule needs.
        start(new File(System.getProperty("wallpaper.data")));
    }

    private void start(File data) throws IOException {
        server = WallpaperDirectoryServer.start(0, data);
        // The http.proxy properties send the app's http requests here, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.port()));
    }

    /** Serves the same wallpapers again without their images, so each image download fails. */
    public void dropImages() throws IOException {
        // A fresh directory that holds only wallpapers.json.
        File data = Files.createTempDirectory("wallpaperdirectory").toFile();
        Files.copy(new File(System.getProperty("wallpaper.data"), "wallpapers.json").toPath(), new File(data, "wallpapers.json").toPath());
        // The old server stops first; start then points the proxy port at the new one.
        server.stop();
        start(data);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and image loads finish. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the paused main looper's clock by 20 ms each round, so posted and delayed
            // work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after idling, so even one that already holds gets one
            // looper round.
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Real time for background threads, which idling the looper doesn't wait for.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
