/*
 * Test helpers shared by the Robolectric suites. They make sure a BackendServer answers on PORT,
 * and they advance the paused main looper while giving background network threads real time to
 * finish. They also sign a user in through AuthManager and poll until AppContext reports the
 * login. Callers run startServer before anything else, because login and the screens' network
 * calls need the server up. After that, settle is what delivers results that were posted back to
 * the main thread.
 */
package cn.aldenix.taxtongapp;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import cn.aldenix.taxtongapp.config.ApiUrls;
import cn.aldenix.taxtongapp.util.AuthManager;
import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start runner: the server stand-in and the main looper. */
public final class AppTestSupport {
    /** The port of res/values/config.xml's api_base_url, or the one the build sets (pom.xml, test.server.port). */
    public static final int PORT = Integer.getInteger("test.server.port", 8900);

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Starts the server stand-in in this process unless one already answers on the port. Every test calls this first,
     * so it also opens ButterKnife's click gate that an earlier test may have left shut.
     */
    public static void startServer() throws Exception {
        // Runs before the port probe, so the gate is reset even when the server is already up.
        enableClicks();
        // A successful connect means something already listens on PORT, such as a server an
        // earlier test started in the same JVM, so a second start is skipped. Try-with-resources
        // closes the probe socket at once.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return;
        } catch (IOException notRunning) {
            // Reached only when the connect fails, for example with connection refused on the
            // first test of a run.
            BackendServer.start(PORT);
        }
    }

    /** Runs the main looper for the given seconds of its clock, leaving real time for network threads. */
    public static void settle(int seconds) {
        // Each pass advances the looper clock 100 ms, so settle(2) makes 20 passes: 2 s of looper
        // time but only about 0.6 s of real sleep.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep lets background network threads finish and post their results,
                // which the next idleFor then runs.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early rather than running the remaining
                // passes.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Signs the seed account in, as {@link #login(String, String)} does. */
    public static void login() {
        login("13800000000", "Taxtong@2024");
    }

    /** Signs in through the app's own AuthManager, as LoginActivity does, and waits for the stored login. */
    public static void login(String phone, String password) {
        // The callback overrides nothing, so every outcome is ignored here and success is judged
        // only by AppContext's login flag below.
        AuthManager.getInstance(RuntimeEnvironment.getApplication())
                .login2(phone, password, ApiUrls.getInstance().getLoginUrl(), new AuthManager.AuthCallback() {
                });
        // Polls at most 20 times, one looper second each, and stops as soon as the login is
        // stored.
        for (int i = 0; i < 20 && !AppContext.getInstance().isLogin(); i++) {
            settle(1);
        }
        // Fails the calling test right here if the login never completed.
        assertTrue(AppContext.getInstance().isLogin());
    }

    /** ButterKnife re-enables clicks by a post; a looper reset between tests can drop that post. */
    public static void enableClicks() throws Exception {
        // The class and field are looked up by name, so a rename in ButterKnife makes this throw
        // and fails every test in setUp.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null target.
        enabled.setBoolean(null, true);
    }
}
