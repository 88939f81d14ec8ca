/*
 * A container that fills its parent (-1 is MATCH_PARENT for both sides) and labels itself with a
 * content description. clone delegates to copy, which uses the superclass clone and, if that
 * throws, prints the stack trace and returns null.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.widget.FrameLayout;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class DataListTop extends CBox implements Cloneable {

    public DataListTop(Context context, TmlElement element) {
        super(context, element);
        this.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.setContentDescription("DataListTop");
    }

    public DataListTop copy() {
        DataListTop obj = null;
        try {
            obj = (DataListTop) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}
