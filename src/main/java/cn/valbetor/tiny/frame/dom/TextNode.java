/*
 * Node holding text in a growable buffer, printed at its indent with no tags.
 */
package cn.valbetor.tiny.frame.dom;

public class TextNode extends Node2 {
	
	protected StringBuilder text = new StringBuilder();
	
	public TextNode() {
	}

	public String toHtml() {
		return indent(depth) + getText();
	}

	/**
	 * Text accumulates, so successive calls join their strings without separators.
	 */
	public void appendText(String s) {
		text.append(s);
		setNamespace(namespace);
	}

	public String getText() {
		return text.toString();
	}

}
