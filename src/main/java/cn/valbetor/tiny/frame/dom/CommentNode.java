/*
 * Text node rendered as an HTML comment, indented by its depth.
 */
package cn.valbetor.tiny.frame.dom;

public class CommentNode extends TextNode {
	
	public CommentNode() {
	}

	public String toHtml() {
		String buf = indent(depth) + "<!--";
		buf += getText() + "-->";
		return buf;
	}

}
