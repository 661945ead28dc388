/*
 * Robolectric tests that launch StarDaydreamActivity and take its PreviewView as the first child
 * of the linear layout. Each test calls Frames.run with a Duration, renders the view into a Bitmap
 * and counts the pixels that pass a test such as LIT. Settings go into the default
 * SharedPreferences either before openLauncher or before a stopAndStart cycle, so the tests cover
 * both the first launch and a restart of the same activity.
 */
package jp.zenbevan.siriuth.wallpaper;

import static jp.zenbevan.siriuth.wallpaper.Frames.LIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jp.zenbevan.siriuth.stardaydream.R;
import jp.zenbevan.siriuth.stardaydream.StarDaydreamActivity;

/**
 * The star-field preview as the launcher screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewViewTest {

    /**
     * Tests write settings here before openLauncher or stopAndStart, so the next launch or restart
     * picks them up.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<StarDaydreamActivity> launcher;

    private PreviewView openLauncher() {
        // setup() drives the activity through create, start and resume and makes it visible before
        // the view is looked up.
        launcher = Robolectric.buildActivity(StarDaydreamActivity.class).setup();
        LinearLayout layout = launcher.get().findViewById(R.id.linerLayout);
        // The cast fails with ClassCastException if the PreviewView is not child 0 of the layout.
        return (PreviewView) layout.getChildAt(0);
    }

    private void stopAndStart() {
        // Takes the activity back to resumed without recreating it, so the same PreviewView
        // instance sees the stop and start paths.
        launcher.pause().stop().restart().start().resume();
    }

    @Test
    public void showsStarsOnBlack() {
        PreviewView preview = openLauncher();
        Frames.run(Duration.ofSeconds(1));
        Bitmap frame = Frames.render(preview);
        int pixels = frame.getWidth() * frame.getHeight();
        int lit = Frames.count(frame, LIT);
        assertTrue("stars: " + lit, lit > 100);
        // The frame must be at least 80% unlit: with 100 by 100 pixels, lit must be above 100 and
        // at most 1999.
        assertTrue("black: " + (pixels - lit), pixels - lit > pixels * 8 / 10);
    }

    @Test
    public void starColorShowsColouredStarsFromTheFirstFrames() {
        preferences.edit().putBoolean("StarColor", true).putInt("StarColorDepth", 255).apply();
        PreviewView preview = openLauncher();
        Frames.run(Duration.ofMillis(100));
        // A pixel counts as coloured when its channel spread is over 60: (200,120,120) has a
        // spread of 80 and counts, while any grey has a spread of 0 and does not.
        int coloured = Frames.count(Frames.render(preview), pixel ->
                Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)))
                        - Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 60);
        assertTrue("coloured: " + coloured, coloured > 50);
    }

    @Test
    public void afterImageLeavesTrails() {
        preferences.edit().putInt("StarAfterImage", 250).apply();
        PreviewView preview = openLauncher();
        // Duration.ZERO gives the first frame as the baseline before trails can build up.
        Frames.run(Duration.ZERO);
        int firstFrame = Frames.count(Frames.render(preview), LIT);
        Frames.run(Duration.ofSeconds(1));
        int trails = Frames.count(Frames.render(preview), LIT);
        // For example, 150 lit pixels at first must grow to more than 450 after one second.
        assertTrue(firstFrame + " -> " + trails, trails > firstFrame * 3);
    }

    @Test
    public void settingsSavedWhileStoppedRebuildTheField() {
        PreviewView preview = openLauncher();
        Frames.run(Duration.ofMillis(100));
        // The field reference is kept across the restart, so the later checks show this same
        // object was changed in place.
        Object field = ReflectionHelpers.getField(preview, "field");
        assertEquals(300, (int) ReflectionHelpers.getField(field, "starCount"));
        assertEquals("LoopUpdater", ReflectionHelpers.getField(field, "updater").getClass().getSimpleName());

        preferences.edit().putInt("StarCount", 800).putInt("StarType", 1).apply();
        stopAndStart();
        Frames.run(Duration.ofMillis(100));
        // 800 and PathUpdater can only come from the settings saved while the activity was
        // stopped.
        assertEquals(800, (int) ReflectionHelpers.getField(field, "starCount"));
        assertEquals("PathUpdater", ReflectionHelpers.getField(field, "updater").getClass().getSimpleName());
    }

    @Test
    public void statusLineShowsWhileTheSwitchIsOn() {
        // Few, small stars, so that the top-left corner is nearly black without the line.
        preferences.edit().putInt("StarCount", 100).putInt("StarMaxSize", 1).apply();
        PreviewView preview = openLauncher();
        Frames.run(Duration.ofMillis(100));
        assertTrue(corner(preview) < 40);

        preferences.edit().putBoolean("is_show_status", true).apply();
        stopAndStart();
        Frames.run(Duration.ZERO);
        // Checked on the first frame after the restart, so the line must appear at once.
        assertTrue("status: " + corner(preview), corner(preview) > 100);

        preferences.edit().putBoolean("is_show_status", false).apply();
        stopAndStart();
        Frames.run(Duration.ZERO);
        assertTrue(corner(preview) < 40);
    }

    private static int corner(PreviewView preview) {
        // The overload with 120 and 16 limits the count to the top-left corner that the status
        // line covers.
        return Frames.count(Frames.render(preview), 120, 16, LIT);
    }
}
