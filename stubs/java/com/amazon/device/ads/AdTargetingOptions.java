package com.amazon.device.ads;

/** Stand-in for Amazon's targeting options. */
public class AdTargetingOptions {
    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        return this;
    }
}
