/*
 * Receives a stylesheet either as a cached StyleSheet object or as raw bytes, adds it to the
 * owning document and sets the style element's load state to 0; failures set it to 1. The byte
 * path optionally decrypts, lexes with CssLexer and parses with RuleParser into a StyleSheet. When
 * the request asks for serialization, it stores the parsed sheet in the net client's cache so
 * later loads can skip parsing. startTime is reset before each phase so each log line times one
 * step.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.css.Parser.DefaultParserHandler;
import cn.valbetor.tiny.css.Parser.RuleParser;
import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.css.lexer.CssLexer;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.net.RequestListener;
import cn.valbetor.tiny.tml.dom.impl.StyleElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.util.ThreeDes;

class StyleSheetListener implements RequestListener{
	final StyleSheetLoader loader;
	final Request request;
	long startTime;
	
	StyleSheetListener(StyleSheetLoader loader, Request request){
		this.loader = loader;
		this.request = request;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Cache path: data is the StyleSheet stored earlier by saveSerializeCache, so no lexing or
	 * parsing is needed.
	 */
	public void onData(Object data) {
		StyleSheet cachedStyleSheet =  (StyleSheet)data;
		TinyLog.i("TinyContext", "TIME load style from cache:" + (System.currentTimeMillis() - startTime) + " " + request.getURI() + " " + cachedStyleSheet.getRules().size());
		((TmlDocument)loader.element.getOwnerDocument()).addStyleSheet(cachedStyleSheet);		
		((StyleElement)loader.element).setLoadState(0);
	}

	public void onData(byte[] data, String contentEncoding) {
		TinyLog.i("TinyContext", "TIME load style:" + (System.currentTimeMillis() - startTime) + " " + request.getURI());
		try{
			startTime = System.currentTimeMillis();
			// Decoded with the default charset; when resources are encrypted this string is
			// replaced by the text of the decrypted bytes.
			String returnContent = new String(data);
			if(TinyConfig.ResourceEncrypted){
				String key = JNICall.get3DES();
				byte [] dds = ThreeDes.decryptMode(key.getBytes(),data);
				returnContent = new String(dds);
			}
			
			CssLexer lexer = new CssLexer(returnContent);
			lexer.tokenize();
			TinyLog.i("TinyContext", "TIME lexer style:" + (System.currentTimeMillis() - startTime));			
			startTime = System.currentTimeMillis();
			DefaultParserHandler handler = new DefaultParserHandler();
			RuleParser parser = new RuleParser(lexer.getTokens(),handler);
			parser.parse();
			TinyLog.i("TinyContext", "TIME parser style:" + (System.currentTimeMillis() - startTime));
			StyleSheet styleSheet = handler.getStyleSheet();
			((TmlDocument)loader.element.getOwnerDocument()).addStyleSheet(styleSheet);
			((StyleElement)loader.element).setLoadState(0);
			if(request.serialize){
				TinyContext context = loader.context;				
				context.netClient.saveSerializeCache(request, styleSheet);
			}
		}catch(Exception e){
			e.printStackTrace();
			((StyleElement)loader.element).setLoadState(1);
		}
	}

	public void onError(Object errorData, Object... others) {
		TinyLog.w("TinyContext", "load style failed:" +  request.getURI());
		((StyleElement)loader.element).setLoadState(1);
	}
	
	public void onProgress(long endPos) {
		
	}
	
	public void onTransferred(long doneSize, long totalSize) {
		
	}

}
