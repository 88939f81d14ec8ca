package cn.valbetor.tiny;

import cn.valbetor.tiny.net.Request;
import cn.valbetor.tiny.tml.dom.Element;

/**
 * Sees each navigation request before it is sent; returning true takes it over, and nothing is sent.
 */
public interface RequestInterceptor {
	public boolean onNavigate(Element element, Request request);
}
