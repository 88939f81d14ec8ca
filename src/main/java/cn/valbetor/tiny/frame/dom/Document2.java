/*
 * Root of the tree, holding the script and head-element lists that the parser fills and factory
 * methods for element and text nodes. Searches and rendering come from Element2 and Node2.
 */
package cn.valbetor.tiny.frame.dom;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class Document2 extends Element2 {	
	protected Vector entries = new Vector();	
	// list of all SCRIPT elements inside document
	protected List scripts = new LinkedList();
	protected List headElements = new LinkedList();
	
	protected int position = -1;

	/**
	 * Points the inherited document field at itself, so getDocument on the root returns the root.
	 */
	public Document2() {
		document = this;
	}
	
	public Element2 getElementById(String id) {		
		return super.getElementById(id);
	}

	/**
	 * Each top-level child gets the root's indent in front of its own output and ends with a
	 * newline.
	 */
	public String toHtml() {
		StringBuilder tmp = new StringBuilder();
		for (Node2 n : (Vector<Node2>) children) {
			tmp.append(indent(depth) + n.toHtml() + "\n");
		}
		return tmp.toString();
	}

	public void addScript(Element2 e) {
		scripts.add(e);
	}	

	/**
	 * The new element is not attached to the tree, and the root's current attributes are copied
	 * into it.
	 */
	public Element2 createElement(String tagName) {		
		Element2 e = new Element2();
		e.setTagName(tagName);
		e.setIndex(2);
		e.addAttributes(attributes);
		return e;
	}

	public List getHeadElements() {
		return headElements;
	}

	public void addHeadElement(Element2 e) {
		headElements.add(e);
	}
	
	public Node2 getHtmlElement() {
		return (Node2)getElementsByTagName("tml").get(0);
	}

	public TextNode createTextNode(String s) {
		TextNode tn = new TextNode();
		tn.setTagName("#text");
		tn.setIndex(3);
		tn.appendText(s);
		return tn;
	}

}
