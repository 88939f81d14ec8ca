/*
 * A Runnable that copies an element's value attribute into its Input renderable's text when it
 * runs, and is skipped while no renderable exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class SetTextTask implements Runnable {
	final TmlInputElement element;
	final String text;

	SetTextTask(TmlInputElement element, String text) {
		this.element = element;
		this.text = text;
	}

	@Override
	public void run() {
		if (element.renderable != null) {
			((Input) element.renderable).setText(text);
		}
	}
}
