/*
 * Selector for one class name, matched against an element's class attribute.
 */
package cn.valbetor.tiny.frame.css;

public class ClassSelector extends Selector {
	
	public ClassSelector(String value){
		this.value = value;
		type = Selector.CLASS;
	}

}
