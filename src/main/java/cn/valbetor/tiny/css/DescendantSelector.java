/*
 * Descendant combinator built as a right-nested chain: a b c is stored as left a and right (b c),
 * and collectSelectors flattens it into a, b, c.
 */
package cn.valbetor.tiny.css;

import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;

import java.util.ArrayList;
import java.util.List;

public class DescendantSelector extends SelectorContainer{

	private Selector left; 
	private Selector right;

	public DescendantSelector(Selector left, Selector right) {
		this.left = left;
		this.right = right;
		this.right.combinator = this;
		addSelector(left);
		addSelector(right);
	}
	
	public String toSelectorText() {
		return left.toSelectorText() + " " +  right.toSelectorText();
	}
	
	public void collectSelectors(List ids){
		if(right instanceof DescendantSelector){
			ids.add(left);
			((DescendantSelector)right).collectSelectors(ids);
		}else{
			ids.add(left);
			ids.add(right);
		}
	}
	
	/**
	 * Skips the last flattened selector and, starting from e's parent, walks up to find an
	 * ancestor for each earlier selector in turn. n is not reset, so each match must sit above the
	 * previous one. A miss leaves n at null or the Document, so every later step and the result
	 * are false.
	 */
	public boolean matches(Element e){
		
		List ids = new ArrayList();
		this.collectSelectors(ids);
		Node n = e.getParentNode();
		boolean matched = false;
		for(int i=ids.size()-2;i>=0;i--){
			matched = false;
			while(n != null && !(n instanceof Document)){
				if(((Selector)ids.get(i)).matches((Element)n)){
					matched = true;
					n = n.getParentNode();
					break;
				}else{
					matched = false;
					n = n.getParentNode();
				}
			}
		}
		return matched;
		
	}
	
	public Selector getLeft() {
		return left;
	}
	
	public Selector getSubject(){
		if(right instanceof DescendantSelector){
			return ((DescendantSelector)right).getSubject();
		}else{
			return right;
		}
	}
}
