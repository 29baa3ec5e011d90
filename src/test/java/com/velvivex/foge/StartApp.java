package com.velvivex.foge;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Runs the app under Robolectric with the
 * server stand-in: launches IndexActivity as the launcher would, accepts the privacy dialog, lets the
 * splash run, then prints the screen it reaches (activity and visible texts) and writes a PNG of it to
 * target/start-screen.png. Not part of the test run (no Test in its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.launch(driver.launcherIntent());
            Dialog privacy = AppDriver.latestDialog();
            privacy.findViewById(R.id.commit_btn).performClick();
            Activity screen = driver.follow(com.velvivex.foge.ui.MainActivity.class, 10000);
            // The screen is reached when its texts stop changing for a second.
            final View root = screen.getWindow().getDecorView();
            final List<?>[] last = {AppDriver.visibleTexts(root)};
            final long[] since = {System.currentTimeMillis()};
            driver.settle(() -> {
                List<String> now = AppDriver.visibleTexts(root);
                if (!now.equals(last[0])) {
                    last[0] = now;
                    since[0] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - since[0] > 1000;
            }, 15000);

            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppDriver.visibleTexts(root)) {
                System.out.println("  " + text.replace('\n', ' '));
            }
            File png = new File("target/start-screen.png");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG: " + png.getAbsolutePath());
        } finally {
            driver.shutdown();
        }
    }
}
