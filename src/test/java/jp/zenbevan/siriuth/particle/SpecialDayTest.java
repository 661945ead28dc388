/*
 * Runs under Robolectric with native graphics, so drawn pixels can be read back. DatedField fixes
 * the day the field sees, and PreviewView drives it at 320x160. showOn keeps marking the layout
 * dirty so that each frame restarts the field until it has picked the day, then lets frames run
 * and counts the pixels that match in a render.
 */
package jp.zenbevan.siriuth.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.Duration;
import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.zenbevan.siriuth.particle.StarFieldBase.SpecialDay;
import jp.zenbevan.siriuth.wallpaper.Frames;
import jp.zenbevan.siriuth.wallpaper.PreviewView;

/**
 * On special days the field draws bitmaps: pumpkins on 31 October, star2 on 24 and 25 December.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialDayTest {

    /** Stands for the date. */
    static class DatedField extends ParticleView {
        /**
         * Returned in place of the real date, so the result does not depend on when the test runs.
         */
        private final SpecialDay today;

        DatedField(Context context, SpecialDay today) {
            super(context);
            this.today = today;
        }

        @Override
        protected SpecialDay currentSpecialDay() {
            return today;
        }
    }

    /**
     * Two colours are accepted for pumpkins, each within the tolerance of Frames.near.
     */
    private static final IntPredicate PUMPKIN = Frames.near(0xffff8c00).or(Frames.near(0xff9b30ff));
    private static final IntPredicate STAR2 = Frames.near(0xffffd700);

    @Test
    public void specialDaysDrawTheirBitmaps() {
        // Zero matches on NoEvent shows that these colours come only from the special-day bitmaps.
        assertEquals(0, showOn(SpecialDay.NoEvent, PUMPKIN.or(STAR2)));
        assertTrue(showOn(SpecialDay.Halloween, PUMPKIN) > 100);
        assertTrue(showOn(SpecialDay.ChristmasEve, STAR2) > 100);
        assertTrue(showOn(SpecialDay.Christmas, STAR2) > 100);
    }

    /** Starts the field until it picks the day (one start in ten looks at the date). */
    private static int showOn(SpecialDay day, IntPredicate bitmapPixels) {
        DatedField field = new DatedField(RuntimeEnvironment.getApplication(), day);
        PreviewView view = new PreviewView(RuntimeEnvironment.getApplication(), field);
        view.layout(0, 0, 320, 160);
        view.setParentVisible(true);
        // Duration.ZERO runs the first posted frame, which builds the field.
        Frames.run(Duration.ZERO);
        // The cap of 500 ends the loop; the assert after it fails if the day was never picked.
        for (int i = 0; i < 500 && field.event != day; i++) {
            // A dirty layout makes the next drawFrame run onStop and onStart again, giving the
            // field another chance to pick the day.
            field.layoutDirty = true;
            Frames.run(Duration.ofMillis(30));
        }
        assertEquals(day, field.event);
        // 100 ms lets frames draw the day's bitmaps before the render.
        Frames.run(Duration.ofMillis(100));
        int count = Frames.count(Frames.render(view), bitmapPixels);
        view.release();
        return count;
    }
}
