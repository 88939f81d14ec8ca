/*
 * Pairs two selectors for an adjacent combinator, sets its own type to ADJACENT, and records both
 * parts as children, left part first.
 */
package cn.valbetor.tiny.frame.css;

public class AdjacentSelector extends CompoundSelector {
	
	private Selector first;
	
	private Selector second;

	public AdjacentSelector(Selector first, Selector second) {
		this.first = first;
		this.second = second;
		this.type = Selector.ADJACENT;
		addChild(first);
		addChild(second);
	}

	public Selector getFirst() {
		return first;
	}

	public Selector getSecond() {
		return second;
	}
	
	
	
}
