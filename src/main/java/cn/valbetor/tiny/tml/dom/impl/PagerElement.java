package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.ui.Pager;

public class PagerElement extends TmlElement {

	/**
	 * 构造函数
	 */
	public PagerElement() {
		if(cssProperties == null){
			cssProperties = new CSSProperties();
			cssProperties.setPropertyValue("width" ,"100%");
		}
	}
	
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		// "currentpage" matches in any case. A value that is not an integer is ignored. onpaged
		// fires even before the view exists; the Pager view is moved only once it is built.
		if(name.toLowerCase().equals("currentpage"))
		{
			try {
				onpaged(Integer.valueOf(value));
				((TmlDocument)ownerDocument).getContext();
				if(renderable != null){
					Pager paging=(Pager)renderable;
					paging.setPage(Integer.valueOf(value));
				}
			} catch (NumberFormatException ignored) {
				// Keep the current page when the attribute is not a number.
			}
		}
	}

}
