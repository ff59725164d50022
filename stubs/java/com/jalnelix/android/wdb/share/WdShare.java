// Stand-in for the maker's share library: copies share text to the clipboard.
package com.jalnelix.android.wdb.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class WdShare {

    private static final WdShare INSTANCE = new WdShare();

    public static WdShare getInstance() {
        return INSTANCE;
    }

    public void shareToCopyUrl(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", text));
    }
}
