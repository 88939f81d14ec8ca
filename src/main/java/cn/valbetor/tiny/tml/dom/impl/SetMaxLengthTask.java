/*
 * A Runnable that applies a maxlength attribute to an element's Input renderable when it runs.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class SetMaxLengthTask implements Runnable {
	final TmlInputElement element;
	final String value;

	SetMaxLengthTask(TmlInputElement element, String value) {
		this.element = element;
		this.value = value;
	}

	@Override
	public void run() {
		// Integer.valueOf throws NumberFormatException on the thread running this task when the
		// value is not a decimal integer.
		if (element.renderable != null) {
			((Input) element.renderable).setMaxLength(Integer.valueOf(value));
		}
	}
}
