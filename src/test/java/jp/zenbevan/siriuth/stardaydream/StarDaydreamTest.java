/*
 * Saves settings that differ from the defaults, starts StarDaydream through DreamHost and checks
 * each of them in the dream: window flags, the navigation flag on the PreviewView, coloured stars
 * and the end after one minute. Looper time only moves through Frames.run, so the 60000 ms finish
 * is reached exactly after 1 s plus 59 s.
 */
package jp.zenbevan.siriuth.stardaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zenbevan.siriuth.wallpaper.DreamHost;
import jp.zenbevan.siriuth.wallpaper.Frames;
import jp.zenbevan.siriuth.wallpaper.PreviewView;

/**
 * The daydream as the system starts it, with the settings that the settings screen saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarDaydreamTest {

    @Test
    public void dreamsWithTheSavedSettingsAndEndsAfterThePowerSavingTime() {
        // apply updates the in-memory values at once, so the dream reads them when it attaches.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_fullscreen", false).putBoolean("is_screen_bright", true)
                .putBoolean("is_hide_navigation_bar", true).putBoolean("StarColor", true)
                .putInt("StarColorDepth", 255).putInt("more_power_saving_time", 1).apply();
        StarDaydream dream = DreamHost.start(StarDaydream.class);
        assertFalse(dream.isInteractive());
        assertFalse(dream.isFullscreen());
        assertTrue(dream.isScreenBright());
        // The first child of the content frame is the view given to setContentView.
        View content = ((ViewGroup) dream.getWindow().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof PreviewView);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Frames.run(Duration.ofSeconds(1));
        // A pixel counts as coloured when its channels differ; grey or black pixels have equal
        // channels, so more than 100 shows that StarColor with depth 255 took effect.
        int coloured = Frames.count(Frames.render(dream.getWindow().getDecorView()),
                pixel -> Color.red(pixel) != Color.green(pixel) || Color.green(pixel) != Color.blue(pixel));
        assertTrue("coloured stars: " + coloured, coloured > 100);
        // After one second the dream has not finished itself yet.
        assertFalse(shadowOf(dream).isStoppedBySelf());

        // 1 s + 59 s reaches the 60000 ms delay that more_power_saving_time = 1 gives.
        Frames.run(Duration.ofSeconds(59));
        assertTrue(shadowOf(dream).isStoppedBySelf());

        // The system then stops the dream and takes its window: no frame runs on the released field.
        dream.onDreamingStopped();
        dream.onDetachedFromWindow();
        // A frame still running after release would read the null field and throw here.
        Frames.run(Duration.ofSeconds(1));
    }
}
