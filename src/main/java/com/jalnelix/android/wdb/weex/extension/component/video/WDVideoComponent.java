/*
 * Weex video component that hosts a player inside a WDVideoView.Wrapper and maps the src, autoPlay
 * and playStatus properties onto it. initComponentHostView builds the Wrapper, creates the player
 * at once and attaches a single state listener. That listener turns player state changes into the
 * Weex events start, pause, finish and fail. Each event goes through notify, which also writes the
 * new playStatus into the component's attrs. Appear notifications also call initIfVisible on the
 * Wrapper, and destroy detaches the listener before the base teardown.
 */
package com.jalnelix.android.wdb.weex.extension.component.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXVideo;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;
import com.jalnelix.android.lib.vdplayer.view.VDVideoView;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class WDVideoComponent extends WXVideo {

  /**
   * Set to true when the player reports the preparing state, and reset to false on error.
   */
  boolean mPrepared;
  private WDVideoView.Wrapper mWrapper;
  /**
   * Created once and kept, so destroy removes the same listener instance that was added.
   */
  private VDVideoView.OnStateListener mListener;

  public WDVideoComponent(WXSDKInstance instance, BasicComponentData data, WXVContainer container, boolean isLazy) {
    super(instance, container, isLazy, data);
  }

  @Override
  protected FrameLayout initComponentHostView(Context context) {
    WDVideoView.Wrapper wrapper = new WDVideoView.Wrapper(context);
    wrapper.ensureVideoView();
    // Building the listener only when it is null lets a later host view reuse the existing
    // listener instead of creating a second one.
    if (mListener == null) {
      mListener = new VDVideoView.OnStateListener() {
        @Override
        public void beforeStateChange(VDVideoView.PlayStateParams oldState, VDVideoView.PlayStateParams newState) {
        }

        @Override
        public void onStateChange(VDVideoView.PlayStateParams oldState, VDVideoView.PlayStateParams newState) {
          // Each flag is checked on its own, so one state change can trigger more than one
          // callback if several flags are set.
          if (newState.isComplete()) onComplete();
          if (newState.isPreparing()) onPrepare();
          if (newState.isPause()) onPause();
          if (newState.isPlaying()) onPlay();
        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onError(int frameworkError, int implError) {
          if (WXEnvironment.isApkDebugable()) {
            // Logs frameworkError when it is above zero, otherwise implError; for example, (0, -5)
            // logs "implError-5".
            WXLogUtils.d("Video", "onError:" + (frameworkError > 0 ? "frameworkError" + frameworkError : "implError" + implError));
          }
          mPrepared = false;
          // The fail event is sent only when the page listens for it, and it reports the status
          // stop.
          if (getEvents().contains("fail")) {
            WDVideoComponent.this.notify("fail", "stop");
          }
        }
      };
    }
    wrapper.addListener(mListener);
    mWrapper = wrapper;
    return wrapper;
  }

  /**
   * Fires the event with playStatus and the current epoch millis as params. It also passes a
   * domChanges map carrying attrs.playStatus, so the new status travels along with the event.
   */
  private void notify(String type, String status) {
    Map<String, Object> params = new HashMap<>(2);
    params.put("playStatus", status);
    params.put("timeStamp", System.currentTimeMillis());
    Map<String, Object> domChanges = new HashMap<>();
    Map<String, String> attrsChanges = new HashMap<>();
    attrsChanges.put("playStatus", status);
    domChanges.put("attrs", attrsChanges);
    WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
  }

  @Override
  public void bindData(WXComponent component) {
    super.bindData(component);
    // Adds appear after the base binding, which makes containsEvent("appear") true in
    // notifyAppearStateChange.
    addEvent("appear");
  }

  @Override
  public void notifyAppearStateChange(String wxEventType, String direction) {

    if (containsEvent("appear") || containsEvent("disappear")) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("direction", direction);
      fireEvent(wxEventType, params);
    }
    // Runs whether or not any appear listener exists, so the player can be created once the
    // wrapper has a visible area.
    mWrapper.initIfVisible();
  }

  @Override
  public void destroy() {
    // The listener is non-null once the host view has been built.
    if (mListener != null) mWrapper.removeListener(mListener);
    super.destroy();
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    // Each known key returns true even when its value cannot be converted, so the base class never
    // handles src, autoPlay or playStatus. Any other key falls through to super.
    switch (key) {
      case "src":
        String src = WXUtils.getString(param, null);
        if (src != null) {
          setSrc(src);
        }
        return true;
      case "autoPlay":
        Boolean play = WXUtils.getBoolean(param, null);
        if (play != null) setAutoPlay(play);
        return true;
      case "playStatus":
        String status = WXUtils.getString(param, null);
        if (status != null) {
          setPlaystatus(status);
        }
        return true;
    }
    return super.setProperty(key, param);
  }

  @Override
  @WXComponentProp(name = "src")
  public void setSrc(String path) {
    // Ignores empty paths and any call made before the host view exists.
    if (TextUtils.isEmpty(path) || getHostView() == null) {
      return;
    }
    WXSDKInstance instance = getInstance();
    // The path is passed through the instance's rewriteUri with the type "video". The wrapper
    // stores the result even if no player exists yet.
    mWrapper.setVideoURI(instance.rewriteUri(Uri.parse(path), "video"));
  }

  @Override
  @WXComponentProp(name = "autoPlay")
  public void setAutoPlay(boolean autoPlay) {
    // Turning autoplay on forces the player to exist, because the wrapper's setAutoPlay reads the
    // player's logic controller.
    if (autoPlay) {
      mWrapper.ensureVideoView();
    }
    mWrapper.setAutoPlay(autoPlay);
  }

  @Override
  @WXComponentProp(name = "playStatus")
  public void setPlaystatus(String status) {
    // Status strings other than play, pause and stop are ignored. status must be non-null, because
    // equals is called on it.
    if (status.equals("play")) {
      mWrapper.start();
    } else if (status.equals("pause")) {
      mWrapper.pause();
    } else if (status.equals("stop")) {
      mWrapper.stop();
    }
  }

  private void onComplete() {
    if (WXEnvironment.isApkDebugable()) {
      WXLogUtils.d("Video", "onCompletion");
    }
    if (getEvents().contains("finish")) {
      notify("finish", "stop");
    }
  }

  private void onPrepare() {
    // Skips tracking the prepared state while the wrapper has not been stored.
    if (mWrapper == null) return;
    if (WXEnvironment.isApkDebugable()) {
      WXLogUtils.d("Video", "onPrepared");
    }
    mPrepared = true;
  }

  @Override
  public void onActivityPause() {
    super.onActivityPause();
    // Pauses on activity pause only when autoplay is off, which leaves autoplaying video
    // untouched.
    if (mWrapper != null && !mWrapper.isAutoPlay()) mWrapper.pause();
  }

  private void onPause() {
    if (WXEnvironment.isApkDebugable()) {
      WXLogUtils.d("Video", "onPause");
    }
    if (getEvents().contains("pause")) {
      notify("pause", "pause");
    }
  }

  private void onPlay() {
    if (WXEnvironment.isApkDebugable()) {
      WXLogUtils.d("Video", "onPlay");
    }
    if (getEvents().contains("start")) {
      notify("start", "play");
    }
  }

  /**
   * Factory that builds the component with isLazy set to false for each requested instance.
   */
  public static class InstanceCreator implements ComponentCreator {
    @Override
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
      return new WDVideoComponent(instance, basicComponentData, parent, false);
    }

  }

}
