/*
 * A "value" attribute, matched in any case, is applied to the view by a SwitchFocusTask posted to
 * the context handler.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class SwitchElement extends TmlElement {
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.toLowerCase().equals("value")) {
			((TmlDocument) ownerDocument).getContext().getHandler()
					.post(new SwitchFocusTask(this, value));
		}
	}
}
