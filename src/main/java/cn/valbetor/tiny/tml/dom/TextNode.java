package cn.valbetor.tiny.tml.dom;

public class TextNode extends Node {
	protected StringBuilder buffer;

	public TextNode() {
		super();
		buffer = new StringBuilder();
	}

	public String getText() {
		// "&nbsp;" becomes a plain space here, while getRawText and toTMLString keep it as
		// written.
		return buffer.toString().replaceAll("&nbsp;", " ");
	}

	public void appendText(String textString) {
		buffer.append(textString);
		setNodeValue(buffer.toString());
	}

	public String getRawText() {
		return buffer.toString();
	}

	@Override
	public String toNodeString() {
		return indent(level) + nodeName;
	}

	@Override
	public String toTMLString() {
		return indent(level) + getRawText();
	}
}
