package com.helpshift;

/** Stand-in for Helpshift's install options; the stand-in shows no in-app notifications, so none is kept. */
public class InstallConfig {
    public static class Builder {
        public Builder setEnableInAppNotification(boolean enable) {
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
