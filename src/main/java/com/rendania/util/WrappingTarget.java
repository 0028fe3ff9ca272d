/*
 * Wraps a Glide Target and forwards every load, size, request and lifecycle callback to it
 * unchanged. A null wrapped target is tolerated: each forward becomes a no-op. The wrapper keeps
 * its own Request reference, so getRequest works even without a wrapped target. Subclasses reach
 * the wrapped target through the protected field and can override single callbacks while
 * inheriting the rest.
 */
package com.rendania.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * 包装Target，将回调转发给被包装的Target
 */

public class WrappingTarget<Z> implements Target<Z> {
    /**
     * This is the wrapper's own copy of the request. It is set in setRequest and returned by
     * getRequest whether or not a wrapped target exists.
     */
    private Request request;
    protected final Target<Z> target;

    public WrappingTarget(Target<Z> target) {
        this.target = target;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (target != null) {
            target.onLoadFailed(e,errorDrawable);
        }
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        if (target != null) {
            target.onResourceReady(resource, glideAnimation);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        if (target != null) {
            // The size callback only runs through the wrapped target, so with a null target cb is
            // never called.
            target.getSize(cb);
        }
    }

    @Override
    public void setRequest(Request request) {
        // The request is stored before forwarding so getRequest answers the same value even when
        // the wrapped target is null.
        this.request = request;
        if (target != null) {
            target.setRequest(request);
        }
    }

    @Override
    public Request getRequest() {
        // This returns the stored request, not target.getRequest(), so it reflects only what was
        // passed to this wrapper.
        return request;
    }

    @Override
    public void onStart() {
        if (target != null) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        if (target != null) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (target != null) {
            target.onDestroy();
        }
    }


}
