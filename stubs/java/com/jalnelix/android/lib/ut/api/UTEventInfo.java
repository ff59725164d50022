// Stand-in for the maker's analytics library: one custom event.
package com.jalnelix.android.lib.ut.api;

import java.util.Map;

public class UTEventInfo {
    public int eventId;
    public String page;
    public String module;
    public String arg1;
    public String arg2;
    public String arg3;
    public Map<String, String> args;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final UTEventInfo info = new UTEventInfo();

        public Builder setEventId(int eventId) {
            info.eventId = eventId;
            return this;
        }

        public Builder setPage(String page) {
            info.page = page;
            return this;
        }

        public Builder setModule(String module) {
            info.module = module;
            return this;
        }

        public Builder setArg1(String arg1) {
            info.arg1 = arg1;
            return this;
        }

        public Builder setArg2(String arg2) {
            info.arg2 = arg2;
            return this;
        }

        public Builder setArg3(String arg3) {
            info.arg3 = arg3;
            return this;
        }

        public Builder setArgs(Map<String, String> args) {
            info.args = args;
            return this;
        }

        public UTEventInfo build() {
            return info;
        }
    }
}
