/*
 * Element for "option" tags; with no properties yet it starts with font size 14, black text and
 * "10 5" padding.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

public class OptionElement extends TmlElement {

	
	/**
	 * 构造函数
	 */
	public OptionElement() {
		if(cssProperties == null){
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("font-size", "14");
			cssProperties.setPropertyValue("color", "#000000");
			cssProperties.setPropertyValue("padding", "10 5");
		}
	}

}
