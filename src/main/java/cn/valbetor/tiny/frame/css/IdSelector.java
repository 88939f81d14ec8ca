/*
 * Selector for one id, matched against an element's id attribute.
 */
package cn.valbetor.tiny.frame.css;

public class IdSelector extends Selector {
	
	public IdSelector(String value){
		this.value = value;
		type = Selector.ID;
	}

}
