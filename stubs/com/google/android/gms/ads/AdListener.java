// Stand-in for the Google Mobile Ads SDK, not the real library: the stand-in ads never call it.
package com.google.android.gms.ads;

public class AdListener {

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
