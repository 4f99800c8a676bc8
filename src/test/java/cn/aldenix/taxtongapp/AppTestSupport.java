package cn.aldenix.taxtongapp;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start runner: the server stand-in and the main looper. */
public final class AppTestSupport {
    /** The port of res/values/config.xml's api_base_url, or the one the build sets (pom.xml, test.server.port). */
    public static final int PORT = Integer.getInteger("test.server.port", 8900);

    private AppTestSupport() {
    }

    /** Starts the server stand-in in this process unless one already answers on the port. */
    public static void startServer() throws IOException {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return;
        } catch (IOException notRunning) {
            BackendServer.start(PORT);
        }
    }

    /** Runs the main looper for the given seconds of its clock, leaving real time for network threads. */
    public static void settle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
