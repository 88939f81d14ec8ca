/*
 * Adds no members to TmlElement; its constructor only calls super.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class PlainElement extends TmlElement{
	public PlainElement (){
		super();
	}	
}
