/*
 * Pairs two selectors for a child combinator; TokenParser sets its type to CHILD afterwards.
 */
package cn.valbetor.tiny.frame.css;

public class ChildSelector extends CompoundSelector {

	private Selector first;
	
	private Selector second;

	public ChildSelector(Selector first, Selector second) {
		this.first = first;
		this.second = second;
		addChild(first);
		addChild(second);
	}

}
