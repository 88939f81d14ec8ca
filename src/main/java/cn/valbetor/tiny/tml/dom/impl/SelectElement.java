/*
 * For a "value" or "disable" attribute in any case, posts a task to the context handler so the
 * Select view is updated on that thread.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class SelectElement extends TmlElement {

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.toLowerCase().equals("value")) {
			((TmlDocument) ownerDocument).getContext().getHandler()
					.post(new SelectInvalidateTask(this));
		}
		if(name.toLowerCase().equals("disable")){
			((TmlDocument) ownerDocument).getContext().getHandler()
					.post(new SelectDisableTask(this, value));
		}

	}

}
