/*
 * A Runnable that applies a type attribute to an element's Input renderable when it runs.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class SetTypeTask implements Runnable {
	final TmlInputElement element;
	final String value;

	SetTypeTask(TmlInputElement element, String value) {
		this.element = element;
		this.value = value;
	}

	@Override
	public void run() {
		// The value is lowercased, so "Password" and "password" reach setType the same way.
		if (element.renderable != null) {
			((Input) element.renderable).setType(value.toLowerCase());
		}
	}
}
