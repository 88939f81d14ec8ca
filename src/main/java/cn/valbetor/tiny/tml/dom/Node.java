/*
 * Base tree node storing children in a Vector, attributes in a HashMap, and parent, sibling and
 * index links. appendChild, insertBefore and replaceChild each keep the index and sibling links of
 * the nodes they touch, and getPath builds a slash path from those indexes by recursing up the
 * parents until it reaches a Document. The toNodeString, toStructureString and toTMLString methods
 * recurse down the children, and subclasses override the per-node text.
 */
package cn.valbetor.tiny.tml.dom;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// DOM
public class Node {

	// Node是文档（Document）、元素（Element）、属性（Attribute）、文本（Text）、注释（Comments）、处理指令等的最小组成单位。各种Node之间都存在着层次关系
	// 代表各种Node的NodeType为常量值。当这个值为Node.DOCUMENT_TYPE_NODE时，代表这个node是文档Document

	public static final int DOCUMENT_TYPE_NODE = 0;
	// 当这个值为Node.COMMENT_NODE时，代表这个node是注释Comments
	public static final int COMMENT_NODE = 1;
	// 当这个值为Node.ELEMENT_NODE时，代表这个node是元素Element
	public static final int ELEMENT_NODE = 2;
	// 当这个值为Node.TEXT_NODE时，代表这个node是文本Text
	public static final int TEXT_NODE = 3;

	public static final int UNKNOW = -1;

	protected Vector children;// 孩子存储数组
	protected HashMap attributes;// 属性存储HashMap
	protected Node parentNode;// 父节点Node
	protected Node previousSibling;// 前兄弟节点Node
	protected Node nextSibling;// 后兄弟节点Node
	protected String nodeValue;// node本身的值。当node是Element时，它的值为null
	protected String nodeName;// node本身的名称。当它是Element时，其值便是标TagName
	protected int nodeType;// 这个node的类型，以整型数值表示
	protected String path;// 层次路径
	protected int index;// 当前节点所在的节点列表中的位置
	protected int level;// 当前的层级,如果level=1,即顶级节点
	protected Document ownerDocument;// 文档对象.
	protected URI baseURI;// 该元素所属域名的地址。

	/**
	 * Returns an empty string whatever the level, so every serializer that calls it adds no
	 * indentation.
	 */
	protected String indent(int level) {
		StringBuilder indent = new StringBuilder();
		return indent.toString();
	}

	public Node() {
		// A fresh node has type UNKNOW (-1), no parent, and empty children and attributes until a
		// caller sets them.
		nodeType = UNKNOW;
		children = new Vector();
		attributes = new HashMap();
		path = "";
	}

	// 向children数组中插入一个节点，指定父节点为本节点
	public void appendChild(Node child) {
		// The current last child becomes the new node's previous sibling; the index is taken
		// before the add, so with two existing children the new one gets index 2.
		Node lastChild = getLastChild();
		if (lastChild != null) {
			child.previousSibling = lastChild;
			lastChild.nextSibling = child;
		}
		child.setIndex(children.size());
		children.add(child);
		// Only parent, index and sibling links are set; the child's level and ownerDocument stay
		// as they were.
		child.setParentNode(this);

	}

	// 获取指定的attributes中的attribName对应的属性值
	public String getAttribute(String attribName) {
		return (String) attributes.get(attribName);
	}

	public HashMap getAttributes() {
		return attributes;
	}

	// 获得当前节点的域Url
	public URI getBaseURI() {
		return baseURI;
	}

	public List getChildNodes() {
		return children;
	}

	// 获取DeepPath
	public String getDeepPath() {
		String path2;
		if (getParentNode() != null && !(getParentNode() instanceof Document)) {
			// The parent part comes from getPath and keeps its indexes, so only the last step
			// lacks one: body under html gives /html[0]/body.
			path2 = getParentNode().getPath() + "/" + getNodeName();
		} else {
			path2 = "/" + getNodeName();
		}

		return path2;
	}

	public Node getFirstChild() {
		if (children.size() > 0) {
			return (Node) children.get(0);
		} else {
			return null;
		}
	}

	public int getIndex() {
		return index;
	}

	public Node getLastChild() {
		if (children.size() > 0) {
			return (Node) children.get(children.size() - 1);
		} else {
			return null;
		}
	}

	public Node getNextSibling() {

		return nextSibling;

	}

	public String getNodeName() {
		return nodeName;
	}

	public int getNodeType() {
		return nodeType;
	}

	public String getNodeValue() {

		return nodeValue;

	}

	public Document getOwnerDocument() {

		return ownerDocument;
	}

	public Node getParentNode() {

		return parentNode;

	}

	public String getPath() {

		// 如果节点node的父节点为null或是Document，那么节点node的路径path为
		// /标签名+[索引值]
		// 否则它的路径是父节点的路径
		// ＋/标签名+[索引值]

		String path2;
		// Example: html at index 0 under the Document with body at index 1 gives /html[0]/body[1];
		// the document itself never appears in the path.
		if (getParentNode() != null && !(getParentNode() instanceof Document)) {
			path2 = getParentNode().getPath() + "/" + getNodeName() + "[" + getIndex() + "]";
		} else {
			path2 = "/" + getNodeName() + "[" + getIndex() + "]";
		}

		return path2;

	}

	public Node getPreviousSibling() {
		return previousSibling;

	}

	public String getTextContent() {

		return null;

	}

	public boolean hasAttributes() {
		return attributes.size() > 0;
	}

	public boolean hasChildNodes() {
		return children.size() > 0;
	}

	/**
	 * newNode is placed in children at the position of oldNode, and the indexes of newNode and the
	 * following children are updated.
	 */
	public Node insertBefore(Node newNode, Node oldNode) {
		// oldNode must be a child of this node, otherwise indexOf returns -1 and the add throws
		// IndexOutOfBoundsException.
		int pos = children.indexOf(oldNode);
		children.add(pos, newNode);
		newNode.parentNode = this;
		// Renumbering from pos to the end keeps each index equal to its vector position after the
		// shift.
		for (int i = pos; i < children.size(); i++) {
			((Node) children.get(i)).setIndex(i);
		}
		// 修正旧节点的前兄弟节点的nextSibling==newNode
		if (oldNode.previousSibling != null) {
			oldNode.previousSibling.nextSibling = newNode;
		}
		// 设置新的节点的previousSibling是oldNode的前兄弟节点
		newNode.previousSibling = oldNode.previousSibling;
		// 设置新的节点的nextSibling是oldNode
		newNode.nextSibling = oldNode;
		// 设置oldNode的previousSibling是新的节点
		oldNode.previousSibling = newNode;

		return oldNode;

	}

	// 遍历本节点的子节点们，调用其printPath
	public void printPath() {
		StringBuilder ret = new StringBuilder();

		Iterator it = this.children.iterator();
		while (it.hasNext()) {
			Node cn = (Node) it.next();
			cn.printPath();

		}

	}

	// 将参数中的节点从node的孩子数组（children）中移除,并返回删除的的节点
	public Node removeChild(Node child) {
		children.remove(child);
		return child;

	}

	// 用newNode来替换掉本节点children数组中的oldNode节点，并设置新节点的前后节点
	public Node replaceChild(Node newNode, Node oldNode) {
		// newNode takes the position of oldNode in children, with this node as parent and the same
		// index.
		int pos = children.indexOf(oldNode);
		// Sibling links are rewired before the vector changes; the removed node keeps its own
		// parent and sibling fields.
		newNode.previousSibling = oldNode.previousSibling;
		newNode.nextSibling = oldNode.nextSibling;
		if (oldNode.previousSibling != null) {
			oldNode.previousSibling.nextSibling = newNode;
		}
		if (oldNode.nextSibling != null) {
			oldNode.nextSibling.previousSibling = newNode;
		}
		children.remove(oldNode);
		// Re-adding at pos leaves every other child at its old position, so their indexes stay
		// correct.
		children.add(pos, newNode);
		newNode.setParentNode(this);
		newNode.setIndex(pos);
		return oldNode;

	}

	/**
	 * 通过属性名称的对应属性值
	 * 
	 * @param attribName
	 * @param value
	 */
	public void setAttribute(String attribName, String value) {

		attributes.put(attribName, value);
	}

	public void setAttributes(HashMap atts) {
		// Entries are merged into the existing map rather than replacing it, and a key already
		// present takes the new value.
		this.attributes.putAll(atts);

	}

	/**
	 * 设置域URL
	 * 
	 * @param base
	 */
	public void setBaseURI(URI base) {
		baseURI = base;
	}

	public void setIndex(int index) {

		this.index = index;
	}

	/**
	 * 设置当前节点的层级
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;

	}

	public void setNodeName(String name) {
		this.nodeName = name;

	}

	public void setNodeType(int nType) {
		this.nodeType = nType;

	}

	public void setNodeValue(String nodeValue) {
		this.nodeValue = nodeValue;

	}

	public void setParentNode(Node parent) {
		parentNode = parent;

	}

	/**
	 * 以节点形式输出
	 */
	public String toNodeString() {
		StringBuilder ret = new StringBuilder();
		for (Node n : (Vector<Node>) children) {
			ret.append(indent(level) + n.toString());
		}
		return ret.toString();
	}

	/**
	 * 以路径形式输出
	 */
	public String toStructureString() {
		String indent = "";
		StringBuilder ret = new StringBuilder();
		// Each node adds name[class]/ with empty brackets when there is no class, so a div with
		// class box holding one span gives div[box]/span[]/.
		ret.append(indent + nodeName + "[" + (getAttribute("class") != null ? getAttribute("class") : "") + "]" + "/");
		for (Node n : (Vector<Node>) children) {
			ret.append(n.toStructureString());
		}
		return ret.toString();
	}

	public String toTMLString() {
		StringBuilder html = new StringBuilder();
		// Writes the tag with no attributes; Element overrides this to add them.
		html.append(indent(level) + "<" + nodeName);
		html.append(">");
		for (Node n : (Vector<Node>) children) {
			html.append(n.toTMLString());
		}
		html.append(indent(level) + "</" + nodeName + ">");
		return html.toString();

	}

}
