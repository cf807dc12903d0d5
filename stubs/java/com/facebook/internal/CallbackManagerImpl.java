package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager: one callback per request code, each handed the
 * result that comes back for that code. A result carrying an "error" extra is an error, RESULT_OK
 * a success, anything else a cancel.
 */
public class CallbackManagerImpl implements CallbackManager {
    public static final int REQUEST_CODE_BASE = 0xFB00;

    private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

    public enum RequestCodeOffset {
        Login, Share, GameRequest;

        public int toRequestCode() {
            return REQUEST_CODE_BASE + ordinal();
        }
    }

    /** Makes the callback's result from a screen's successful result, or throws FacebookException. */
    public interface Result<T> {
        T from(Intent data);
    }

    public <T> void registerCallback(RequestCodeOffset offset, FacebookCallback<T> callback, Result<T> result) {
        registrations.put(offset.toRequestCode(), new Registration<T>(callback, result));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data == null ? new Intent() : data);
        return true;
    }

    private static class Registration<T> {
        private final FacebookCallback<T> callback;
        private final Result<T> result;

        Registration(FacebookCallback<T> callback, Result<T> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, Intent data) {
            if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                T value;
                try {
                    value = result.from(data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(value);
            } else {
                callback.onCancel();
            }
        }
    }
}
