/*
 * Follows the launch path end to end: it starts the local flight server, builds the launcher
 * activity from the package's launch intent, waits for the next activity it starts, builds that
 * one from its intent and renders its window. The second class is read from the started intent's
 * component, so the run follows whatever route the splash takes.
 */
package com.gardera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gardera.gardeRa.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the manifest's launcher activity, which routes after its
 * delay; prints the screen it reached and writes a picture of it to target/screen.png.
 * Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)

public class Launcher {

    @Test
    public void start() throws Exception {
        com.gardera.server.FlightServer.start();
        Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gardera");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = null;
        // At most 50 polls 100 ms apart, about 5 s, because the splash starts the next screen only
        // after its delay.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs work posted during the second screen's setup before the screen is printed and
        // drawn.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Reached " + screen.getSimpleName());

        View root = activity.getWindow().getDecorView();
        // A window not attached to a device has no size of its own, so the decor view is measured
        // and laid out at exactly 1080×1920 to match the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
