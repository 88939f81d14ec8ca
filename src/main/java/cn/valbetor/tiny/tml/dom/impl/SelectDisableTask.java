/*
 * Applies a select's "disable" attribute on the context handler. Exactly "true" makes the view
 * neither clickable nor focusable, and any other value restores both; nothing happens before the
 * view exists.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Select;

class SelectDisableTask implements Runnable{
	
	final SelectElement select;
	final String disableValue;
	SelectDisableTask(SelectElement select, String disableValue){
		this.select = select;
		this.disableValue = disableValue;
	}
	@Override
	public void run() {
		if(select.renderable != null){
			Select s = (Select)select.renderable;
			if(disableValue.equals("true")){
				s.setClickable(false);
				s.setFocusable(false);
			}else{
				s.setClickable(true);
				s.setFocusable(true);
			}
		}
		
	}
}
