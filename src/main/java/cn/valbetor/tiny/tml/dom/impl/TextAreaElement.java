/*
 * Element that posts a TextAreaUpdater to the context handler whenever the value attribute is set
 * (name matched ignoring case), so the text reaches its renderable.
 */
package cn.valbetor.tiny.tml.dom.impl;

/**
 * textarea元素
 * TextAreaElement
 */
public class TextAreaElement extends TmlElement{
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.toLowerCase().equals("value")){
			((TmlDocument)this.ownerDocument).getContext().getHandler().post(new TextAreaUpdater(this, value));
		}
    }
}
