/*
 * Joins a parent and a child selector, registers both in the container, and prints them as
 * "parent>child".
 */
package cn.valbetor.tiny.css;

/**
 * a > b. RuleParser sets selectorType 5 after building.
 */
public class ChildSelector extends SelectorContainer {

	private Selector parent;
	private Selector child;

	public ChildSelector(Selector parent, Selector child) {
		this.parent = parent;
		this.child = child;
		addSelector(parent);
		addSelector(child);
	}

	public String toSelectorText() {
		return parent.toSelectorText() + ">" + child.toSelectorText();
	}
}
