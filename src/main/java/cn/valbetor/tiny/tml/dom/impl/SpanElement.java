/*
 * Element for "span" tags, adding nothing to TmlElement.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class SpanElement extends TmlElement { 
	
}
