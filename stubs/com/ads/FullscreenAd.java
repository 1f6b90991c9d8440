// Stand-in for a fullscreen ad: there is no ad network here, so no ad is ever ready or shown.
package com.ads;

public class FullscreenAd {

    public boolean isAdReady() {
        return false;
    }

    public void display() {
    }
}
