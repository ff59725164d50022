// Stand-in for the maker's share library: hands a share to the system as a SEND intent.
package com.jalnelix.android.wdb.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ShareJump {

    public static final String EXTRA_CHANNEL = "channel";

    /** The text is the share command when there is one, else the content and the url. */
    public static void share(Context context, String title, String content, String url, String cmd, int channel) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(cmd) ? content + "\n" + url : cmd);
        intent.putExtra(EXTRA_CHANNEL, channel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
