/*
 * Loading layout whose whole content is the embed view rendered by the given element's first
 * child. Most callbacks only log. b() also sends a "scrollEnd" event with no arguments to the
 * element's parent list, so page script can react.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.ListElement;
import cn.valbetor.tiny.ui.embed.Embed;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 自定义的刷新控件
 *
 */
public class b extends h {



    private Embed embedView;
    private TmlElement element;
    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator (10);

    public b(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.h scrollDirection, TypedArray attrs, TmlElement tmlElement) {
        super(context, mode, scrollDirection, attrs);
        try {
            b_3.removeAllViews();
            b_3.setPadding(0, 0, 0, 0);
            element = tmlElement;
            // Needs a first child whose renderable is an Embed. An element with no children, or
            // with another view type, is caught below and leaves b_3 empty.
            embedView = (Embed ) ((TmlElement) tmlElement.getChildNodes().get(0)).getRenderable();
            b_3.addView(embedView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void a(Drawable imageDrawable) {

    }

    @Override
    protected void a() {
        TinyLog.i("CustomLoadingLayout", "pullToRefreshImpl");
    }

    @Override
    protected void c() {

        TinyLog.i("CustomLoadingLayout","releaseToRefreshImpl");
    }

    @Override
    protected void a(float scaleOfLayout) {
        // The logged value is the negated scale, so 0.5 is logged as -0.5.
        TinyLog.i("CustomLoadingLayout","onPullImpl:" + (-scaleOfLayout));
    }

    @Override
    protected void b() {
        TinyLog.i("CustomLoadingLayout","refreshingImpl");
        ((ListElement) element.getParentNode()).onEmbedEvent("scrollEnd", new Object[0]);
    }

    @Override
    protected void d() {
        TinyLog.i("CustomLoadingLayout","resetImpl");
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 0;
    }

}
