/*
 * Leadbolt's per-placement module callbacks, plus media completion.
 */
package com.apptracker.android.listener;

/** Stand-in for Leadbolt's module listener. */
public interface AppModuleListener {
    void onModuleLoaded(String placement);

    void onModuleFailed(String placement, String error, boolean isCache);

    void onModuleClosed(String placement);

    void onModuleClicked(String placement);

    void onModuleCached(String placement);

    void onMediaFinished(boolean viewCompleted);
}
