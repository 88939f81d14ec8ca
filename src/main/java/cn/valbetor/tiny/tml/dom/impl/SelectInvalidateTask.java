/*
 * Handler task that calls invalidate on the select's Select view, if it is built, after its value
 * changes.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Select;

class SelectInvalidateTask implements Runnable{
	
	final SelectElement select;
	SelectInvalidateTask(SelectElement select){
		this.select = select;
	}
	@Override
	public void run() {
		Select s = (Select)select.renderable;
		if(s != null){
			s.invalidate();
		}
	}
	
}
