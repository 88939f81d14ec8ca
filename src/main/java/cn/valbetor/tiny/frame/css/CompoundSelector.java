/*
 * Base for selectors built from other selectors; subclasses append their parts to children in
 * order.
 */
package cn.valbetor.tiny.frame.css;

import java.util.ArrayList;
import java.util.List;

public class CompoundSelector extends Selector{
	
	protected List children = new ArrayList();
	
	public CompoundSelector(){
		
	}
	
	public void addChild(Selector selector){
		children.add(selector);
	}

}
