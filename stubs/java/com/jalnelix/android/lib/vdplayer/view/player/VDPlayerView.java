// Stand-in for the maker's video player library: a player that decodes nothing, only moves through
// the play states and tells its listeners each change.
package com.jalnelix.android.lib.vdplayer.view.player;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdplayer.view.DefaultMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView.PlayStateParams;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VDPlayerView extends FrameLayout {
    /** The player that last started while playUnique was on. */
    private static WeakReference<VDPlayerView> sUniquePlaying = new WeakReference<>(null);
    private final VDVideoView.Config config;
    private final LogicController controller = new LogicController();
    private final List<VDVideoView.OnStateListener> listeners = new CopyOnWriteArrayList<>();
    private PlayStateParams state = new PlayStateParams(PlayStateParams.IDLE);
    private DefaultMediaPanel panel;
    private Uri uri;

    public VDPlayerView(Context context, VDVideoView.Config config) {
        super(context);
        this.config = config;
    }

    public LogicController getDefaultLogicController() {
        return controller;
    }

    public void setMediaPanel(DefaultMediaPanel mediaPanel) {
        if (panel != null) {
            removeView(panel);
        }
        panel = mediaPanel;
        addView(mediaPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addStateListener(VDVideoView.OnStateListener listener) {
        listeners.add(listener);
    }

    public void removeStateListener(VDVideoView.OnStateListener listener) {
        listeners.remove(listener);
    }

    /** A new source resets the player; it then prepares or starts as the controller says. */
    public void setDataSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        moveTo(PlayStateParams.IDLE);
        if (controller.autoPlay) {
            start();
        } else if (controller.autoPrepare) {
            moveTo(PlayStateParams.PREPARING);
        }
    }

    public void start() {
        if (uri == null) {
            moveTo(PlayStateParams.ERROR);
            for (VDVideoView.OnStateListener l : listeners) {
                l.onError(1, 0);
            }
            return;
        }
        if (state.state == PlayStateParams.PLAYING) {
            return;
        }
        if (state.state != PlayStateParams.PAUSED && state.state != PlayStateParams.PREPARING) {
            moveTo(PlayStateParams.PREPARING);
        }
        VDPlayerView other = sUniquePlaying.get();
        if (controller.playUnique) {
            if (other != null && other != this) {
                other.pause(false);
            }
            sUniquePlaying = new WeakReference<>(this);
        }
        setKeepScreenOn(config.keepScreenOn);
        moveTo(PlayStateParams.PLAYING);
    }

    /** fromUser tells a user's pause from the app's; both pause the same way here. */
    public void pause(boolean fromUser) {
        if (state.state == PlayStateParams.PLAYING) {
            setKeepScreenOn(false);
            moveTo(PlayStateParams.PAUSED);
        }
    }

    public void stop() {
        int s = state.state;
        if (s == PlayStateParams.PREPARING || s == PlayStateParams.PLAYING || s == PlayStateParams.PAUSED) {
            setKeepScreenOn(false);
            moveTo(PlayStateParams.COMPLETE);
        }
    }

    private void moveTo(int newState) {
        PlayStateParams old = state;
        if (old.state == newState) {
            return;
        }
        PlayStateParams next = new PlayStateParams(newState);
        for (VDVideoView.OnStateListener l : listeners) {
            l.beforeStateChange(old, next);
        }
        state = next;
        for (VDVideoView.OnStateListener l : listeners) {
            l.onStateChange(old, next);
        }
    }

    public class LogicController {
        boolean autoPlay;
        boolean autoPrepare;
        boolean playUnique;

        /** Turning it on starts a player that has a source and is not playing yet. */
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            int s = state.state;
            if (autoPlay && uri != null && (s == PlayStateParams.IDLE || s == PlayStateParams.PREPARING)) {
                start();
            }
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPrepare(boolean autoPrepare) {
            this.autoPrepare = autoPrepare;
        }

        public void setPlayUnique(boolean playUnique) {
            this.playUnique = playUnique;
        }
    }
}
