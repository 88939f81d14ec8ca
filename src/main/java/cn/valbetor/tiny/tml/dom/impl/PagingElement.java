/*
 * Keeps a paging element's "currentpage" attribute and its Paging view in step. Both entry points
 * store the attribute first. Then, only when a view exists and the page differs from the view's
 * currentPage, they update that field, fire onpaged and scroll, and setAttribute always animates.
 * A "slideable" attribute reaches the view only once it is built.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.Paging;

public class PagingElement extends TmlElement {

	public void setCurrentPage(String num, boolean animate){
		super.setAttribute("currentpage", num);
		Paging paging=(Paging)renderable;
		// A non-integer num throws NumberFormatException after the attribute has already been
		// stored.
		Integer current=Integer.valueOf(num);
		if(paging!=null&&current.intValue()!=paging.currentPage)
		{
			paging.currentPage=current;
			onpaged(current);
			((TmlDocument)ownerDocument).getContext();
		
			if(renderable!=null)
				paging.scrollToPage(current, animate);
	
		}
	}
	
	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
			
		if(name.toLowerCase().equals("currentpage"))
		{
			
			
			Paging paging=(Paging)renderable;
			Integer current=Integer.valueOf(value);
			if(paging!=null&&current.intValue()!=paging.currentPage)
			{
				paging.currentPage=current;
				onpaged(current);
				((TmlDocument)ownerDocument).getContext();
			
				if(renderable!=null)
					paging.scrollToPage(current, true);
		
			}
		}
		if("slideable".equals(name))
		{
			if(renderable!=null)
			{
				// Boolean.valueOf gives true only for "true" in any case, so any other value turns
				// sliding off.
				boolean slideable=Boolean.valueOf(value);
				((Paging)renderable).setSlideable(slideable);
			}
		}
	}

}
