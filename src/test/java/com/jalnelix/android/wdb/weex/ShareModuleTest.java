/*
 * Checks the share module. share opens a dialog with six channel views tagged by channel number.
 * Tag 2 starts an ACTION_SEND intent carrying the title, the cmd text and the channel, then
 * dismisses the dialog. Tag 6 copies cmd to the clipboard without starting anything. Once a static
 * share event is set, share passes the info to that event instead, and null info is ignored. The
 * finally block clears the event so later tests see the default path.
 */
package com.jalnelix.android.wdb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.android.wdb.share.ShareJump;
import com.jalnelix.android.wdb.weex.extension.module.ShareModule;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    @Test
    public void shareShowsChannelsSharesChosenOneCopiesCmdOrHandsToShareEvent() throws Exception {
        WeexTestSupport.startSdk();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModule share = WeexTestSupport.module("share", new WXSDKInstance(page));
        HashMap<String, Object> info = new HashMap<>(WeexTestSupport.props("title", "Shop", "content", "Hi",
                "url", "https://shop.example.com/s/1", "cmd", "$k7$", "ignored", 1));

        share.share(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View channel = dialog.getWindow().getDecorView().findViewWithTag(2);
        // All six channel views are siblings under one parent.
        assertEquals(6, ((ViewGroup) channel.getParent()).getChildCount());
        channel.performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Shop", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is cmd, not content or url.
        assertEquals("$k7$", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, sent.getIntExtra(ShareJump.EXTRA_CHANNEL, 0));
        assertFalse(dialog.isShowing());

        share.share(info);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(6).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("$k7$", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy channel starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());

        List<String> got = new ArrayList<>();
        // This event is static and shared, so it must be reset in finally or it would capture
        // later shares.
        ShareModule.setWeexShareEvent((c, t, content, url, cmd) -> got.add(c + "|" + t + "|" + content + "|" + url + "|" + cmd));
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            // A non-string title and missing fields reach the event as empty strings. Only url "u"
            // and the page context pass through.
            share.share(new HashMap<>(WeexTestSupport.props("title", 5, "url", "u")));
            share.share(null);
            assertEquals(List.of(page + "|||u|"), got);
            // The latest dialog is still the earlier one, so neither call opened a new one.
            assertEquals(before, ShadowDialog.getLatestDialog());
        } finally {
            ShareModule.setWeexShareEvent(null);
        }
    }
}
