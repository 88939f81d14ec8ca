/*
 * Stores four edge offsets and a unit code per edge. Constructor values are scaled by
 * TinyContext.ratio; each setter scales unless that edge's unit is 3, so a unit must be set before
 * its value. Getters raise any value above 0 and up to 1 to exactly 1.
 */
package cn.valbetor.tiny.css.render;

import cn.valbetor.tiny.TinyContext;

public class Insets {
    public int topUnit;
    public int bottomUnit;
    public int leftUnit;
    public int rightUnit;
    private float top;
    private float left;
    private float right;
    private float bottom;

    public Insets() {
        this.top = 0.0F;
        this.left = 0.0F;
        this.right = 0.0F;
        this.bottom = 0.0F;
    }

    /**
     * Units stay 0 here, so all four values are scaled.
     */
    public Insets(float top, float right, float bottom, float left) {
        this.top = 0.0F;
        this.left = 0.0F;
        this.right = 0.0F;
        this.bottom = 0.0F;
        this.top = TinyContext.ratio * top;
        this.right = TinyContext.ratio * right;
        this.bottom = TinyContext.ratio * bottom;
        this.left = TinyContext.ratio * left;
    }

    public float getTop() {
        // For example 0.4 reads as 1.0, while 0 and 1.5 read unchanged.
        return this.top > 0.0F && this.top <= 1.0F?1.0F:this.top;
    }

    public void setTop(float top) {
        // Unit 3 keeps the value as given; any other unit multiplies by TinyContext.ratio, so with
        // ratio 2 setTop(5) stores 10.
        if(this.topUnit == 3) {
            this.top = top;
        } else {
            this.top = TinyContext.ratio * top;
        }
    }

    public void setTopUnit(int topUnit) {
        this.topUnit = topUnit;
    }

    public float getBottom() {
        return this.bottom > 0.0F && this.bottom <= 1.0F?1.0F:this.bottom;
    }

    public void setBottom(float bottom) {
        if(this.bottomUnit == 3) {
            this.bottom = bottom;
        } else {
            this.bottom = TinyContext.ratio * bottom;
        }

    }

    public void setBottomUnit(int bottomUnit) {
        this.bottomUnit = bottomUnit;
    }

    public float getLeft() {
        return this.left > 0.0F && this.left <= 1.0F?1.0F:this.left;
    }

    public void setLeft(float left) {
        if(this.leftUnit == 3) {
            this.left = left;
        } else {
            this.left = TinyContext.ratio * left;
        }

    }

    public void setLeftUnit(int leftUnit) {
        this.leftUnit = leftUnit;
    }

    public float getRight() {
        return this.right > 0.0F && this.right <= 1.0F?1.0F:this.right;
    }

    public void setRight(float right) {
        if(this.rightUnit == 3) {
            this.right = right;
        } else {
            this.right = TinyContext.ratio * right;
        }

    }

    public void setRightUnit(int rightUnit) {
        this.rightUnit = rightUnit;
    }

    public int getTopUnit() {
        return this.topUnit;
    }

    public int getBottomUnit() {
        return this.bottomUnit;
    }

    public int getLeftUnit() {
        return this.leftUnit;
    }

    public int getRightUnit() {
        return this.rightUnit;
    }

    /**
     * Prints the stored values, without the getters' raising to 1, in top, left, bottom, right
     * order.
     */
    public String toString() {
        return "[" + this.top + "," + this.left + "," + this.bottom + "," + this.right + "]";
    }
}
