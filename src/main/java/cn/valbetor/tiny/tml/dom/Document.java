/*
 * Root of the node tree: it is its own owner document, builds new elements and text nodes, and
 * holds three side lists (script, style and plain elements) that callers fill and drain through
 * the add and remove methods. Serialization walks only the top-level children, one per line, and
 * writes no tag for the document itself. Lookups reuse the recursive searches inherited from
 * Element.
 */
package cn.valbetor.tiny.tml.dom;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class Document extends Element {

	protected List scriptElements;
	protected List styleElements;
	protected Vector plainElements;
	/**
	 * Starts at -1 until setStructureHashCode stores a value; this class only holds it.
	 */
	protected int structureHashCode;

	public Document() {
		plainElements = new Vector();
		scriptElements = new LinkedList();
		styleElements = new LinkedList();
		structureHashCode = -1;
		// The document owns itself, so getOwnerDocument on the root is not null.
		ownerDocument = this;
	}

	public void addScriptElement(Element e) {
		scriptElements.add(e);
	}

	public void addStyleElement(Element e) {
		styleElements.add(e);
	}

	public void addToPlainElementList(Node node) {
		plainElements.add(node);
	}

	public Element createElement(String eName) {
		Element ret = new Element();
		ret.setNodeName(eName);
		ret.setNodeType(Node.ELEMENT_NODE);
		ret.setAttributes(attributes);
		return ret;
	}

	public TextNode createTextElement(String textValue) {
		TextNode ret = new TextNode();
		ret.setNodeName("#text");
		ret.setNodeType(Node.TEXT_NODE);
		ret.appendText(textValue);
		return ret;
	}

	public Node getDocumentElement() {
		// Throws IndexOutOfBoundsException when no element named tml exists anywhere below the
		// document, since get(0) runs on an empty list.
		return (Node) getElementsByTagName("tml").get(0);
	}

	@Override
	public Element getElementById(String eId) {
		return super.getElementById(eId);
	}

	public Vector getPlainElementsList() {
		return plainElements;
	}

	public List getScriptElements() {

		return scriptElements;
	}

	public int getStructureHashCode() {
		return structureHashCode;
	}

	public List getStyleElement() {
		return styleElements;
	}

	public void removeFromPlanElementList(Node node) {
		plainElements.remove(node);
	}

	public void setStructureHashCode(int hashCode) {
		structureHashCode = hashCode;
	}

	@Override
	public String toNodeString() {
		StringBuilder ret = new StringBuilder();
		for (Node n : (Vector<Node>) children) {
			ret.append(indent(level) + n.toNodeString() + "\n");
		}
		return ret.toString();
	}

	@Override
	public String toTMLString() {
		StringBuilder ret = new StringBuilder();
		for (Node n : (Vector<Node>) children) {
			ret.append(indent(level) + n.toTMLString() + "\n");
		}
		return ret.toString();
	}

}
