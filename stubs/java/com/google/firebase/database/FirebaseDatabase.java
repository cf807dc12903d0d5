/*
 * Data lives only in this process's memory, while the real database persists and syncs with its
 * server.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase realtime database: one in-memory tree of nested maps. Values are set
 * and removed by path; a listener hears the value at its path when it is added and after each
 * change at, above or below that path, posted to the main looper.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> root = new HashMap<String, Object>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<String, List<ValueEventListener>>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalise(path));
    }

    static String normalise(String path) {
        StringBuilder result = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.append(result.length() == 0 ? "" : "/").append(part);
            }
        }
        return result.toString();
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        String[] parts = path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = node.get(parts[i]);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = new HashMap<String, Object>();
                node.put(parts[i], child);
            }
            node = (Map<String, Object>) child;
        }
        // Removing the last child leaves an empty map at its parent: after a/b is set and then
        // removed, a listener at a gets an empty map, where the real database drops empty nodes
        // and gives null.
        if (value == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], value);
        }
        for (String observed : new ArrayList<String>(listeners.keySet())) {
            if (related(observed, path)) {
                for (ValueEventListener listener : new ArrayList<ValueEventListener>(listeners.get(observed))) {
                    deliver(observed, listener);
                }
            }
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<ValueEventListener>());
        }
        listeners.get(path).add(listener);
        deliver(path, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        if (listeners.containsKey(path)) {
            listeners.get(path).remove(listener);
        }
    }

    /**
     * This stub never calls onCancelled, which the real database calls when a read is denied.
     */
    private void deliver(final String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(get(path));
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    List<ValueEventListener> current = listeners.get(path);
                    if (current == null || !current.contains(listener)) {
                        return;
                    }
                }
                listener.onDataChange(snapshot);
            }
        });
    }
}
