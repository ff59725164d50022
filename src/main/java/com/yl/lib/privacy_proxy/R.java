package com.yl.lib.privacy_proxy;

public final class R {
    private R() {}

    public static final class id {
        public static final int container = 0x42020000;

        private id() {}
    }
}
