// Stand-in for the maker's share library: a dialog with one button per share channel.
package com.jalnelix.android.wdb.share.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ShareDialog extends Dialog {

    private static final int TYPE_COPY = 6;

    public interface OnShareListener {
        void onShare(int which);
    }

    public static class ShareItem {
        public final int type;
        public final String title;

        ShareItem(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    public static ShareItem getShareItem(int type) {
        return new ShareItem(type, type == TYPE_COPY ? "Copy" : "Channel " + type);
    }

    public ShareDialog(Context context, ShareItem[] items, final OnShareListener listener) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final ShareItem item : items) {
            Button button = new Button(context);
            button.setText(item.title);
            button.setTag(item.type);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onShare(item.type);
                }
            });
            list.addView(button);
        }
        setContentView(list);
    }
}
