/*
 * Callbacks for AdLayout's listener.
 */
package com.amazon.device.ads;

/** Stand-in for Amazon's ad listener. */
public interface AdListener {
    void onAdLoaded(AdLayout view, AdProperties adProperties);

    void onAdFailedToLoad(AdLayout view, AdError error);

    void onAdCollapsed(AdLayout view);

    void onAdExpanded(AdLayout view);
}
