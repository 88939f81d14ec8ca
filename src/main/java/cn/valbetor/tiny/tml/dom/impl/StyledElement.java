/*
 * Input element that creates an empty CSS property set when the superclass leaves it null.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;

/**
 * 保证始终带有CSS属性集的元素
 * StyledElement
 */
public class StyledElement extends TmlInputElement{
	public StyledElement (){
		super();
        if (this.cssProperties == null){
        	this.cssProperties = new CSSProperties();
        }
	}
}
