/*
 * Element for the "tml" tag; with no properties set yet, it takes 100% width and 100% height.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

public class RootElement extends TmlElement { 
	
	
	public RootElement()
	{
		if(cssProperties==null)
		{
			cssProperties= new CSSProperties();
			cssProperties.setPropertyValue("width", "100%");
			cssProperties.setPropertyValue("height", "100%");
		}
	}
	
}
