/*
 * Makes no assertions. setupActivity brings each screen to resumed, Frames.run lets the frame
 * chains draw, and show walks the view tree printing every visible text, then renders the decor
 * view to a PNG.
 */
package jp.zenbevan.siriuth.stardaydream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jp.zenbevan.siriuth.wallpaper.DreamHost;
import jp.zenbevan.siriuth.wallpaper.Frames;

/**
 * Starts the app as a device would, with Robolectric standing for Android: the launcher screen,
 * the settings screen and the daydream. Prints what each shows and saves a PNG of each under
 * target/. Run it with: mvn -B test -Dtest=StarDaydreamStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarDaydreamStart {

    @Test
    public void start() throws IOException {
        Activity launcher = Robolectric.setupActivity(StarDaydreamActivity.class);
        // One second of looper time, so the preview has drawn frames before the capture.
        Frames.run(Duration.ofSeconds(1));
        show("launcher", launcher.getWindow().getDecorView());

        Activity settings = Robolectric.setupActivity(StarSettingsActivity.class);
        // ZERO runs what is already posted without moving the clock.
        Frames.run(Duration.ZERO);
        show("settings", settings.getWindow().getDecorView());

        // DreamHost supplies the window and the attach, which a service built by Robolectric
        // lacks.
        StarDaydream dream = DreamHost.start(StarDaydream.class);
        Frames.run(Duration.ofSeconds(1));
        show("daydream", dream.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws IOException {
        System.out.println("== " + name);
        printTexts(root);
        Bitmap bitmap = Frames.render(root);
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is hidden, so only visible text
        // is printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first, with children in drawing order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
