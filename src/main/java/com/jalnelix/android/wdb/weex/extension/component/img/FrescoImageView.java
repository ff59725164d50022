/*
 * A Fresco drawee view that lets Weex attach a gesture listener to it. Each touch event first goes
 * through the view's own handling and then, if a listener is registered, to that listener. The
 * event counts as consumed when either of them handles it.
 */
package com.jalnelix.android.wdb.weex.extension.component.img;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;

public class FrescoImageView extends SimpleDraweeView implements WXGestureObservable {

    /**
     * Set by registerGestureListener and null until then; while it is null, touches reach only the
     * base view.
     */
    private WXGesture gestureListener;



    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        gestureListener = wxGesture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean superOnTouchEvent = super.onTouchEvent(event);

        if (gestureListener != null) {
            // The non-short-circuit | makes the listener see every event even after super already
            // consumed it; with || a consumed event would never reach the listener.
            return superOnTouchEvent | gestureListener.onTouch(this, event);
        }

        return superOnTouchEvent;
    }

    @Override
    public WXGesture getGestureListener() {
        return null;
    }
}
