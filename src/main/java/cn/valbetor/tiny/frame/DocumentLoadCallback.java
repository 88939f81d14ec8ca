/*
 * Turns a downloaded page into a live frame. On a response it decrypts the bytes if needed and
 * tokenizes them with HtmlLexer. TokenParser and DomBuilder then build a FrameDocument, which
 * becomes the context's current document. It waits briefly for head stylesheets, applies styles,
 * pre-lays out the root view and wraps it in a FrameView. Attaching to the screen is posted to the
 * handler as a DocumentLoadTask. A failed request or any exception here reports state 1 to the
 * state listener.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.JNICall;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.dom.impl.DomBuilder;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.dom.impl.LinkElement;
import cn.valbetor.tiny.frame.dom.impl.RootElement;
import cn.valbetor.tiny.frame.lexer.HtmlLexer;
import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.frame.parser.TokenParser;
import cn.valbetor.tiny.frame.ui.FrameView;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.ThreeDes;

import java.net.URL;
import java.util.List;

class DocumentLoadCallback implements RequestListener2 {
	final TinyFrameContext context;
	final URL url;
	/**
	 * Used as a stopwatch: it is reset before each phase, so each log line shows that phase's
	 * elapsed milliseconds. DocumentLoadTask also writes it.
	 */
	long startTime;
	
	DocumentLoadCallback(TinyFrameContext context,URL url){
		this.context = context;
		this.url = url;
		startTime = System.currentTimeMillis();
	}
	
	@Override
	public void onProgress(long progress, long total) {

	}

	@Override
	public void onSuccess(Object object) {
		
	}

	@Override
	public void onEvent(Object e, Object... args) {
		if(context.stateListener!=null)context.stateListener.onState(1);
	}

	@Override
	public void onResponse(byte[] bytes, String encoding) {
		TinyLog.i("TinyFrameContext", Thread.currentThread().getName()+"--TIME frame start:"+System.currentTimeMillis());
		TinyLog.i("TinyFrameContext", "TIME load data:"+(System.currentTimeMillis()-startTime)+" "+url);
		try{
			// The previous document gets refresh() before the new one replaces it in
			// context.curDocument.
			if(context.curDocument!=null){
				context.curDocument.refresh();
			}
			startTime = System.currentTimeMillis();
			String text = new String(bytes);
			if(TinyConfig.ResourceEncrypted){
				String key = JNICall.get3DES();
				text = new String(ThreeDes.decryptMode(key.getBytes(), bytes));
			}
			TinyLog.i("TinyFrameContext", "data:"+text);
			HtmlLexer lexer = new HtmlLexer(text);
			lexer.tokenize();
			TinyLog.i("TinyFrameContext", "TIME lexer:"+(System.currentTimeMillis()-startTime));
			startTime = System.currentTimeMillis();
			DomBuilder dombuilder = new DomBuilder(context);
			TokenParser parser = new TokenParser(lexer.getTokens(), dombuilder);
			parser.parse();
			TinyLog.i("TinyFrameContext", "TIME parser:"+(System.currentTimeMillis()-startTime));
			FrameDocument doc = (FrameDocument)dombuilder.getDocument();
			doc.setUri(url.toURI());
			context.curDocument = doc;

			startTime = System.currentTimeMillis();

			//Waiting the styles.
			startTime = System.currentTimeMillis();
			// count is shared by all head links, so the total wait is capped near 3000
			// one-millisecond sleeps, about three seconds. Once count passes 3000, each link that
			// is still unready costs only one more sleep. Every head element is cast to
			// LinkElement.
			int count = 0;
			for(Element2 e : (List<Element2>) doc.getHeadElements()){
				LinkElement element = (LinkElement) e;
				while(!element.hasStyleIndex()){
					try {
						Thread.sleep(1);
						if(++count > 3000){//最多等待三秒
							break;
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			TinyLog.i("TinyFrameContext", "TIME style ready:"+(System.currentTimeMillis()-startTime));

			// Styles are applied even if some sheets did not arrive within the wait.
			doc.applyStyles();
			TinyLog.i("TinyFrameContext", "TIME applay style:"+(System.currentTimeMillis()-startTime));

			startTime = System.currentTimeMillis();
			RootElement html = ((RootElement)doc.getHtmlElement());
			html.getView().preLayoutChildren();
			TinyLog.i("TinyFrameContext", "TIME prelayoutChildren:"+(System.currentTimeMillis()-startTime));

			// context.rootPanel points to the new view before the posted task attaches it to
			// rootView.
			FrameView view = new FrameView(context.context,(FrameElement) doc.getHtmlElement());
			context.rootPanel = view;

			context.getHandler().post(new DocumentLoadTask(this,view, doc));

		}catch(Exception e){
			e.printStackTrace();
			// onEvent reports state 1, the same signal used for a failed request.
			onEvent(e);
		}
	}
}
