package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in recorder for the game's C++ side: stubs/native/cocos2dcpp.c hands every native call
 * here as its name and arguments, in the order heard, so that a run or a test can read them.
 */
public final class NativeCalls {
    private static final List<String> calls = new ArrayList<>();

    private NativeCalls() {
    }

    public static synchronized void record(String name, String first, String second) {
        StringBuilder call = new StringBuilder(name).append('(');
        if (first != null) {
            call.append(first);
        }
        if (second != null) {
            call.append(", ").append(second);
        }
        calls.add(call.append(')').toString());
    }

    public static synchronized List<String> all() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
