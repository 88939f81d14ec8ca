package cn.valbetor.tiny.frame;

import android.widget.FrameLayout;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.ui.FrameView;
import cn.valbetor.tiny.log.TinyLog;

class DocumentLoadTask implements Runnable {
	final DocumentLoadCallback owner;
	final FrameView layout;
	final FrameDocument document;
	
	DocumentLoadTask(DocumentLoadCallback owner,FrameView layout, FrameDocument document){
		this.owner = owner;
		this.layout = layout;
		this.document = document;
	}
	@Override
	public void run() {

		owner.startTime = System.currentTimeMillis();
		// BoxView lays itself out with FrameLayout params, so the frame view sits in a FrameLayout.
		FrameLayout holder = new FrameLayout(layout.getContext());
		holder.addView(layout);
		owner.context.rootView.addView(holder, -1, -1);
		// The styles are applied now: the views' held setup tasks run after the document is attached.
		for (Object[] held : (java.util.List<Object[]>) document.heldTasks)
			owner.context.getHandler().postDelayed((Runnable) held[0], (Long) held[1]);
		layout.attachDocument(document,owner.context.rootView.getMeasuredWidth(),owner.context.rootView.getMeasuredHeight());
		TinyLog.i("TinyFrameContext", "TIME loadDocument:"+(System.currentTimeMillis()-owner.startTime));
		if(owner.context.stateListener!=null)owner.context.stateListener.onState(0);
		TinyLog.i("TinyFrameContext", Thread.currentThread().getName()+"--TIME frame end:"+System.currentTimeMillis());

		owner.startTime = System.currentTimeMillis();
		document.initScripts();
		TinyLog.i("TinyFrameContext", "TIME loadScripts:"+(System.currentTimeMillis()-owner.startTime));
	    	
	    }

}
