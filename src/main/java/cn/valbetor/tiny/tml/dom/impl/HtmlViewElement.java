/*
 * Element that stores attributes as usual. When the url attribute is set (name matched ignoring
 * case), it also loads that value into its HtmlView renderable if one exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.HtmlView;

/**
 * htmlview元素
 * HtmlViewElement
 */
public class HtmlViewElement extends TmlElement{

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.toLowerCase().equals("url")){
			if (renderable != null){
				((HtmlView)this.renderable).loadUrl(value);
			}
		}
    }
}
