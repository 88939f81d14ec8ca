/*
 * Selector for one element name, matched exactly against an element's name.
 */
package cn.valbetor.tiny.frame.css;

public class TagSelector extends Selector {
	
	public TagSelector(String value){
		this.value = value;
		type = Selector.TAG;
	}

}
