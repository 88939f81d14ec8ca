package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;

import java.net.URI;
import java.net.URISyntaxException;

public class ScriptElement extends TmlElement {
	/**
	 * -1 means not loaded; TmlDocument.loadScripts waits until another state is set. An inline
	 * script (no src) counts as loaded.
	 */
	protected int loadState = -1;
	
	public void setLoadState(int state) {
		this.loadState = state;
	}
	
	public boolean isLoaded() {
		return loadState != -1 || getAttribute("src") == null;
	}

	/**
	 * The text of an inline script (no src) is the script.
	 */
	@Override
	public void appendChild(Node newNode) {
		super.appendChild(newNode);
		if (newNode instanceof TextNode && getAttribute("src") == null) {
			setNodeValue(((TextNode) newNode).getRawText());
		}
	}

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		// A "src" attribute starts loading the script through the context. An invalid URI is
		// printed and ends the load as failed, so the page does not wait for it.
		if(name.toLowerCase().equals("src")){
			((TmlDocument)ownerDocument).getContext();
			URI src;
			try {
				src = new URI(value);
				((TmlDocument)ownerDocument).getContext().loadScript(src,this);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				setLoadState(1);
			}
			
		}
	}
	
	
}
