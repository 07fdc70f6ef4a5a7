/*
 * Shared setup for the Robolectric tests. Before each test, the single stub server is started or
 * reset, the app's API, payment and web addresses are pointed at it, and the session is logged
 * out. Helpers sign in by writing the session fields directly, run the main looper until a
 * condition holds, and launch, read, type into and click views. Because Const and
 * DataControllerVolley hold these addresses in static fields, a test that repoints one changes it
 * for everything started afterwards, until the next setup.
 */
package com.quatero.kossgirl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quatero.kossgirl.common.Const;
import com.quatero.kossgirl.common.KossGirlApplication;
import com.quatero.kossgirl.common.UserSession;
import com.quatero.kossgirl.data.DataControllerVolley;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Points the app at the stub server (reset to its seed data) and starts each test signed out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server outlives each test instance; creation is synchronized so it stays
     * single.
     */
    protected static StubServer server;
    protected UserSession session;

    @Before
    public void pointAppAtStubServer() throws Exception {
        pointAppAtStubServer(false);
        session = ((KossGirlApplication) RuntimeEnvironment.getApplication()).getUserSession();
        session.logOut();
    }

    /** Starts the stub server once per class loader and points the app's three addresses at it. */
    static synchronized StubServer pointAppAtStubServer(boolean keepData) throws Exception {
        if (server == null) {
            // Created on first use from the seed file; later calls reset it unless keepData asks
            // to keep what earlier runs changed.
            server = StubServer.start(Paths.get("stubs/server/seed.json"));
        } else if (!keepData) {
            server.reset();
        }
        Const.API_URL = server.url();
        // Payment and web calls go to the same server under the /pay and /app prefixes.
        Const.PAYMENT_URL = server.url() + "/pay";
        DataControllerVolley.kWebURL = server.url() + "/app";
        return server;
    }

    /** Points the API at a port where nothing listens, so each call fails with a network error. */
    protected static void pointApiAtClosedPort() throws Exception {
        // The socket closes when the try block ends, leaving a free port with nothing listening on
        // it.
        try (ServerSocket closed = new ServerSocket(0)) {
            Const.API_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** Signs the seeded user in at the server and stores her session as ConnexionActivity does. */
    protected JsonObject signIn() {
        JsonObject user = server.login("lea@example.com", "secret1", "device-1");
        // Sets email, userId and token, and stores the full reply as the user JSON, without going
        // through any screen.
        session.setEmail(user.get("email").getAsString());
        session.setUserId(user.get("userId").getAsString());
        session.setUserToken(user.get("token").getAsString());
        session.setUser(user.toString());
        return user;
    }

    /** Runs the main looper until the condition holds (Retrofit and Volley answer through it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; each round idles the looper, tests the condition, then sleeps 20 ms,
        // so the condition is checked only after queued callbacks have run.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // Builds an explicit intent for the class; setup() takes the activity through create,
        // start, resume and visible.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the looper after the click so any work it posts runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
