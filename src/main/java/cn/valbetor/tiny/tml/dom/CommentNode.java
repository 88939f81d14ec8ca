/*
 * A text node that is set apart as a comment by its type alone; it adds no behaviour.
 */
package cn.valbetor.tiny.tml.dom;

/**
 * 注释节点, 注释文本保存在TextNode的buffer中
 */
public class CommentNode extends TextNode {

	public CommentNode() {
		super();
	}
}
