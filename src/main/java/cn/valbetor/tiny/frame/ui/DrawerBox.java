package cn.valbetor.tiny.frame.ui;

import android.content.Context;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;

public class DrawerBox extends BoxView {

	/**
	 * Setup is posted to the handler, which exists only when frameElement is non-null.
	 */
	public DrawerBox(Context context, FrameElement frameElement){
		super(context,frameElement);
		handler.post(new DrawerLoadTask(this,frameElement,context));
		
	}



	
}
