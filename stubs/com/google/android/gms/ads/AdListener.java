/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which the
 * registries here do not serve. It requests nothing and shows no ad.
 */
package com.google.android.gms.ads;

/** Stand-in: nothing calls back. */
public abstract class AdListener {
}
