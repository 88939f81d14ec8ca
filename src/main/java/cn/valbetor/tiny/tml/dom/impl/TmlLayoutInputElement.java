/*
 * An element whose layout is refreshed whenever its value attribute changes.
 */
package cn.valbetor.tiny.tml.dom.impl;

import android.text.TextUtils;

import cn.valbetor.tiny.css.render.CSSProperties;

public class TmlLayoutInputElement extends TmlElement {
	public TmlLayoutInputElement(){
		// A CSSProperties object is ensured here so that setAttribute can read the width without a
		// null check.
		if(cssProperties == null){
			cssProperties = new CSSProperties();
		}
	}

	@Override
	public void setAttribute(String arg0, String arg1) {
		super.setAttribute(arg0, arg1);
		// 未设置宽度时需要重新布局
		if(arg0.equals("value") && renderable != null){
			// TextUtils.isEmpty is true for a null or empty width. In that case the width depends
			// on the content, so a full relayout is needed; with a fixed width, a redraw is
			// enough. The key match here is case-sensitive.
			if(TextUtils.isEmpty(cssProperties.getWidth()))
				invalidate();
			else 
				invalidateWithoutLayout();
		}
	}


}
