/*
 * Player view that also forwards its touches to a Weex gesture listener, plus a FrameLayout
 * Wrapper that owns at most one such player. The Wrapper builds the player either on demand
 * through ensureVideoView or once it has a visible area, which it checks on each global layout
 * pass and on each initIfVisible call. Once the player exists, the layout listener is removed and
 * any stored URI is applied. start, pause, stop and the listener methods do nothing while no
 * player exists.
 */
package com.jalnelix.android.wdb.weex.extension.component.video;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenvolin.lib.utils.NetworkUtils;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.taobao.weex.utils.WXResourceUtils;
import com.jalnelix.android.lib.vdplayer.view.DefaultMediaPanel;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;
import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;

public class WDVideoView extends VDPlayerView implements WXGestureObservable {
  private WXGesture gestureListener;

  public WDVideoView(Context context, VDVideoView.Config config) {
    super(context, config);
  }

  @Override
  public void registerGestureListener(WXGesture wxGesture) {
    this.gestureListener = wxGesture;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The non-short-circuit | makes sure the gesture listener always sees the touch, and the
    // result is true if either side consumed it.
    boolean res = super.onTouchEvent(event);
    if (gestureListener != null) {
      res = res | gestureListener.onTouch(this, event);
    }
    return res;
  }

  @Override
  public WXGesture getGestureListener() {
    return null;
  }

  public static class Wrapper extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Null until createVideoView runs; once set, it is never replaced.
     */
    private WDVideoView videoView;
    /**
     * Kept so that a URI set before the player exists is applied when createVideoView finishes.
     */
    private Uri videoUri;

    public Wrapper(Context context) {
      super(context);
      setUp(context);
    }

    public Wrapper(Context context, AttributeSet attrs) {
      super(context, attrs);
      setUp(context);
    }

    public Wrapper(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      setUp(context);
    }

    private void setUp(Context context) {
      setBackgroundColor(WXResourceUtils.getColor("#ee000000"));
      LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER;
      setLayoutParams(lp);
      // onGlobalLayout is then called on each layout pass until initIfVisible succeeds and the
      // listener is removed.
      getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public WDVideoView getVideoView() {
      return videoView;
    }

    public WDVideoView ensureVideoView() {
      if (videoView == null) createVideoView();
      return videoView;
    }

    public void setAutoPlay(boolean autoPlay) {
      videoView.getDefaultLogicController().setAutoPlay(autoPlay);
    }

    public boolean isAutoPlay() {
      return videoView.getDefaultLogicController().isAutoPlay();
    }

    public void setVideoURI(Uri uri) {
      videoUri = uri;
      // Without a player, only the stored URI changes.
      if (videoView != null) videoView.setDataSource(uri, null);
    }

    public void start() {
      if (videoView != null) videoView.start();
    }

    public void pause() {
      if (videoView != null) videoView.pause(false);
    }

    public void stop() {
      if (videoView != null) videoView.stop();
    }

    public void addListener(VDVideoView.OnStateListener listener) {
      if (videoView != null) videoView.addStateListener(listener);
    }

    public void removeListener(VDVideoView.OnStateListener listener) {
      if (videoView != null) videoView.removeStateListener(listener);
    }

    /**
     * The synchronized modifier together with the null check keeps a second call from adding
     * another player.
     */
    private synchronized void createVideoView() {
      if (videoView != null) return;
      Context context = getContext();
      VDVideoView.Config config = VDVideoView.Config.createDefault()
              .setPlayerType(VDVideoView.PlayerType.EXO_PLAYER)
              .setRenderType(VDVideoView.RenderType.TEXTURE_VIEW)
              .setKeepScreenOn(true)
              .setDecodeType(VDVideoView.DecodeType.HARDWARE);
      WDVideoView vv = new WDVideoView(context, config);
      vv.getDefaultLogicController().setAutoPlay(false);
      vv.getDefaultLogicController().setPlayUnique(false);

      // Starts at 4, so if reading the network fails the value is not one of the two that enable
      // auto prepare.
      int type = 4;
      try {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        type = NetworkUtils.getNetworkType(context, activeNetwork);
      } catch (Exception e) {
      }
      // Auto prepare is switched on only for network types 3 and 0 as returned by NetworkUtils;
      // any other type, including the default 4, leaves it off.
      if (type == 3 || type == 0) {
        vv.getDefaultLogicController().setAutoPrepare(true);
      }

      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      lp.gravity = Gravity.CENTER;
      vv.setLayoutParams(lp);

      // Keeps focus from reaching the player and its media panel.
      setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
      // Index 0 places the player beneath any other children of the wrapper.
      addView(vv, 0);
      vv.setMediaPanel(new DefaultMediaPanel(context));
      videoView = vv;
      // Applies a URI that arrived before the player was built.
      if (videoUri != null) setVideoURI(videoUri);
    }

    private void removeLayoutListener() {
      // removeOnGlobalLayoutListener exists from API 16 onward; older releases use the deprecated
      // name.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
      } else {
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    }

    public boolean initIfVisible() {
      Rect rect = new Rect();
      // Returns true at once when the player already exists, so onGlobalLayout still removes the
      // listener.
      if (videoView != null) return true;
      // getGlobalVisibleRect returns false when the view is fully clipped or off screen. An empty
      // rect, with zero width or height, also counts as not visible.
      if (getGlobalVisibleRect(rect) && !rect.isEmpty()) {
        createVideoView();
        return true;
      }
      return false;
    }

    @Override
    public void onGlobalLayout() {
      if (initIfVisible()) removeLayoutListener();
    }
  }

}
