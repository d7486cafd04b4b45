/*
 * Builds the launcher activity and follows one activity start if the launcher made one. It then
 * reads visible texts depth-first from the decor view and draws the view to a fixed-size bitmap.
 * The config server is shared by the whole class and lives from before the Application is created
 * until every test has ended.
 */
package com.galnera.battery.launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnera.battery.activity.BlueBatteryApplication;
import com.galnera.battery.activity.main.MainActivity;
import com.galnera.battery.engine.config.UserPrefs;
import com.galnera.battery.engine.network.RemoteConfigManagerTest;
import com.galnera.stub.server.ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as the host: the config server stand-in runs on this machine
 * and the app's requests are pointed at it before the Application is created, the Application runs
 * its main-process start, the launcher activity comes up (and the screen it opens, as a device
 * would show it), and what the screen shows is printed and saved to target/launch.png, with the
 * scan interval that the start's base-config request stored from the served data. The README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunchTest {

    private static ConfigServer server;

    /** Runs before Robolectric creates the Application, so the start's own requests come here. */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort returns it for the property's
        // address.
        server = new ConfigServer(0, new File("stubs/com/galnera/stub/server/config-data.json")).start();
        System.setProperty("battery.config.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopConfigServer() {
        // The property is cleared before the server stops, so nothing later in this JVM is pointed
        // at a closed port.
        System.clearProperty("battery.config.server");
        server.stop();
    }

    @Test
    public void launcherShowsTheFirstScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BlueBatteryApplication);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the first activity the launcher started is followed. An intent without a component
        // cannot be built here and is ignored.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            // The host starts the screen the launcher asked for.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        // Idles the main looper so that work the new screen posted runs before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        savePng(activity.getWindow().getDecorView(), new File("target/launch.png"));
        assertTrue("the first screen shows text", !texts.isEmpty());
        // The start's base-config request is answered on the main looper; 10 is the default.
        RemoteConfigManagerTest.await(() -> UserPrefs.getInstance().getScanInterval() != 10);
        System.out.println("Scan interval from the served base config: " + UserPrefs.getInstance().getScanInterval());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children, so text inside gone
        // or invisible parents is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add nothing. Texts are listed in view order, with a parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePng(View view, File file) {
        try {
            // Lays out the tree at an exact 1080 × 1920 size, whatever the window measured, so the
            // PNG always has those dimensions.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // Creates the target folder when it is missing. When the folder exists, mkdirs returns
            // false and does no harm.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // The PNG format is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Saved " + file);
        } catch (Throwable e) {
            System.out.println("No PNG (graphics mode unavailable): " + e);
        }
    }
}
