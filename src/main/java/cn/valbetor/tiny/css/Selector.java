/*
 * Base CSS selector that tests an element by selectorType: 0 compares the id attribute, 1 the
 * class attribute and 2 the tag name, each against value. Any other type never matches.
 */
package cn.valbetor.tiny.css;

import cn.valbetor.tiny.tml.dom.Element;

import java.io.Serializable;

public class Selector implements Serializable{

	
	final long serialVersionUID = -1807663520598210509L;
	
	public int selectorType;

	protected String value;//css规则的值
	protected Selector combinator;//链接后代
	
	public Selector() {
		
	}
	
	public String toSelectorText() {
		return "";
	}
	
	
	public boolean matches(Element e){
		boolean matched = false;
		switch (selectorType) {
		case 0:
			if(e.getAttribute("id") != null && e.getAttribute("id").equals(getValue())){
				matched = true;
			}
			break;
		case 1:
			String classValue = e.getAttribute("class");
			if(classValue != null){
				// A class attribute containing spaces is split on single spaces, so class a b
				// matches value b; an attribute without spaces must equal value as a whole.
				if(classValue.contains(" ")){
					String[] values = classValue.split(" ");
					for(int i=0;i<values.length;i++){
						if(values[i].equals(getValue())){
							matched = true;
							break;
						}
					}
				}else if(classValue.equals(getValue())){
					matched = true;
				}
			}
			break;
		case 2:
			if(e.getTagName() != null && e.getTagName().equals(getValue())){
				matched = true;
			}
			break;

		}
		return matched ;
	}

	public String getValue() {
		return value;
	}

	public Selector getCombinator() {
		return combinator;
	}

}
