/*
 * Attaches each element child of a parent element to that parent's renderable, in child-list
 * order; text and comment children are skipped.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.tml.dom.Node;

import java.util.List;

class ChildRenderableAttachTask implements Runnable{
	final TmlElement owner, parent;
	ChildRenderableAttachTask(TmlElement owner, TmlElement parent){
		this.owner = owner;
		this.parent = parent;
	}
	@Override
	public void run() {
		long tt = System.currentTimeMillis();

		List<Node> childs = (List<Node>) parent.getChildNodes();
		for(Node child: childs){
			// 2: 元素节点
			if(child.getNodeType() == 2){
				((TmlElement)child).attachTo(parent.getRenderable());
			}	
		}		
	}
}
