/*
 * Attaches the element children at the top of a separately parsed document to a target element's
 * renderable at a fixed insertion index, then logs the elapsed milliseconds.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.Node;

import java.util.List;

/**
 * 将子元素添加到父节点上的任务
 * ChildAttachTask
 */
class ChildAttachTask implements Runnable{
	final TmlElement element;
	final TmlDocument document;
	final int index;

	ChildAttachTask(TmlElement element, TmlDocument document, int i){
		this.element = element;
		this.document = document;
		this.index = i;
	}

	@Override
	public void run(){	
		long tt = System.currentTimeMillis();		
		List<Node> childs = (List<Node>) document.getDocumentElement().getChildNodes();
		// Only element nodes are attached; text and comment children at the top level are skipped.
		for(Node child: childs){
			// 2: 元素节点
			if(child.getNodeType() == 2){
				((TmlElement)child).attachTo(element.getRenderable(), this.index);
			}
		}
		TinyLog.i("TmlElement", "TIME inserTML attach:"+(System.currentTimeMillis()-tt));
	}
}
