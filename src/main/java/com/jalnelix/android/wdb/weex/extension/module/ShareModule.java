/*
 * Shows a share choice for a Weex script. share reads title, content, url and cmd from the script
 * map, using empty strings for missing or non-string values. It hands them to the ShareEvent set
 * through setWeexShareEvent, or to a fresh ShareListener when none is set. The listener stores the
 * values, opens a ShareDialog with six items and acts on the chosen item in onShare.
 */
package com.jalnelix.android.wdb.weex.extension.module;

import android.content.Context;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.share.WdShare;
import com.jalnelix.android.wdb.share.view.ShareDialog;
import com.jalnelix.android.wdb.weex.util.WeexPageAliveUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @deprecated 该模块已废弃
 */
@Deprecated
public class ShareModule extends WXModule {

    /**
     * Static, so one handler set through setWeexShareEvent serves every instance of this module
     * until it is replaced; passing null restores the default listener.
     */
    private static ShareEvent mEvent;

    @WXModuleAnno(runOnUIThread = true)
    public void share(HashMap info) {
        // A null map does nothing.
        if (info != null) {
            String title = info.get("title") instanceof String ? (String) info.get("title") : "";
            String content = info.get("content") instanceof String ? (String) info.get("content") : "";
            String url = info.get("url") instanceof String ? (String) info.get("url") : "";
            String cmd = info.get("cmd") instanceof String ? (String) info.get("cmd") : "";
            if (mEvent != null) {
                mEvent.share2(mWXSDKInstance.getContext(), title, content, url, cmd);
            } else {
                new ShareListener().share2(mWXSDKInstance.getContext(), title, content, url, cmd);
            }
        }
    }

    public static void setWeexShareEvent(ShareEvent event) {
        mEvent = event;
    }

    private static class ShareListener implements ShareDialog.OnShareListener, ShareEvent {

        private String title;
        private String content;
        private String cmd;
        private String url;
        private WeakReference<Context> contextRef;

        @Override
        public void share2(Context context, String title, String content, String url, String cmd) {
            // A dead page opens no dialog and leaves the stored fields unchanged.
            if (!WeexPageAliveUtil.isAlive(context)) {
                return;
            }
            // The context is held weakly because the dialog result arrives later; onShare checks
            // again that the page is alive before acting.
            this.contextRef = new WeakReference<>(context);
            this.title = title;
            this.content = content;
            this.url = url;
            this.cmd = cmd;

            new ShareDialog(context, new ShareDialog.ShareItem[]{
                    ShareDialog.getShareItem(1),
                    ShareDialog.getShareItem(2),
                    ShareDialog.getShareItem(5),
                    ShareDialog.getShareItem(4),
                    ShareDialog.getShareItem(3),
                    ShareDialog.getShareItem(6),
            }, this).show();
        }

        @Override
        public void onShare(int which) {
            Context context = contextRef.get();
            if (!WeexPageAliveUtil.isAlive(context)) {
                return;
            }
            // Item 6 copies cmd through shareToCopyUrl, and 7 and 899 do nothing. Every other
            // value is passed with the stored fields to ShareJump.share.
            switch (which) {
                case 6:
                    WdShare.getInstance().shareToCopyUrl(context, cmd);
                    break;
                case 7:
                case 899:
                    break;
                default:
                    ShareJump.share(context, title, content, url, cmd, which);
                    break;
            }
        }
    }

    /**
     * Lets the host replace the dialog flow; share passes it the page context and the four
     * extracted strings.
     */
    public interface ShareEvent {
        void share2(Context context, String title, String content, String url, String cmd);
    }
}
