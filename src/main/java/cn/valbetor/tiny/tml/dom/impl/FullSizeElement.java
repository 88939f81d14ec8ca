/*
 * Element that starts with width and height both set to 100% when the superclass leaves it without
 * CSS properties.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

public class FullSizeElement extends TmlElement{
	public FullSizeElement(){
		super();
		
		if (this.cssProperties == null){
			this.cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("width", "100%") ;
			cssProperties.setPropertyValue("height", "100%");
		}
	}
}
