/*
 * Turns parser callbacks into a TML node tree. startDocument creates a TmlDocument whose root is a
 * synthetic "inner" container, and pushes that container onto elementStack. Each start tag pushes
 * a new element. Attributes and text go to whatever element is on top of the stack. Each end tag
 * pops the top element and appends it to the element below it, so the container collects the
 * top-level elements. endDocument stores a hash of the finished tree's structure string.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.tml.dom.CommentNode;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.tml.parser.TmlContentHandler;

import java.util.Stack;

/**
 * Dom创建处理
 *
 */
public class TmlDomBuilder implements TmlContentHandler {
	/**
	 * Holds the open elements, with the container at the bottom. Stack.peek and pop throw
	 * EmptyStackException if the stack is empty, so an unmatched end tag fails here instead of
	 * reaching the null checks.
	 */
	private Stack elementStack = new Stack();
	private Stack nodeStack = new Stack();
	private Document document;
	private TmlDocument tmlDocument;
	/**
	 * The nesting level of the next element to start. Top-level elements get level 0, because the
	 * container does not count.
	 */
	private int depth = 0;
	private boolean skipping = false;
	private int counter = 0;

	public TmlDomBuilder(Document document) {
		this.document = document;
	}

	public TmlDocument getTmlDocument() {
		return this.tmlDocument;
	}

	@Override
	public void startElement(String tagName) {
		// The element comes from the supplied Document. Pushing it makes it the target of the
		// attribute tokens that the lexer emits after the tag name.
		Element child = document.createElement(tagName);
		child.setNodeName(tagName);
		child.setNodeType(2);
		child.setNodeValue(null);
		child.setLevel(depth);
		elementStack.push(child);
		depth++;
	}

	@Override
	public void addAttribute(String arg0, String arg1) {
		Node parent = (Node) elementStack.peek();
		// The name is trimmed because the lexer keeps spaces before '=': for example, x = "1"
		// arrives as the name "x ".
		if (parent instanceof Element) {
			((Element) parent).setAttribute(arg0.trim(), arg1);
		}
	}

	@Override
	public void startDocument() {
		// The container is built directly and owned by the supplied Document, not by the new
		// TmlDocument.
		TmlElement containerElement = new TmlElement();
		containerElement.setNodeName("inner");
		containerElement.setNodeType(2);
		containerElement.setOwnerDocument(document);
		tmlDocument = new TmlDocument();
		tmlDocument.setDocumentElement(containerElement);
		tmlDocument.setNodeName("#document");
		elementStack.push(containerElement);
	}

	@Override
	public void endElement(String arg0) {

		// The cast requires every element that the Document creates to be a TmlElement.
		TmlElement child = (TmlElement) elementStack.pop();
		Node parent = (Node) elementStack.peek();
		if (null != parent) {
			parent.appendChild(child);
		}
		depth--;
	}

	@Override
	public void endDocument() {
		// This runs after all end tags, so the hash covers the whole tree under the container.
		tmlDocument.setStructureHashCode(tmlDocument.getDocumentElement()
				.toStructureString().hashCode());
	}

	@Override
	public void addText(String text) {
		TextNode child = document.createTextElement(text);
		child.setNodeName("#text");
		child.setNodeType(3);
		Node parent = (Node) elementStack.peek();
		// Comment hooks do nothing, so comment text normally becomes an ordinary text child. It is
		// folded into a CommentNode only when one is on top of the stack.
		if (null != parent && parent instanceof CommentNode) {
			((CommentNode) parent).appendText(child.toTMLString());
		} else if (null != parent) {
			parent.appendChild(child);
		}
	}

	@Override
	public void startComment() {

	}

	@Override
	public void endComment() {

	}
}
