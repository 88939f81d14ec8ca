/*
 * A callback contract for a streaming markup parse; events carry only names and text, so
 * implementations keep their own element state.
 */
package cn.valbetor.tiny.tml.parser;

/**
 * 接收TmlParser的解析事件, 按Token顺序在startDocument与endDocument之间调用
 */
public interface TmlContentHandler {

	public void startDocument();

	public void startElement(String tagName);

	/**
	 * Names no element, so an implementation must decide for itself which open element gets the
	 * attribute.
	 */
	public void addAttribute(String name, String value);

	public void addText(String text);

	public void endElement(String tagName);

	public void startComment();

	public void endComment();

	public void endDocument();
}
