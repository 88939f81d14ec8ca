package cn.valbetor.tiny.css;

/**
 * Stores the tag name; selectorType 2.
 */
public class TagSelector extends Selector {

	public TagSelector(String value) {
		this.value = value;
		this.selectorType = 2;
	}

	public String toSelectorText() {
		return value;
	}
}
