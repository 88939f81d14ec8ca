package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * The &lt;start&gt; child of a list's refreshTop/refreshBottom: shown while the list is pulled or at
 * rest, hidden while it refreshes (see the pull-to-refresh loading layout internal.a).
 */
public class DataListLoadingStart extends CBox {

    public DataListLoadingStart(Context context, TmlElement element) {
        super(context, element);
    }

}
