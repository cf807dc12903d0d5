package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog: a screen (REQUEST_ACTION) started for
 * result under the GameRequest request code, whose successful result carries the "request_id" and
 * the recipients as "to".
 */
public class GameRequestDialog {
    public static final String REQUEST_ACTION = "com.facebook.GAME_REQUEST";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.RequestCodeOffset.GameRequest,
                callback, new CallbackManagerImpl.Result<Result>() {
                    @Override
                    public Result from(Intent data) {
                        List<String> to = data.getStringArrayListExtra("to");
                        return new Result(data.getStringExtra("request_id"), to == null ? new ArrayList<String>() : to);
                    }
                });
    }

    /**
     * Here the screen starts without any check of the content. The real dialog validates the
     * request content before showing it.
     */
    public void show(GameRequestContent content) {
        Intent dialog = new Intent(REQUEST_ACTION)
                .putExtra("message", content.message)
                .putStringArrayListExtra("to", new ArrayList<String>(content.recipients))
                .putExtra("object_id", content.objectId)
                .putExtra("action_type", content.actionType == null ? null : content.actionType.name());
        activity.startActivityForResult(dialog, CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode());
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
