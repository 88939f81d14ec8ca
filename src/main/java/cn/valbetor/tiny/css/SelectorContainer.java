/*
 * Selector that holds child selectors in insertion order for composite subclasses to use.
 */
package cn.valbetor.tiny.css;

import java.util.ArrayList;
import java.util.List;

public class SelectorContainer extends Selector {

	
	
	protected List<Selector> selectors;

	public SelectorContainer() {
		selectors = new ArrayList<Selector>();
	}
	
	public void addSelector(Selector selector) {
		selectors.add(selector);
	}

	
	
}
