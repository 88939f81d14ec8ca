/*
 * Exposes execute to page JavaScript and posts each script as a WebAppScriptTask to the element
 * context's handler instead of running it on the calling thread.
 */
package cn.valbetor.tiny.ui;

import android.webkit.JavascriptInterface;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

public class WebAppInterface {
	TmlElement element;
	
	WebAppInterface(TmlElement ele){
		this.element = ele;
	}
	

    @JavascriptInterface
    public void execute(String script) {
    	element.getContext().getHandler().post(new WebAppScriptTask(this,script));
    }
}
