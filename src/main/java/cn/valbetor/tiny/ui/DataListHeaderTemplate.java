package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * Row box of a list's listHead rows. Like DataListTemplate, nothing inside it takes focus, so a
 * tap reaches the list's item click.
 */
public class DataListHeaderTemplate extends CBox {

    public DataListHeaderTemplate(Context context, TmlElement element) {
        super(context, element);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

}
