/*
 * A Box subclass whose add and remove overrides pass every call straight to Box, adding no
 * behaviour of their own.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class CBox extends Box {

    public CBox(Context context, TmlElement element) {
        super(context, element);
    }

    @Override
    public void addBox(Box box) {
        super.addBox(box);
    }

    @Override
    public void addBox(Box box, int index) {
        super.addBox(box, index);
    }

    @Override
    public void removeBox(Box box) {
        super.removeBox(box);
    }
}
