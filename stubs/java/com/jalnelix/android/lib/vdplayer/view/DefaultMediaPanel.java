// Stand-in for the maker's video player library: the control panel, an empty layer over the player.
package com.jalnelix.android.lib.vdplayer.view;

import android.content.Context;
import android.widget.FrameLayout;

public class DefaultMediaPanel extends FrameLayout {

    public DefaultMediaPanel(Context context) {
        super(context);
    }
}
