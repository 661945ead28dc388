/*
 * Wraps the mobile ads SDK in two static calls: initialize starts it with the given application
 * code, and createAdRequest builds a plain request, with nothing added, for a banner to load.
 */
package jp.zenbevan.siriuth.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad service and builds the requests that the banners load.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void initialize(Context context, String applicationCode) {
        MobileAds.initialize(context, applicationCode);
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
}
