/*
 * Completes a stylesheet load for a link element. The response is optionally decrypted, tokenized
 * by CssLexer and parsed by TokenParser with a DefaultParserHandler into a Stylesheet. The sheet
 * is added to the element's FrameDocument and the link's style index is set to 0, or to 1 on
 * failure. DocumentLoadCallback polls this index before applying styles. onSuccess accepts an
 * already parsed Stylesheet directly.
 */
package cn.valbetor.tiny.frame;

import cn.valbetor.tiny.JNICall;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.css.Parser.TokenParser;
import cn.valbetor.tiny.frame.css.Parser.DefaultParserHandler;
import cn.valbetor.tiny.frame.css.Stylesheet;
import cn.valbetor.tiny.frame.css.lexer.CssLexer;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.LinkElement;
import cn.valbetor.tiny.frame.net.NetRequest;
import cn.valbetor.tiny.frame.net.RequestListener2;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.ThreeDes;

class StyleSheetCallback implements RequestListener2 {
	final StyleSheetLoadThread parent;
	final NetRequest request;
	/**
	 * First times the download from construction, then is reset to time lexing and parsing.
	 */
	long startTime;
	
	StyleSheetCallback(StyleSheetLoadThread parent, NetRequest request){
		this.parent = parent;
		this.request = request;
		startTime = System.currentTimeMillis();
	}
	
	@Override
	public void onProgress(long progress, long total) {

	}

	@Override
	public void onSuccess(Object object) {
		((FrameDocument)parent.node.getDocument()).addStyleSheet((Stylesheet)object);
		((LinkElement)parent.node).setStyleIndex(0);
	}

	@Override
	public void onEvent(Object e, Object... args) {
		((LinkElement)parent.node).setStyleIndex(1);
	}

	@Override
	public void onResponse(byte[] bytes, String encoding) {
		TinyLog.i("TinyFrameContext", "TIME load style:"+(System.currentTimeMillis()-startTime)+" "+request.resolveUri());
		try{
			startTime = System.currentTimeMillis();
			String text = new String(bytes);
			if(TinyConfig.ResourceEncrypted){
				String key = JNICall.get3DES();
				text = new String(ThreeDes.decryptMode(key.getBytes(), bytes));
			}
			CssLexer lexer = new CssLexer(text);
			lexer.tokenize();
			TinyLog.i("TinyFrameContext", "TIME lexer style:"+(System.currentTimeMillis()-startTime));
			startTime = System.currentTimeMillis();
			DefaultParserHandler parserhandler = new DefaultParserHandler();
			TokenParser parser = new TokenParser(lexer.getTokens(), parserhandler);
			parser.parse();
			TinyLog.i("TinyFrameContext", "TIME parser style:"+(System.currentTimeMillis()-startTime));

			Stylesheet sheet = parserhandler.getStylesheet();

			((FrameDocument)parent.node.getDocument()).addStyleSheet(sheet);
			((LinkElement)parent.node).setStyleIndex(0);
			// With useAttachment, which StyleSheetLoadThread sets, the parsed sheet is handed to
			// the net client together with the request via setAttachment.
			if (request.useAttachment) {
				parent.context.netClient.setAttachment(request,sheet);
			}
		}catch(Exception e){
			e.printStackTrace();
			((LinkElement)parent.node).setStyleIndex(1);
		}
	}
}
