package cn.valbetor.tiny.frame.ui;

import android.content.Context;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

public class DrawerBox extends BoxView {

	/**
	 * Setup is posted to the handler once the document is shown and its styles are applied.
	 */
	public DrawerBox(Context context, FrameElement frameElement){
		super(context,frameElement);
		((FrameDocument) frameElement.getDocument()).postWhenShown(new DrawerLoadTask(this,frameElement,context), 0);
		
	}



	
}
