package com.amazon.device.ads;

/** Stand-in for Amazon's loaded-ad properties. */
public class AdProperties {
}
