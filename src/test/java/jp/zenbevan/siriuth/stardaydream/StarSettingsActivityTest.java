/*
 * Opens StarSettingsActivity with or without stored values and checks every control against the
 * default SharedPreferences, which Robolectric empties between tests. drag imitates a touch by
 * calling the bar's own listener around setProgress, so code that saves when tracking stops runs.
 * click performs the click and idles the main looper so that posted work and dialogs settle. Bars
 * often hold a shifted or scaled form of the stored value, so the tests compare both the stored
 * number and the bar's progress. Dependent controls are checked for being enabled or disabled
 * together with the switch or radio button that governs them.
 */
package jp.zenbevan.siriuth.stardaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zenbevan.siriuth.particle.ResourceIds;

/**
 * The settings screen: every control restored from and saved to the default SharedPreferences.
 */
@RunWith(RobolectricTestRunner.class)
public class StarSettingsActivityTest {

    /**
     * The same store that the activity reads and writes, so values put here before open() are what
     * it restores.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Set by open(); each test calls it after storing any values it needs.
     */
    private ActivityController<StarSettingsActivity> controller;
    private StarSettingsActivity activity;

    private void open() {
        controller = Robolectric.buildActivity(StarSettingsActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SeekBar bar(int id) {
        return activity.findViewById(id);
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Moves the bar and lets it go, as the user does. */
    private void drag(int id, int progress) {
        SeekBar bar = bar(id);
        // The listener the activity registered; calling it directly takes the place of the touch
        // events.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // setProgress from code also reports the change to the listener, with fromUser false.
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs work the click posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerDialog(int which) {
        // The dialog that the last click opened; it must still be showing to be answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withNothingStoredShowsTheFieldsDefaults() {
        open();
        Resources resources = activity.getResources();
        assertEquals(activity.getString(R.string.description_star_count_setting,
                resources.getInteger(ResourceIds.IntegerIds.count)), text(R.id.textViewStarCount));
        assertEquals(activity.getString(R.string.description_star_size,
                resources.getInteger(ResourceIds.IntegerIds.min_size),
                resources.getInteger(ResourceIds.IntegerIds.max_size)), text(R.id.textViewStarSize));
        assertEquals(activity.getString(R.string.description_star_speed,
                resources.getInteger(ResourceIds.IntegerIds.min_speed),
                resources.getInteger(ResourceIds.IntegerIds.max_speed)), text(R.id.textViewStarSpeed));
        // The colour depth bar is one lower than the depth it stands for: progress 0 means depth
        // 1.
        assertEquals(resources.getInteger(ResourceIds.IntegerIds.color_depth), bar(R.id.seekBarStarColorDepth).getProgress() + 1);
        assertEquals(resources.getInteger(ResourceIds.IntegerIds.max_center_size), bar(R.id.seekBarStarMaxCenterSize).getProgress());
        // Wait is held in steps of 10 ms: progress 5 means 50 ms, as savesWhatTheUserChanges also
        // shows.
        assertEquals(resources.getInteger(ResourceIds.IntegerIds.wait), bar(R.id.seekBarWait).getProgress() * 10);
        assertEquals(resources.getBoolean(ResourceIds.BooleanIds.is_acceleration), checked(R.id.switchStarAcceleration));
        // With nothing stored, the star type is center.
        assertTrue(checked(R.id.radioButtonStarTypeCenter));
        assertTrue(checked(R.id.switchFullscreen));
        // Fullscreen stays checked and disabled while is_enable_display is off.
        assertFalse(activity.findViewById(R.id.switchFullscreen).isEnabled());
        assertTrue(((FrameLayout) activity.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void restoresStoredValuesIntoControlsAndLabels() {
        // StarType 1 is the overall type and star_shape 1 the round cap, as the radio buttons
        // checked below show.
        preferences.edit().putInt("StarType", 1).putInt("StarCount", 500).putInt("StarMinSize", 2)
                .putInt("StarMaxSize", 6).putInt("star_shape", 1).putBoolean("StarAcceleration", false)
                .putBoolean("StarColor", true).putInt("StarColorDepth", 100).putInt("StarAfterImage", 40)
                .putInt("Wait", 50).putInt("more_power_saving_time", 2).putBoolean("is_show_status", true)
                .apply();
        open();
        assertTrue(checked(R.id.radioButtonStarTypeOverall));
        // The max center size bar applies only to the center type, so it is disabled for overall.
        assertFalse(bar(R.id.seekBarStarMaxCenterSize).isEnabled());
        assertEquals(activity.getString(R.string.description_star_count_setting, 500), text(R.id.textViewStarCount));
        assertEquals(activity.getString(R.string.description_star_size, 2, 6), text(R.id.textViewStarSize));
        assertTrue(checked(R.id.radioButtonStarShapeCapRound));
        // With StarAcceleration false, the acceleration ratio bar is disabled.
        assertFalse(bar(R.id.seekBarStarAccelerationRatio).isEnabled());
        assertTrue(bar(R.id.seekBarStarColorDepth).isEnabled());
        assertEquals(String.format(activity.getString(R.string.description_star_color_depth), 100),
                text(R.id.textViewStarColorDepth));
        assertEquals(String.format(activity.getString(R.string.description_star_after_image), 40),
                text(R.id.textViewAfterImage));
        assertEquals(String.format(activity.getString(R.string.description_wait), 50), text(R.id.textViewWait));
        // Two minutes puts the value string into the description; one minute uses the _one string
        // instead, as savesWhatTheUserChanges shows.
        assertEquals(String.format(activity.getString(R.string.description_more_power_saving_time),
                String.format(activity.getString(R.string.description_more_power_saving_time_value), 2)),
                text(R.id.textViewMorePowerSavingTime));
        assertTrue(checked(R.id.switchShowStatus));
    }

    @Test
    public void savesWhatTheUserChanges() {
        open();
        // Progress 9 stores 1000, so the bar does not hold the count itself.
        drag(R.id.seekBarStarCount, 9);
        assertEquals(1000, preferences.getInt("StarCount", 0));
        assertEquals(activity.getString(R.string.description_star_count_setting, 1000), text(R.id.textViewStarCount));
        // Progress 5 stores 50: Wait is ten times the progress.
        drag(R.id.seekBarWait, 5);
        assertEquals(50, preferences.getInt("Wait", 0));
        // Progress 1 stores one minute, which the label shows with the singular string.
        drag(R.id.seekBarMorePowerSavingTime, 1);
        assertEquals(1, preferences.getInt("more_power_saving_time", 0));
        assertEquals(String.format(activity.getString(R.string.description_more_power_saving_time),
                String.format(activity.getString(R.string.description_more_power_saving_time_one), 1)),
                text(R.id.textViewMorePowerSavingTime));

        // The click turns StarColor on and enables the depth bar with it.
        click(R.id.switchStarColor);
        assertTrue(preferences.getBoolean("StarColor", false));
        assertTrue(bar(R.id.seekBarStarColorDepth).isEnabled());
        click(R.id.switchShowStatus);
        assertTrue(preferences.getBoolean("is_show_status", false));

        // Choosing overall stores 1 and disables the center size bar.
        click(R.id.radioButtonStarTypeOverall);
        assertEquals(1, preferences.getInt("StarType", 0));
        assertFalse(bar(R.id.seekBarStarMaxCenterSize).isEnabled());
        click(R.id.radioButtonStarShapeCapRound);
        assertEquals(1, preferences.getInt("star_shape", 0));

        // The home item finishes the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void minAndMaxOfSizeAndSpeedFollowEachOther() {
        open();
        // Sizes are stored one above the progress, so 7 gives 8. A min above the max also raises
        // the max to 8 and moves its bar to 7, so min never exceeds max.
        drag(R.id.seekBarStarMinSize, 7);
        assertEquals(8, preferences.getInt("StarMinSize", 0));
        assertEquals(8, preferences.getInt("StarMaxSize", 0));
        assertEquals(7, bar(R.id.seekBarStarMaxSize).getProgress());
        assertEquals(activity.getString(R.string.description_star_size, 8, 8), text(R.id.textViewStarSize));

        // Progress 9 stores speed 10, and this drag leaves StarMaxSpeed unwritten.
        drag(R.id.seekBarStarMinSpeed, 9);
        assertEquals(10, preferences.getInt("StarMinSpeed", 0));
        assertFalse(preferences.contains("StarMaxSpeed"));
        // A max of 5 below the min of 10 pulls the min down to 5 and its bar to 4, and both keys
        // are written.
        drag(R.id.seekBarStarMaxSpeed, 4);
        assertEquals(5, preferences.getInt("StarMaxSpeed", 0));
        assertEquals(5, preferences.getInt("StarMinSpeed", 0));
        assertEquals(4, bar(R.id.seekBarStarMinSpeed).getProgress());
    }

    @Test
    public void enableDisplayAsksFirstAndOffResetsTheDisplayOptions() {
        open();
        // Turning display options on asks first; the negative answer leaves the switch off and
        // stores false.
        click(R.id.switchEnableDisplay);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(checked(R.id.switchEnableDisplay));
        assertFalse(preferences.getBoolean("is_enable_display", true));
        // While display options are off, the switches that depend on them are disabled.
        assertFalse(activity.findViewById(R.id.switchScreenBright).isEnabled());

        click(R.id.switchEnableDisplay);
        // The positive answer turns the switch on and stores true.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(checked(R.id.switchEnableDisplay));
        assertTrue(preferences.getBoolean("is_enable_display", false));
        // Each click toggles from its default: bright on, fullscreen off, navigation bar hidden.
        click(R.id.switchScreenBright);
        click(R.id.switchFullscreen);
        click(R.id.switchHideNavigationBar);
        assertTrue(preferences.getBoolean("is_screen_bright", false));
        assertFalse(preferences.getBoolean("is_fullscreen", true));
        assertTrue(preferences.getBoolean("is_hide_navigation_bar", false));

        // Switching off needs no dialog and resets all three: bright off, fullscreen on,
        // navigation bar shown.
        click(R.id.switchEnableDisplay);
        assertFalse(preferences.getBoolean("is_enable_display", true));
        assertFalse(preferences.getBoolean("is_screen_bright", true));
        assertTrue(preferences.getBoolean("is_fullscreen", false));
        assertFalse(preferences.getBoolean("is_hide_navigation_bar", true));
        assertTrue(checked(R.id.switchFullscreen));
        assertFalse(activity.findViewById(R.id.switchFullscreen).isEnabled());
        // Teardown after the changes above; only an exception would make it fail.
        controller.pause().stop().destroy();
    }
}
