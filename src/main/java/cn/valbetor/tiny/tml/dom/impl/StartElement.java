/*
 * Element for the "start" tag; it defaults to full width when no properties exist.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

public class StartElement extends TmlElement {
	public StartElement(){
		if(cssProperties == null){
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("width" , "100%");
		}
	}
}
