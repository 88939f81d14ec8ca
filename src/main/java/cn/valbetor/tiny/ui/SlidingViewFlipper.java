/*
 * A ViewFlipper that turns one page per swipe along one axis and animates each switch by
 * direction. onInterceptTouchEvent records the touch-down point and claims moves that run clearly
 * along that axis. onTouchEvent turns the first qualifying move of a gesture into showNext or
 * showPrevious. Those methods, and setDisplayedChild through which the ViewAnimator versions pass,
 * pick animations from animationMap and write the shown index to pagingElement's Paging
 * renderable. showNext and showPrevious also report through onpaged and clear GroupBox edge flags.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.HashMap;

public class SlidingViewFlipper extends ViewFlipper {

    private int orientation = 1;	// 1 水平 0垂直
    /**
     * Minimum travel, in event coordinate units, before a move counts along the axis. The vertical
     * branch of onTouchEvent does not use it.
     */
    private int touchSlop = 3;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent and read by both touch handlers as the start of
     * the gesture.
     */
    private float touchDownX;
    private float touchDownY;

    private Context context;
    /**
     * Raw map from keys such as "in_right_left" to Animation, filled once by initAnimations.
     * Lookups are cast back to Animation.
     */
    private HashMap animationMap = new HashMap();

    private TmlElement pagingElement = null;
    /**
     * When false, both touch handlers return false at once, so swipes never change pages.
     */
    private boolean slideable = true;
    /**
     * One-shot flag: after setAnimation(false), the next setDisplayedChild switches without
     * animation and then sets this back to true.
     */
    private boolean animationEnabled = true;
    /**
     * Allows one page change per gesture. The first switch in onTouchEvent clears it; ACTION_DOWN
     * and ACTION_UP set it again.
     */
    boolean canSwitchPage = true;


    public SlidingViewFlipper(Context context, TmlElement paging, int orientation) {
        super(context);
        this.pagingElement = paging;
        this.context = context;
        this.orientation = orientation;
        initAnimations();
        // GONE children are left out of measuring, so pages that ViewAnimator hides do not size
        // the flipper.
        this.setMeasureAllChildren(false);
    }

    /**
     * Forward moves use the *_right_left and *_bottom_top keys; backward moves use *_left_right
     * and *_top_bottom. Horizontal entries come from resources, and vertical ones are 300 ms
     * translations built here.
     */
    private void initAnimations() {
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        Animation inRight = AnimationUtils.loadAnimation(context,
                R.anim.paging_right_in);

        Animation outRight = AnimationUtils.loadAnimation(context,
                R.anim.paging_right_out);

        Animation inLeft = AnimationUtils.loadAnimation(context,
                R.anim.paging_left_in);
        Animation outLeft = AnimationUtils.loadAnimation(context,
                R.anim.paging_left_out);
        // paging_left_* resources are stored under the *_right_left keys, and paging_right_* under
        // *_left_right.
        animationMap.put("in_right_left", inLeft);
        animationMap.put("in_left_right", inRight);

        animationMap.put("out_left_right", outRight);
        animationMap.put("out_right_left", outLeft);

        //定义显示动画效果，y轴由平移出现
        Animation showAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(300);

        // Y values are fractions of the view's own height. This moves from 1.0, one height below,
        // to 0, so a forward page rises from the bottom.
        animationMap.put("in_bottom_top", showAction);

        //定义隐藏动画效果，y轴由平移隐藏
        Animation hiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        hiddenAction.setDuration(300);

        // Paired with in_bottom_top: the old page moves from 0 to -1 and leaves through the top.
        animationMap.put("out_bottom_top", hiddenAction);

        // Enters from the side opposite to showAction, as a separate Animation instance, so the two
        // map entries do not share state.
        Animation showAction1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAction1.setDuration(300);
        // Backward pair: the new page enters from -1, above, and the old one leaves from 0 to 1,
        // below.
        animationMap.put("in_top_bottom", showAction1);

        //定义隐藏动画效果，y轴由平移隐藏
        Animation hiddenAction1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hiddenAction1.setDuration(300);
        animationMap.put("out_top_bottom", hiddenAction1);

    }
    //当查看切换viewgroup容器中内容后，手势控制内容重置
   private void  resetGroupGestures(){
       // Runs after each switch in showNext and showPrevious, so a newly shown GroupBox starts
       // with all four edge flags cleared.
       View box=getChildAt(getDisplayedChild());
       if(box instanceof GroupBox){
           GroupBox ggb=(GroupBox)box;
           ggb.atRightEdge=false;
           ggb.atLeftEdge=false;
           ggb.atTopEdge=false;
           ggb.atBottomEdge=false;
           TinyLog.d("NestableViewFlipper","reset group gesture");
       }

   }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning here also skips recording the down point.
        if (!slideable) return false;
        final int action = ev.getActionMasked();
        TinyLog.i("NestableViewFlipper",action+"------onInterceptTouchEvent");
        switch(action){
            case MotionEvent.ACTION_MOVE:

                float xDiff = ev.getX() - touchDownX;
                float yDiff = ev.getY() - touchDownY;
                // Intercepts when travel exceeds touchSlop and is more than five times the cross
                // travel. dy 20 with dx 3 gives about 6.7 and is claimed; dx 5 gives 4 and is left
                // to children. A dx of 0 gives float Infinity, which is claimed.
                if (orientation == 0) {
                    if(Math.abs(yDiff)>touchSlop&&Math.abs(yDiff)/Math.abs(xDiff)>5){
                        return true;
                    }else{
                        return false;
                    }
                }
                if (orientation == 1) {
                    if(Math.abs(xDiff)>touchSlop&&Math.abs(xDiff)/Math.abs(yDiff)>5){
                        return true;
                    }else{
                        return false;
                    }
                }
                break;

            // Stores the gesture start and re-arms switching for the new gesture.
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                canSwitchPage = true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideable) return false;
        final int action = ev.getActionMasked();
        TinyLog.i("NestableViewFlipper",action+"------onTouchEvent");
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float xDiff = ev.getX() - touchDownX;
                float yDiff = ev.getY() - touchDownY;

                // The first move past touchSlop switches pages: a finger moving left (negative dx)
                // goes forward, one moving right goes back.
                if (orientation == 1 && Math.abs(xDiff) > 0 && Math.abs(xDiff) > touchSlop
                        && canSwitchPage) {
                    // Cleared before the switch, so later moves in the same gesture do nothing
                    // until ACTION_UP or the next down.
                    canSwitchPage = false;
                    if (xDiff < 0) {
                        showNext();
                    } else {
                        showPrevious();
                    }
                }
                // Any nonzero vertical travel switches pages: a downward move (positive dy) goes
                // forward, an upward one goes back.
                if (orientation == 0 && Math.abs(yDiff) > 0 && canSwitchPage) {
                    canSwitchPage = false;
                    if (yDiff >= 0) {
                        showNext();
                    } else {
                        showPrevious();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                canSwitchPage = true;
                break;
        }
        // Always consumes the event, so the flipper keeps getting the rest of the gesture even
        // when no page changed.
        return true;
    }

    public void setAnimation(boolean ani) {
        animationEnabled = ani;
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // A larger index counts as forward; an equal or smaller one uses the backward pair.
        // Horizontally, 2 to 5 uses in_right_left and out_right_left, while 5 to 2 uses the
        // left_right pair. With animations off, both are null and the switch is immediate.
        if (animationEnabled) {
            if (whichChild > this.getDisplayedChild()) {//向后翻页
                if (orientation == 1) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_right_left"));// 水平动画
                    this.setOutAnimation((Animation) animationMap
                            .get("out_right_left"));
                }
                if (orientation == 0) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_bottom_top"));// 垂直动画
                    this.setOutAnimation((Animation) animationMap
                            .get("out_bottom_top"));
                }
            } else {//向前翻页
                if (orientation == 1) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_left_right"));// 水平动画
                    this.setOutAnimation((Animation) animationMap
                            .get("out_left_right"));
                }
                if (orientation == 0) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_top_bottom"));// 垂直动画
                    this.setOutAnimation((Animation) animationMap
                            .get("out_top_bottom"));
                }

            }

        } else {
            this.setInAnimation(null);
            this.setOutAnimation(null);
        }

        ((Paging) pagingElement.getRenderable()).currentPage = whichChild;

        // currentPage was set to whichChild before this call. pagingElement's renderable must be a
        // Paging, or that cast fails.
        super.setDisplayedChild(whichChild);
        animationEnabled = true;//每次过完后，复位
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    /**
     * Wraps from the last page to the first only when isAutoStart() is true. Otherwise the last
     * page is a stop, with no switch, no onpaged and no edge reset. With four pages at index 3,
     * auto mode shows 0 and calls onpaged(0), while manual mode stays at 3.
     */
    @Override
    public void showNext() {
        int posI = this.getDisplayedChild();
        if (isAutoStart()) {//自动滚动
            if (orientation == 1) {
                this.setInAnimation((Animation) animationMap
                        .get("in_right_left"));
                this.setOutAnimation((Animation) animationMap
                        .get("out_right_left"));
            }
            if (orientation == 0) {
                this.setInAnimation((Animation) animationMap
                        .get("in_bottom_top"));
                this.setOutAnimation((Animation) animationMap
                        .get("out_bottom_top"));
            }
            // ViewAnimator.showNext calls setDisplayedChild(current + 1), so the override picks
            // animations again and first sets currentPage to 4 in that example. The assignment
            // after this call stores the wrapped index actually shown.
            super.showNext();
            pagingElement.onpaged(getDisplayedChild());

            ((Paging)pagingElement.getRenderable()).currentPage=getDisplayedChild();

            resetGroupGestures();
        } else {
            if (posI != this.getChildCount() - 1) {
                if (orientation == 1) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_right_left"));
                    this.setOutAnimation((Animation) animationMap
                            .get("out_right_left"));
                }
                if (orientation == 0) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_bottom_top"));
                    this.setOutAnimation((Animation) animationMap
                            .get("out_bottom_top"));
                }
                super.showNext();
                pagingElement.onpaged(getDisplayedChild());
                ((Paging)pagingElement.getRenderable()).currentPage=getDisplayedChild();
                resetGroupGestures();
            }
        }
    }

    /**
     * Mirror of showNext: auto mode wraps from the first page to the last, and manual mode does
     * nothing at index 0. From page 0, super passes -1 to setDisplayedChild, so the assignment
     * after super again stores the real index.
     */
    @Override
    public void showPrevious() {
        int posI = this.getDisplayedChild();
        if (isAutoStart()) {//自动滚动
            if (orientation == 1) {
                this.setInAnimation((Animation) animationMap
                        .get("in_left_right"));
                this.setOutAnimation((Animation) animationMap
                        .get("out_left_right"));
            }
            if (orientation == 0) {
                this.setInAnimation((Animation) animationMap
                        .get("in_top_bottom"));
                this.setOutAnimation((Animation) animationMap
                        .get("out_top_bottom"));
            }
            super.showPrevious();
            pagingElement.onpaged(getDisplayedChild());
            ((Paging)pagingElement.getRenderable()).currentPage=getDisplayedChild();
            resetGroupGestures();
        } else {
            if (posI != 0) {
                if (orientation == 1) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_left_right"));
                    this.setOutAnimation((Animation) animationMap
                            .get("out_left_right"));
                }
                if (orientation == 0) {
                    this.setInAnimation((Animation) animationMap
                            .get("in_top_bottom"));
                    this.setOutAnimation((Animation) animationMap
                            .get("out_top_bottom"));
                }
                super.showPrevious();
                pagingElement.onpaged(getDisplayedChild());
                ((Paging)pagingElement.getRenderable()).currentPage=getDisplayedChild();
                resetGroupGestures();
            }
        }
    }

}
