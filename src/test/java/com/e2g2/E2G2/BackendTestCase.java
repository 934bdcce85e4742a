/*
 * Gives each Robolectric test a freshly started backend, listening on the port named in the app's
 * api_site string, plus helpers that drive the app's asynchronous work to completion. Setup reads
 * the port from that resource and starts the server with the data path from the backend.data
 * system property. Teardown stops the server after every test. signIn, chooseCity and locateDevice
 * put the app into a signed-in, city-scoped or located state. They all rest on await and waitFor,
 * which idle the main looper, because Robolectric runs posted work only when the looper is idled.
 */
package com.e2g2.E2G2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.e2g2.E2G2.tasks.LoginTask;
import com.e2g2.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh backend replacement, listening where the app's
 * api_site setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
    /**
     * Sentinel stored before any listener fires, so await can tell "no result yet" apart from a
     * result that is itself null.
     */
    private static final Object PENDING = new Object();

    protected BackendServer backend;
    protected E2G2Application app;

    @Before
    public void startBackend() {
        app = (E2G2Application) RuntimeEnvironment.getApplication();
        // Uri.getPort returns -1 when the URL has no port, so the api_site URL must name its port
        // explicitly for the server to listen where the app connects.
        int port = Uri.parse(app.getString(R.string.api_site)).getPort();
        backend = BackendServer.start(port, System.getProperty("backend.data"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Signs a user in through the app's login task.
     */
    protected static void signIn(String email, String password) {
        // The login task must report Boolean.TRUE; any other result, null included, fails the
        // calling test here.
        assertEquals(Boolean.TRUE, await(l -> new LoginTask(email, password, l).execute()));
    }

    /**
     * Chooses the city that the app's city-scoped requests name.
     */
    protected void chooseCity(int cityId) {
        // commit rather than apply writes synchronously, so the city id is stored before the next
        // request reads it.
        app.getPreferences().edit().putInt("city_id", cityId).commit();
    }

    /**
     * Gives the device a GPS fix and lets the app read it.
     */
    protected void locateDevice(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Simulating the location only makes it available to the LocationManager; await then runs
        // updateLocation until its listener is called.
        await(app::updateLocation);
    }

    /**
     * Starts a task with a listener and runs the main looper until the listener gets its result.
     */
    protected static Object await(Consumer<TaskListener<Object>> start) {
        final AtomicReference<Object> result = new AtomicReference<>(PENDING);
        start.accept(result::set);
        waitFor(() -> result.get() != PENDING);
        return result.get();
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    protected static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the callback that met the condition posted, before the caller
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
