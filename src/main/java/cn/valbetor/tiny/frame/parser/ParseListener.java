/*
 * Callback set that TokenParser drives, one call per recognized token, bracketed by onStart and
 * onEnd.
 */
package cn.valbetor.tiny.frame.parser;

public interface ParseListener {
	
	public void onStart();
	public void onOpen();
	public void onElementName(String name);
	public void onAttribute(String name,String value);
	public void onContent(String content);
	public void onTrimmedText(String t);
	public void onClose();
	public void onEnd();
}
