/*
 * Runs StarDaydreamActivity through a full Robolectric setup and checks its version label, preview
 * and banner, the cleanup on destroy, and where each button leads. click finds a button by its
 * exact text, and started intents are read from the activity's shadow. Once checkActivities(true)
 * is set, Robolectric starts only intents that a registered activity resolves, so the tests can
 * add handlers one at a time and watch the activity fall back.
 */
package jp.zenbevan.siriuth.stardaydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.zenbevan.siriuth.wallpaper.PreviewView;

/**
 * The launcher screen and its three buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDaydreamActivityTest {

    /**
     * JUnit makes a new instance for every test, so each test gets a fresh, resumed activity.
     */
    private final ActivityController<StarDaydreamActivity> controller =
            Robolectric.buildActivity(StarDaydreamActivity.class).setup();
    private final StarDaydreamActivity activity = controller.get();

    private void click(int textId) {
        String text = activity.getString(textId);
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches parts of text without regard to case, so views whose whole
        // text differs are dropped and exactly one must remain.
        found.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private Intent nextStarted() {
        // Takes the next recorded started intent off the queue; null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the activity of the given package and class open http, market or other URIs. */
    private void installViewer(String scheme) throws Exception {
        // Only the scheme in the filter decides what resolves; the component names just have to be
        // distinct for each scheme.
        ComponentName viewer = new ComponentName("org.example." + scheme, "org.example.Viewer");
        // The activity is registered first so that a filter can be added for it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void showsVersionPreviewAndBannerAndReleasesThem() throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        String version = ((TextView) activity.findViewById(R.id.textViewVersionName)).getText().toString();
        assertEquals("1.4.6 [36]", version);
        // The label is versionName followed by the long version code in brackets.
        assertEquals(info.versionName + " [" + info.getLongVersionCode() + "]", version);

        LinearLayout layout = activity.findViewById(R.id.linerLayout);
        // The preview is the first child of the layout.
        View preview = layout.getChildAt(0);
        assertTrue(preview instanceof PreviewView);
        FrameLayout adContainer = activity.findViewById(R.id.adContainer);
        assertTrue(adContainer.getChildAt(0) instanceof AdView);

        // Runs a full pause and resume cycle before destroy, and destroy must take the banner and
        // the preview out of their parents.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(0, adContainer.getChildCount());
        // -1 means the preview is no longer a child of the layout.
        assertEquals(-1, layout.indexOfChild(preview));
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() {
        click(R.string.button_show_setting);
        assertEquals(StarSettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void daydreamSettingsButtonOpensTheDreamSettingsElseToasts() {
        click(R.string.button_show_wallpaper_setting);
        // Before checkActivities, Robolectric records the intent even though nothing resolves it.
        assertEquals(Settings.ACTION_DREAM_SETTINGS, nextStarted().getAction());

        // From here on, unresolved intents are not started, so the button's toast shows instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.string.button_show_wallpaper_setting);
        assertEquals(null, nextStarted());
        assertEquals(activity.getString(R.string.ErrorActivityNotFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeButtonOpensTheStoreElseTheWebPageElseToasts() throws Exception {
        // With no viewer installed, neither the store intent nor the web intent resolves, so the
        // button only shows the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.string.button_show_play_store);
        assertEquals(null, nextStarted());
        assertEquals(activity.getString(R.string.ErrorActivityNotFound), ShadowToast.getTextOfLatestToast());

        // With only an http viewer, the market intent fails and the web page opens.
        installViewer("http");
        click(R.string.button_show_play_store);
        assertEquals("http://play.google.com/store/apps/details?id=jp.zenbevan.siriuth.stardaydream",
                nextStarted().getDataString());

        // Once market resolves, it is chosen before http.
        installViewer("market");
        click(R.string.button_show_play_store);
        assertEquals("market://details?id=jp.zenbevan.siriuth.stardaydream", nextStarted().getDataString());
    }
}
