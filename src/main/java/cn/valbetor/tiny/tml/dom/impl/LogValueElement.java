/*
 * Element that logs each value attribute at info level after storing it; the name match is
 * case-sensitive.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.log.TinyLog;

public class LogValueElement extends TmlElement{
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (name.equals("value")){
			TinyLog.i("zp", "log  " + value);
		}
    }
}
