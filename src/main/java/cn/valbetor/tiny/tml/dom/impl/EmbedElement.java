/*
 * Element that stores the values from its param children and from setParam2 in a local map. Once a
 * renderable exists, it also forwards them to that renderable as an Embed.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.ui.embed.Embed;

import java.util.HashMap;
import java.util.List;

/**
 * 嵌套控件，保存参数并转发给对应的Embed
 * EmbedElement
 */
public class EmbedElement extends TmlElement{
	private HashMap params = new HashMap();
	/**
	 * 加载该控件中包含的参数，并将这些参数以键值对形式保存至Embed
	 */
	public void loadParams(){
		List<Node> childs = (List<Node>) this.getChildNodes();
		for(Node child:childs){
			// Each param child supplies name and value attributes; a repeated name overwrites the
			// earlier map entry.
			if(child.getNodeName().equals("param")){
				params.put(child.getAttribute("name"), child.getAttribute("value"));
				if(this.getRenderable() != null){
					((Embed)this.getRenderable()).setParam(child.getAttribute("name"), child.getAttribute("value"));
				}
			}
		}
	}

	public void setParam2(String key, Object value){
		params.put(key, value);
		if(this.getRenderable() != null){
			// String values use the String overload of setParam, and any other value uses the
			// Object overload.
			if (value instanceof String){
				((Embed)this.getRenderable()).setParam(key, value.toString());
			} else {
				((Embed)this.getRenderable()).setParam(key, value);
			}
			
		}
	}
}
