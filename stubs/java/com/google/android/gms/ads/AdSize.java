package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad size, in dp; the stand-in views draw nothing, so it is not kept. */
public class AdSize {
    public AdSize(int width, int height) {
    }
}
