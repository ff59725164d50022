// Stand-in for the maker's router library: opens a URL with an activity of this app that handles it.
package com.fenvolin.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class Nav {
    private final Context context;
    private final Fragment fragment;
    private Bundle extras;

    private Nav(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static Nav from(Context context) {
        return new Nav(context, null);
    }

    public static Nav from(Fragment fragment) {
        return new Nav(fragment.requireContext(), fragment);
    }

    public Nav withExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /** The VIEW intent for the URL with the app's matching activity set, or null when none matches. */
    public Intent getIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public boolean toUri(String url) {
        return toUri(Uri.parse(url));
    }

    public boolean toUri(Uri uri) {
        Intent intent = getIntent(uri.toString());
        if (intent == null) {
            return false;
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }

    /** An intent a route hook answered with instead of a page; no hooks are installed here. */
    public static class NavHookIntent extends Intent {
    }
}
