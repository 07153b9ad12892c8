/*
 * Starts the test backend, points the SDK at it through the bssdk.server system property, and
 * renders the SDK's login page to a PNG file. The property is set before any activity is built.
 * The server is stopped in a finally block whatever the outcome.
 */
package com.mirino.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mirino.sdk.activity.BSSDKShowActivity;
import com.mirino.sdk.utils.DensityUtils;
import com.mirino.stubs.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the stand-in server on this machine, a game activity opening the
 * login page under Robolectric, and a picture of that page in target/login-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void openLoginPage() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("bssdk.server", server.origin());
        try {
            // Robolectric only records the intent that the game activity starts, so the login
            // activity is built from that recorded intent.
            Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            BSSDKShowActivity page = Robolectric.buildActivity(BSSDKShowActivity.class,
                    shadowOf(game).getNextStartedActivity()).setup().get();
            // Runs pending main-looper work so the page's views exist before drawing.
            shadowOf(Looper.getMainLooper()).idle();
            View root = page.getWindow().getDecorView();
            // The page is drawn at a fixed 310 by 361 dp converted to pixels, and the EXACTLY
            // specs force the root view to that size.
            int width = DensityUtils.dpToPx(310);
            int height = DensityUtils.dpToPx(361);
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Drawing real pixels into the bitmap relies on the native graphics mode set on the
            // class.
            root.draw(new Canvas(bitmap));
            // The file goes to the directory in the test.output.dir property, or to target when
            // that property is unset.
            File file = new File(System.getProperty("test.output.dir", "target"), "login-page.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("login page: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
