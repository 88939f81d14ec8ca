/*
 * List container that defaults to full width, attaches template children without building a view
 * for them, and turns removal by id into a filter set on its DataList view through the context
 * handler.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.tml.dom.Node;

public class ListElement extends TmlElement{
	public ListElement()
	{
		if(cssProperties==null)
		{
			cssProperties= new CSSProperties();
			cssProperties.setPropertyValue("width", "100%");
		}
	}
	@Override
	public void appendChild(Node newChild) {
		if(newChild instanceof TemplateElement)
			super.appendChildWithoutUI(newChild);
		else
		 super.appendChild(newChild);
	}
	
	@Override
	public void removeChild(String id)
	{
		// Before the view exists this does nothing, and the DOM child list is not changed here.
		if(renderable!=null)
	    this.getContext().getHandler().post(new ListRemoveTask(this,id));
	}
	
}
