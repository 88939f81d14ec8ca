/*
 * Element for the "refreshTop" tag, with no behaviour beyond TmlElement.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class RefreshTopElement extends TmlElement {
	
	public RefreshTopElement(){
	}
	
}
