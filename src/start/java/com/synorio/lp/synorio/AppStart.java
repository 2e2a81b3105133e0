package com.synorio.lp.synorio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.SynorioServer;

/**
 * The start: runs the app in Robolectric, its host here, against the stand-in server. It opens the
 * launcher activity, lets the 2 s splash run out, prints the activity that then shows and saves a
 * picture of its screen. Run it with the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SynorioServer server = new SynorioServer().start();
        // Set before the launcher activity is built, so the app reads this address from its first
        // request.
        System.setProperty("synorio.server", server.url());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = show(launcher);
            ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
            // Moves the looper clock past the splash delay, so work the splash posted for 2 s runs
            // now.
            looper.idleFor(Duration.ofSeconds(2));
            // If the splash started nothing, the intent is null and show fails with a
            // NullPointerException.
            Activity shown = show(Shadows.shadowOf(splash).getNextStartedActivity());
            // About 2 s of wall time for HTTP replies on other threads, idling the looper between
            // sleeps so the callbacks they post run.
            for (int i = 0; i < 100; i++) {
                looper.idle();
                Thread.sleep(20);
            }
            View screen = shown.getWindow().getDecorView();
            // NATIVE graphics gives real pixels. The decor view must have been laid out, since a
            // zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/synorio-start.png").getAbsoluteFile();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Now showing: " + shown.getClass().getSimpleName());
            System.out.println("Screen saved to " + png);
        } finally {
            // Stops the server even when a step above throws.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; its class name is what Robolectric builds.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
