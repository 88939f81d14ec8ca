/*
 * Element for the "refreshBottom" tag, with no behaviour beyond TmlElement.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class RefreshBottomElement extends TmlElement {
	
	/**
	 * 构造函数
	 */
	public RefreshBottomElement() {
	}
}
