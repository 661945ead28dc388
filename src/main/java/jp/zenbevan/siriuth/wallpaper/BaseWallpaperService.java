/*
 * Sets up a non-interactive daydream from the default SharedPreferences and hosts a PreviewView
 * around the subclass's star field. The view is built on attach, runs frames only between
 * onDreamingStarted and onDreamingStopped, and is released on detach. Because view is null outside
 * that span, the dreaming callbacks rely on onAttachedToWindow having run first. A main-thread
 * callback can end the dream after the saved number of minutes, and both stop paths remove it.
 */
package jp.zenbevan.siriuth.wallpaper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.view.View;

import jp.zenbevan.siriuth.particle.StarFieldBase;

/**
 * A daydream that shows the field from createStarField() with the display settings that the
 * settings screen saves.
 */
public abstract class BaseWallpaperService extends DreamService {

    /**
     * Main-looper handler, so finishDream runs on the thread whose lifecycle callbacks also cancel
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PreviewView view = null;

    private final Runnable finishDream = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Called once per attach; PreviewView.release releases the returned field on detach.
     */
    protected abstract StarFieldBase createStarField();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A non-interactive dream ends on touch instead of passing the touch to the view.
        setInteractive(false);
        setFullscreen(preferences.getBoolean("is_fullscreen", true));
        setScreenBright(preferences.getBoolean("is_screen_bright", false));
        view = new PreviewView(this, createStarField());
        // The flag is set before setContentView, so the view already carries it when it is
        // attached.
        if (preferences.getBoolean("is_hide_navigation_bar", false)) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(view);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        view.setParentVisible(true);
        // Minutes; after them the dream ends, so that the device can turn its screen off.
        int minutes = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("more_power_saving_time", 0);
        if (minutes > 0) {
            // Example: 2 minutes posts finishDream 120000 ms later; the long factor keeps large
            // minute counts from overflowing int.
            handler.postDelayed(finishDream, minutes * 60000L);
        }
    }

    @Override
    public void onDreamingStopped() {
        // Cancels a pending end first, so a stale callback cannot finish a dream that has already
        // stopped.
        handler.removeCallbacks(finishDream);
        view.setParentVisible(false);
        super.onDreamingStopped();
    }

    @Override
    public void onDetachedFromWindow() {
        // Removed again because detach can come without a stop; clearing view means no later
        // callback reaches the released field.
        handler.removeCallbacks(finishDream);
        view.release();
        view = null;
        super.onDetachedFromWindow();
    }
}
