package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's game request content. */
public class GameRequestContent {
    /**
     * Only two action types exist here. The real SDK's enum also has TURN.
     */
    public enum ActionType {
        SEND, ASKFOR
    }

    /**
     * These are public fields here, where the real class offers getters such as getMessage.
     */
    public final String message;
    public final List<String> recipients;
    public final String objectId;
    public final ActionType actionType;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = builder.recipients;
        objectId = builder.objectId;
        actionType = builder.actionType;
    }

    public static class Builder {
        private String message;
        private List<String> recipients = new ArrayList<String>();
        private String objectId;
        private ActionType actionType;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
