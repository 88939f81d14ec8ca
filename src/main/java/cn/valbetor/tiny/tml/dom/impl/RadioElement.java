/*
 * Element for "radio" tags; attribute handling is TmlElement's unchanged.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class RadioElement extends TmlElement {

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
	}
	
}
