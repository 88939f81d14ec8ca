/*
 * Sets the text of an element's TextArea renderable. If the renderable does not exist when the
 * task runs, the task does nothing.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.TextArea;

/**
 * textarea元素的文本更新任务
 * TextAreaUpdater
 */
class TextAreaUpdater implements Runnable{
	final TextAreaElement owner;
	final String text;
	TextAreaUpdater(TextAreaElement owner, String text){
		this.owner = owner;
		this.text = text;
	}
	public void run() {
		if (this.owner.renderable != null){
			((TextArea)owner.renderable).setText(text);
		}
	}	
}
