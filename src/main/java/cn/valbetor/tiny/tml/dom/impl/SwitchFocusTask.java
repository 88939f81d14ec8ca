/*
 * Maps a switch value to its view on the handler: "1" focuses the Switch and anything else blurs
 * it, then notifyStateChanged is called. It is skipped before the view exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Switch;

class SwitchFocusTask implements Runnable {

	final SwitchElement switchElement;
	final String value;

	SwitchFocusTask(SwitchElement switchElement, String value) {
		this.switchElement = switchElement;
		this.value = value;
	}

	@Override
	public void run() {
		if (switchElement.renderable != null) {
			Switch sw = (Switch) switchElement.renderable;
			if (value.equals("1")) {
				sw.focus();
			} else {
				sw.blur();
			}
			sw.notifyStateChanged();
		}

	}
}
