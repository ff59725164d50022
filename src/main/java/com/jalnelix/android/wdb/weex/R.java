package com.jalnelix.android.wdb.weex;

public final class R {

    public static final class layout {
        public static final int wdb_weex_activity_default_weex = 1107492864;
        public static final int wdb_weex_fragment_default_weex = 1107492865;
    }

    public static final class id {
        public static final int container = 1107427328;
        public static final int titlebar = 1107427329;
        public static final int wdb_weex_fragment_container = 1107427330;
        public static final int wdb_weex_fragment_loading = 1107427331;
        public static final int weex_loading = 1107427332;
    }

    public static final class style {
        public static final int wdb_weex_white_TitleBar = 1107558400;
    }

    public static final class drawable {
        public static final int wdb_weex_toolbar_refresh = 1107361792;
        public static final int wdb_weex_toolbar_share = 1107361793;
    }
}
