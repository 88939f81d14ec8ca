package cn.valbetor.tiny.css;

/**
 * Stores the name without its leading '#' or '.'; selectorType 1.
 */
public class ClassSelector extends Selector {

	public ClassSelector(String value) {
		this.value = value;
		this.selectorType = 1;
	}

	public String toSelectorText() {
		return "." + value;
	}
}
