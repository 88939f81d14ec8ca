/*
 * Reads the password from the Password view, giving null before the view exists; setting "value"
 * (case-sensitive) clears the view's input.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Password;

public class PasswordElement extends TmlElement{
	public Object getPasswordValue(){
		if(renderable!=null){
			Object result =  ((Password)renderable).getValue();
			return result;
		}
		return null;
	}
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if(name.equals("value")){
			if(renderable!=null){
				((Password)renderable).clearInput();
			}
		}
	}
}
