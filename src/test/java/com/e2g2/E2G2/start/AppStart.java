/*
 * Drives a full app start under Robolectric against a local backend and captures each screen.
 * start() takes the backend port from the app's api_site string and gives the LocationManager a
 * GPS fix. It then launches the manifest's launcher activity and waits for either a dialog or a
 * started activity; if a city picker dialog appears, its first item is clicked. The intent the
 * splash starts is used to build HomeActivity, whose four tabs are switched in turn. settle()
 * pumps the main looper between steps, and show() prints the visible text and renders a 480x800
 * PNG of every screen.
 */
package com.e2g2.E2G2.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the app as a device would start it: the backend replacement answers on the app's
 * api_site, the device has a location, and the launcher activity of the manifest is started.
 * Each screen's text is printed and a PNG screenshot of it is written to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        E2G2Application app = (E2G2Application) RuntimeEnvironment.getApplication();
        // Only the port of api_site is used, so the backend must listen where the app calls. The
        // data path comes from the backend.data system property and is null when that property is
        // unset.
        BackendServer backend = BackendServer.start(Uri.parse(app.getString(R.string.api_site)).getPort(),
                System.getProperty("backend.data"));
        try {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(39.7817);
            location.setLongitude(-89.6501);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .simulateLocation(location);

            // The package manager resolves the launcher intent, so the test starts whatever
            // activity the manifest marks as launcher instead of naming one.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            // Waits up to 20 seconds for the splash to show a dialog or start its next activity.
            // peek leaves the started intent queued, so waitForStartedActivity can still take it.
            long end = System.currentTimeMillis() + 20000;
            while (ShadowAlertDialog.getLatestAlertDialog() == null && shadowOf(splash).peekNextStartedActivity() == null
                    && System.currentTimeMillis() < end) {
                settle(50);
            }
            show("splash", splash);
            AlertDialog cityPicker = ShadowAlertDialog.getLatestAlertDialog();
            if (cityPicker != null) {
                // The city picker: the user picks the first city.
                System.out.println("== city picker");
                printTexts(cityPicker.getWindow().getDecorView(), "  ");
                // The click comes before the wait below, so anything the choice triggers happens
                // inside that wait.
                shadowOf(cityPicker).clickOnItem(0);
            }
            Intent next = waitForStartedActivity(splash);

            // HomeActivity is built from the captured intent, so it receives whatever extras the
            // splash put on it.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            settle(3000);
            show("home", home);
            String[] tabs = {"discover", "favorites", "report", "directory"};
            // Index i is the tab switched to, and tabs[i] only labels the output and the file
            // name, so the array order must follow the tab order for the files to be named right.
            for (int i = 0; i < tabs.length; i++) {
                home.mTabHost.setCurrentTab(i);
                settle(2000);
                show("home-" + tabs[i], home);
            }
        } finally {
            // Stopping the backend in finally frees the port even when a wait or an assertion
            // fails.
            backend.stop();
        }
    }

    /**
     * Polls about every 50 ms for up to 20 seconds and consumes the next started intent. If none
     * appears, it fails with an AssertionError naming the activity class.
     */
    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        if (next == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
        }
        return next;
    }

    /**
     * Runs the main looper while background tasks finish, for about the given time.
     */
    private static void settle(long millis) throws InterruptedException {
        // The do-while runs at least one idle even for 0 ms. Each round runs queued main-looper
        // work, then sleeps 20 ms so background threads can post more.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(root, "  ");
        // Measuring and laying out at exactly 480x800 fixes the drawn size to match the bitmap
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/screens on first
        // use, and an existing file of the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    /**
     * Walks the tree depth first, printing non-empty TextView text in child order. A view that is
     * not VISIBLE hides its whole subtree, and indent is passed unchanged, so nesting does not
     * show in the output.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
