/*
 * A Runnable that applies a caret selection range to an element's Input renderable when it runs,
 * and does nothing if the element has no renderable yet.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Input;

class SelectionTask implements Runnable {
	final TmlInputElement element;
	final int start;
	final int end;

	SelectionTask(TmlInputElement element, int start, int end) {
		this.element = element;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		if (element.renderable != null) {
			((Input) element.renderable).setSelection(start, end);
		}
	}
}
