/*
 * Flow element that flattens its text and nested elements into a list of TextItem boxes for an
 * RcText renderable. When created without CSS properties, it sets line-height to 5.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.ui.RcText;
import cn.valbetor.tiny.ui.TextItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TextFlowElement extends TmlElement{
	protected LinkedList boxes;
	public TextFlowElement(){
		super();
		this.boxes = new LinkedList();
		if (this.cssProperties == null) {
			this.cssProperties = new CSSProperties() ;
			this.cssProperties.setPropertyValue("line-height", "5");
		}
	}
	public LinkedList getBoxes(){
		// Each call rebuilds the list from scratch, so the result reflects the current children.
		boxes = new LinkedList();
		collectBoxes(this, boxes);
		return boxes;
	}	
	protected void collectBoxes(TextFlowElement flowItem, Queue boxes){
		List<Node> childNodes = (List<Node>) this.getChildNodes();
		for(Node child:childNodes){
			// 3: 文本节点
			if(child.getNodeType() == 3){
				TextNode flowText = (TextNode)child;
				boxes.add(new TextItem(flowItem, flowText.getText(), false));		
			}
			// 2: 元素节点
			else if(child.getNodeType() == 2){
				// Nested flow elements are walked recursively with themselves as owner, so their
				// text boxes name the inner element. Any other element becomes one placeholder box
				// with no text.
				if(child instanceof TextFlowElement ){
					((TextFlowElement) child).collectBoxes((TextFlowElement) child, boxes);
				}
				else{
					boxes.add(new TextItem(flowItem, null, true));	
				}
			}
		}
	}
	
	/**
	 * 重新布局文本图元
	 */
	public void relayoutText(){
		if(this.renderable != null){
    		((RcText)this.renderable).invalidateLines();
    	}
	}
}
