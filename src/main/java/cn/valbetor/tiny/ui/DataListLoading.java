package cn.valbetor.tiny.ui;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

/**
 * The &lt;loading&gt; child of a list's refreshTop/refreshBottom: shown while the list refreshes,
 * hidden otherwise (see the pull-to-refresh loading layout internal.a).
 */
public class DataListLoading extends CBox {

    public DataListLoading(Context context, TmlElement element) {
        super(context, element);
    }

}
