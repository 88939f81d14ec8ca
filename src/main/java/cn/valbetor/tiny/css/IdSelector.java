package cn.valbetor.tiny.css;

/**
 * Stores the name without its leading '#' or '.'; selectorType 0.
 */
public class IdSelector extends Selector {

	public IdSelector(String value) {
		this.value = value;
		this.selectorType = 0;
	}

	public String toSelectorText() {
		return "#" + value;
	}
}
