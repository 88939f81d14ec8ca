/*
 * A Runnable that applies an element's disable attribute to its Input renderable when it runs, and
 * is skipped if no renderable exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.ui.Input;

class SetDisabledTask implements Runnable {
	final TmlInputElement element;
	final String value;

	SetDisabledTask(TmlInputElement element, String value) {
		this.element = element;
		this.value = value;
	}

	@Override
	public void run() {
		// The input is editable only when the value is exactly "false"; "true", "FALSE" or any
		// other text makes it read-only.
		if (element.renderable != null) {
			((Input) element.renderable).setEditable(value.equals("false"));
			TinyLog.i("zp", ""+!Boolean.parseBoolean(value));
		}
	}
}
