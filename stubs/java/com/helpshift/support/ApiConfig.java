package com.helpshift.support;

/** Stand-in for Helpshift's per-call options. */
public class ApiConfig {
    final boolean requireEmail;

    private ApiConfig(boolean requireEmail) {
        this.requireEmail = requireEmail;
    }

    /**
     * This stub builder offers only the email option.
     */
    public static class Builder {
        private boolean requireEmail;

        public Builder setRequireEmail(boolean require) {
            requireEmail = require;
            return this;
        }

        public ApiConfig build() {
            return new ApiConfig(requireEmail);
        }
    }
}
