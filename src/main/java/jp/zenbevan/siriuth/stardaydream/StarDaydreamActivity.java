/*
 * Launcher screen showing a live star preview, a version label, a banner ad and buttons that open
 * the store page, the settings screen and the system screensaver settings. onCreate builds the
 * preview and the ad, onStart and onStop tell the preview whether its host is visible, onPause and
 * onResume pause and resume the ad, and onDestroy detaches and releases both.
 */
package jp.zenbevan.siriuth.stardaydream;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import jp.zenbevan.siriuth.ads.AdHelper;
import jp.zenbevan.siriuth.wallpaper.PreviewView;

public class StarDaydreamActivity extends Activity {

    TextView versionText;
    LinearLayout container;
    private AdView adView = null;
    private FrameLayout adContainer = null;
    PreviewView preview;

    /**
     * Tries the market: URI first and falls back to the web store URL. If no app can handle either
     * one, it shows a toast instead of crashing.
     */
    public void onClickShowPlayStore(View view) {
        String myPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + myPackageName)));
            } catch (ActivityNotFoundException anfe2) {
                Toast.makeText(this, getString(R.string.ErrorActivityNotFound), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onClickShowSetting(View view) {
        startActivity(new Intent(this, StarSettingsActivity.class));
    }

    /**
     * From API 18 (JELLY_BEAN_MR2) this opens the screensaver (dream) settings; older versions
     * open the display settings.
     */
    public void onClickShowWallpaperSetting(View view) {
        try {
            startActivity(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
                    new Intent(Settings.ACTION_DREAM_SETTINGS) :
                    new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, getString(R.string.ErrorActivityNotFound), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelper.initialize( getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        setContentView(R.layout.activity_star_daydream);
        versionText = findViewById(R.id.textViewVersionName);
        container = findViewById(R.id.linerLayout);

        // The preview is sized at 320×160 dp converted to pixels, so at a density of 2.0 it is
        // 640×320 px. It is inserted at index 0, which makes it the first child of the vertical
        // container.
        preview = new PreviewView( getApplicationContext() );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics()));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        Resources r = getResources();
        params.setMargins( 0, r.getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, r.getDimensionPixelSize(R.dimen.activity_vertical_margin) );
        container.addView( preview, 0, params );

        versionText.setText("1.4.6 [36]");

        // The banner is built in code and placed into the adContainer frame before the request is
        // loaded.
        adView = new AdView(getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer = findViewById(R.id.adContainer);
        adContainer.addView(adView);

        AdRequest adRequest = AdHelper.createAdRequest();
        adView.loadAd( adRequest );
    }

    /**
     * The ad view is removed from its parent and its listener cleared before destroy. The preview
     * is detached from the container before release, and the fields are nulled afterwards.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adContainer.removeView(adView);
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        adContainer = null;

        container.removeView(preview);
        if( preview != null ){
            preview.release();
            preview = null;
        }
        container = null;

        super.onDestroy();
    }

    /**
     * The ad is paused before super.onPause, mirroring onResume, which resumes it after
     * super.onResume.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pairs with onStop, so the preview knows its host is visible only between these two calls.
     */
    @Override
    public void onStart() {
        super.onStart();
        preview.setParentVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        preview.setParentVisible(false);
    }
}
