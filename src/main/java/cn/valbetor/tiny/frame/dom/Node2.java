/*
 * Base tree node holding the tag name, parent, sibling links, depth, children and attributes.
 * appendChild is the single place where parent, sibling links and position-based priority are set
 * together. Depth is set separately and only affects the indent used by toHtml.
 */
package cn.valbetor.tiny.frame.dom;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Node2 {
	
	protected String tagName;
	protected String namespace;
	protected URI uri;
	protected Node2 parent;
	protected Document2 document;

	protected Node2 nextSibling;
	protected Node2 previousSibling;
	protected int depth;
	/**
	 * Stays -1 until a factory such as Document2.createElement sets it.
	 */
	protected int index = -1;
	/**
	 * Ordered children, all expected to be Node2, kept in the order appendChild added them.
	 */
	protected Vector children = new Vector();
	protected HashMap attributes = new HashMap();
	protected String content = "";
	/**
	 * appendChild sets this to the node's position among its siblings, starting at 0.
	 */
	protected int priority = 0;
	
	public Node2() {
	}
	
	/**
	 * Base rendering prints no attributes, only the tag, its children and the closing tag.
	 */
	public String toHtml() {
		StringBuilder tmp = new StringBuilder();
		
		tmp.append(indent(depth) + "<" + tagName);

		tmp.append(">\n");

		for (Node2 c : (Vector<Node2>) children) {
			tmp.append(c.toHtml() + "\n");
		}
		tmp.append(indent(depth) + "</" + tagName + ">");
		return tmp.toString();
	}
	
	public void setPriority(int p){
		this.priority=p;
	}
	
	/**
	 * The child is linked after the current last child and takes the old child count as its
	 * priority. With two existing children it gets priority 2 and points back to the second. Its
	 * depth and document are left unchanged.
	 */
	public void appendChild(Node2 n) {
		Node2 s = getLastChild();
		if (s != null) {
			n.previousSibling = s;
			s.nextSibling = n;
		}
		
		n.setPriority(children.size());	
		children.add(n);
		n.setParent(this);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public void addAttributes(HashMap m) {
		attributes.putAll(m);
	}

	public void setDepth(int i) {
		depth = i;
	}

	public void setParent(Node2 n) {
		parent = n;
	}

	/**
	 * Four spaces per level, so depth 2 gives eight spaces and depth 0 gives an empty string.
	 */
	protected String indent(int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++) {
			s.append("    ");
		}
		return s.toString();
	}

	public void setIndex(int i) {
		index = i;
	}
	
	public int getPriority(){
		return priority;
	}

	/**
	 * Surrounding whitespace is removed, so " div " is stored as "div".
	 */
	public void setTagName(String s) {
		tagName = s.trim();
	}

	public void setNamespace(String s) {
		namespace = s;
	}

	public boolean hasAttributes() {
		return attributes.size()>0;
	}

	public String getAttribute(String s) {
		return (String)attributes.get(s);
	}

	public URI getUri() {
		return uri;
	}

	public Document2 getDocument() {
		return document;
	}

	/**
	 * Returns the live vector, so adding to it directly skips the sibling links and priority that
	 * appendChild sets.
	 */
	public List getChildren() {
		return children;
	}

	public Node2 getParent() {
		return parent;
	}

	/**
	 * Null when there are no children; appendChild relies on this to skip sibling linking for a
	 * first child.
	 */
	public Node2 getLastChild() {
		return children.size()>0 ? (Node2)children.get(children.size()-1) : null;
	}

	public String getTagName() {
		return tagName;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getIndex() {
		return index;
	}	

}
