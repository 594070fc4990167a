// Stand-in for the Google Mobile Ads SDK: the listener an interstitial calls back. The stand-in
// never has an ad, so it never calls it.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
