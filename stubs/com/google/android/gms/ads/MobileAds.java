/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which the
 * registries here do not serve. It requests nothing and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in: there is no ad service to start. */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Empty here; the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
