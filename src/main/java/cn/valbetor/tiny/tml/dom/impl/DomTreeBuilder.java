/*
 * Receives parse callbacks and assembles them into a TmlDocument tree. startDocument must come
 * first: it creates the document that startElement uses as a node factory and pushes it as the
 * stack's root. Start callbacks push an element or comment node and raise the depth, which becomes
 * the next node's level. End callbacks pop that node and append it to the node now on top, so each
 * node joins its parent only when it is complete. Attributes and text go to whatever node is on
 * top of the stack.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.tml.parser.TmlContentHandler;

import java.net.URISyntaxException;
import java.util.Stack;

/**
 * 根据解析事件构建DOM树
 * DomTreeBuilder
 */
public class DomTreeBuilder implements TmlContentHandler{
	private TmlDocument document;
	/**
	 * Holds the open nodes with the document at the bottom; the entry beneath a node is its
	 * parent.
	 */
	private Stack stack;
	private int depth;
	private boolean inComment;
	private TinyContext context;
	public DomTreeBuilder(TinyContext context){
		super();
		this.stack = new Stack();
		this.depth = 0;
		this.inComment = false;
		this.context = context;
	}
	public Document getDocument(){
		return this.document;
	}
	@Override
	public void startElement(String qName){
		Element node = document.createElement(qName);
		node.setNodeName(qName);
		// 2: 元素节点
		node.setNodeType(2);
		node.setNodeValue(null);
		node.setLevel(this.depth);
		stack.push((Object)node);
		this.depth++;
	}
	@Override
	public void addAttribute(String qName, String value){
		Node last = (Node)stack.peek();
		if (last instanceof Element){
			((Element)last).setAttribute(qName.trim(), value);
		}
	}
	@Override
	public void startDocument(){
		this.document = new TmlDocument() ;
		this.document.setNodeName("#document");
		try {
			// A base URL that is not a valid URI leaves the base URI unset; the error is printed
			// and building continues.
			this.document.setBaseURI(context.getBaseURL().toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		this.document.setContext(context);
		stack.push(this.document);
	}
	@Override
	public void endElement(String qName){
		TmlElement node = (TmlElement)stack.pop();
		Node last = (Node)stack.peek();
		if(last!= null){
			last.appendChild((Node)node);
			node.setParentNode(last);			
		}
		this.depth--;
	}
	@Override
	public void endDocument(){
		
	}	
	@Override
	public void addText(String value){
		TextNode node = document.createTextElement(value);
		node.setNodeName("#text");
		// 3: 文本节点
		node.setNodeType(3);
		Node last = (Node)stack.peek();
		// Text inside a comment is appended to the comment's own text rather than becoming a child
		// node.
		if(last != null && last instanceof CommentNode){
			((CommentNode)last).appendText(node.toTMLString());
		}
		else{
			if(last!= null){
				last.appendChild((Node)node);			
				node.setParentNode(last);
			}			
		}
	}
	@Override
	public void startComment(){
		this.inComment = true;
		CommentNode node = new CommentNode();
		node.setNodeName("#comment");
		// 1: 注释节点
		node.setNodeType(1);
		node.setLevel(this.depth);
		stack.push((Object)node);
		this.depth++;
	}
	@Override
	public void endComment(){
		//加入队列
		this.inComment = false;
		Node node = (Node)stack.pop();
		Node last = (Node)stack.peek();
		if(last!= null){
			last.appendChild(node);			
		}
		this.depth--;
	}
}
