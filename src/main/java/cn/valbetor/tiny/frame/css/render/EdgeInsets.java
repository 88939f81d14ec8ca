/*
 * Holds four side values, each with an int unit code. Setters multiply by TinyFrameContext.ratio
 * unless that side's unit is 3. Getters raise any stored value in (0, 1] to 1. A setter reads the
 * unit at call time, so callers must set the unit before the value, and a later unit change does
 * not rescale.
 */
package cn.valbetor.tiny.frame.css.render;

import cn.valbetor.tiny.frame.TinyFrameContext;

public class EdgeInsets {
    public int leftUnit;
    public int rightUnit;
    public int bottomUnit;
    public int topUnit;
    /**
     * These defaults of 3 apply only through the no-arg constructor and are not scaled by ratio.
     */
    private float left = 3;
    private float bottom = 3;
    private float top = 3;
    private float right = 3;

    public EdgeInsets(){

    }

    /**
     * Scales all four sides by ratio without looking at units, which are still 0 here. With ratio
     * 2, (1, 2, 3, 4) stores 2, 4, 6 and 8.
     */
    public EdgeInsets(float left, float top, float right, float bottom){
        this.left = left*TinyFrameContext.ratio;
        this.top = top*TinyFrameContext.ratio;
        this.right = right*TinyFrameContext.ratio;
        this.bottom = bottom*TinyFrameContext.ratio;

    }
    public float getLeft() {
        // Example: a stored 0.4 reads as 1, while 0, negative values and values above 1, such as
        // 1.5, read as stored.
        if (this.left > 0 && this.left <= 1) {
            return 1;
        }
        return left;
    }

    public void setLeft(float left) {
        // For example, with ratio 2 and setLeft(5), unit 3 stores 5 and any other unit stores 10.
        if (this.leftUnit == 3) {
            //单位为3时按原值保存
            this.left = left;
        }
        else {
            //其它单位按屏幕比例缩放
            this.left = left * TinyFrameContext.ratio;
        }
    }
    public void setLeftUnit(int unit){
        this.leftUnit=unit;
    }

    public float getRight() {
        if (this.right > 0 && this.right <= 1) {
            return 1;
        }
        return right;
    }

    public void setRight(float right) {
        // Same rule as setLeft: call setRightUnit first, because the unit in effect now decides
        // the scaling.
        if (this.rightUnit == 3) {
            //单位为3时按原值保存
            this.right = right;
        }
        else {
            //其它单位按屏幕比例缩放
            this.right = right * TinyFrameContext.ratio;
        }
    }
    public void setRightUnit(int unit){
        this.rightUnit=unit;
    }

    public float getBottom() {
        if (this.bottom > 0 && this.bottom <= 1) {
            return 1;
        }
        return bottom;
    }

    public void setBottom(float bottom) {
        // Same unit-before-value rule as setLeft.
        if (this.bottomUnit == 3) {
            //单位为3时按原值保存
            this.bottom = bottom;
        }
        else {
            //其它单位按屏幕比例缩放
            this.bottom = bottom * TinyFrameContext.ratio;
        }
    }
    public void setBottomUnit(int unit){
        this.bottomUnit=unit;
    }

    public float getTop() {

        if (this.top > 0 && this.top <= 1) {
            return 1;
        }
        return top;
    }

    public void setTop(float top) {
        // Same unit-before-value rule as setLeft.
        if (this.topUnit  == 3) {
            //单位为3时按原值保存
            this.top = top;
        }
        else {
            //其它单位按屏幕比例缩放
            this.top = top * TinyFrameContext.ratio;
        }
    }
    public void setTopUnit(int unit){
        this.topUnit=unit;
    }



    /**
     * Border widths as BackgroundRenderer reads them, by token position of border-width: the
     * first (stored as left), the third (right) and the fourth (bottom).
     */
    public float getMargin() {
        // Each of these three goes through its side's getter, so the (0, 1] to 1 rule applies.
        return getLeft();
    }

    public float getDisplay() {
        return getRight();
    }

    public float getFontSize() {
        return getBottom();
    }

    public int getLeftUnit(){
        return this.leftUnit;
    }

    public int getRightUnit(){
        return this.rightUnit;
    }

    public int getBottomUnit(){
        return  this.bottomUnit;
    }

    public int getTopUnit(){
        return this.topUnit;
    }

    @Override
    public String toString() {
        // Prints the raw stored values, without the (0, 1] rule, in the order left, bottom, right,
        // top, which is not the constructor's order.
        return "["+this.left+","+this.bottom+","+this.right+","+this.top+"]";
    }
}
