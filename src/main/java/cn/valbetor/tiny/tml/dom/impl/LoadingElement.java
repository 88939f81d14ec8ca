/*
 * Element for the "loading" tag; it defaults to full width when no properties exist yet.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

public class LoadingElement extends TmlElement {
	public LoadingElement(){
		if(cssProperties == null){
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("width" , "100%");
		}
	}
}
