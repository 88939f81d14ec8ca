/*
 * A container box for list item templates that blocks all its descendants from taking focus.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class DataListTemplate extends CBox {

    public DataListTemplate(Context context, TmlElement element) {
        super(context, element);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

}
