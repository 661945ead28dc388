/*
 * Static helpers for tests. run advances the main looper's clock, firing every post due within the
 * duration, such as frame chains and delayed finishes. render draws a laid-out view into a new
 * bitmap, and count and near turn its pixels into numbers to assert on.
 */
package jp.zenbevan.siriuth.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.IntPredicate;

/**
 * Runs the main looper, where the frames run, and reads what a view shows.
 */
public final class Frames {

    /**
     * True for any pixel whose RGB is not zero; alpha is ignored.
     */
    public static final IntPredicate LIT = pixel -> (pixel & 0xffffff) != 0;

    private Frames() {
    }

    public static void run(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static Bitmap render(View view) {
        // The view must already have a size above zero, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Counts the pixels of the area from (0, 0) to (width, height) that match. */
    public static int count(Bitmap bitmap, int width, int height, IntPredicate match) {
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (match.test(bitmap.getPixel(x, y))) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int count(Bitmap bitmap, IntPredicate match) {
        return count(bitmap, bitmap.getWidth(), bitmap.getHeight(), match);
    }

    /** Matches pixels within 16 of the colour in each channel. */
    public static IntPredicate near(int color) {
        // Example: near of a colour with red 200 accepts red from 185 to 215; all three channels
        // must pass, and alpha is ignored.
        return pixel -> Math.abs(Color.red(pixel) - Color.red(color)) < 16
                && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16;
    }
}
