/*
 * An input element that mirrors selected attributes onto its renderable. Each change is handed to
 * the owner TmlDocument context's handler as a task, and the renderable is updated only when that
 * task runs. The owner document must be a TmlDocument.
 */
package cn.valbetor.tiny.tml.dom.impl;

public class TmlInputElement extends TmlElement{
	
	/**
	 * 设置光标位置
	 * @param start
	 * @param end
	 */
	public void setSelection(int start ,int end){
		((TmlDocument)ownerDocument).getContext().getHandler().post(new SelectionTask(this, start, end));
	}
	
	@Override
	public void setAttribute(String key, String value) {
		// The superclass is called first, then one matching task is posted. Keys match
		// case-insensitively, so MaxLength and maxlength behave the same. The key for disabling is
		// "disable".
		super.setAttribute(key, value);
		if(key.toLowerCase().equals("value")){
			((TmlDocument)ownerDocument).getContext().getHandler().post(new SetTextTask(this, value));
		}
		if(key.toLowerCase().equals("maxlength")){
			((TmlDocument)ownerDocument).getContext().getHandler().post(new SetMaxLengthTask(this, value));
		}
		if(key.toLowerCase().equals("type")){
			((TmlDocument)ownerDocument).getContext().getHandler().post(new SetTypeTask(this, value));
		}
		if(key.toLowerCase().equals("disable")){
			((TmlDocument)ownerDocument).getContext().getHandler().post(new SetDisabledTask(this, value));
		}
	}
}
