package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.Parser.DefaultParserHandler;
import cn.valbetor.tiny.css.Parser.RuleParser;
import cn.valbetor.tiny.css.lexer.CssLexer;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.turbo.Turbo;

import java.net.URI;
import java.net.URISyntaxException;

public class StyleElement extends TmlElement {
	//-1:刚创建; an inline style (no href) counts as loaded
	protected int loadState = -1;
	
	public void setLoadState(int state) {
		this.loadState = state;
	}
	
	public boolean isLoaded() {
		return loadState != -1 || getAttribute("href") == null;
	}

	/**
	 * Pages whose base file is a key in Turbo.turboMap take their sheets from there, so neither an
	 * href nor style text is loaded. If the lookup throws, the error is ignored and handling goes on.
	 */
	private boolean inTurbo() {
		try {
			return Turbo.turboMap.containsKey(getOwnerDocument().getBaseURI().toURL().getFile());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The text of an inline style (no href) is parsed as a style sheet of the owner document.
	 */
	@Override
	public void appendChild(Node newNode) {
		super.appendChild(newNode);
		if (inTurbo())
			return;
		if (newNode instanceof TextNode && getAttribute("href") == null) {
			try {
				CssLexer lexer = new CssLexer(((TextNode) newNode).getRawText());
				lexer.tokenize();
				DefaultParserHandler handler = new DefaultParserHandler();
				new RuleParser(lexer.getTokens(), handler).parse();
				((TmlDocument) ownerDocument).addStyleSheet(handler.getStyleSheet());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		if (inTurbo())
			return;
		// href loads the sheet through the context. An invalid URI is printed and ends the load as
		// failed.
		if(name.toLowerCase().equals("href")){
			TinyContext context=((TmlDocument)ownerDocument).getContext();
			URI src;
			try {
				src = new URI(value);
				context.loadStyleSheet(src,this);
			} catch (URISyntaxException e) {
				
				e.printStackTrace();
				setLoadState(1);
			}
			
		}
	}
	
	
}
