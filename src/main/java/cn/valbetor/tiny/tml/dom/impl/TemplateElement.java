package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

/**
 * Element for "template". It defaults to full width; ListElement adds it to the tree without a
 * view.
 */
public class TemplateElement extends TmlElement {
	public TemplateElement()
	{
		if(cssProperties==null)
		{
			cssProperties= new CSSProperties();
			cssProperties.setPropertyValue("width", "100%");
		}
	}

}
