/*
 * Single selector and base of the compound kinds; the public type field, one of the constants
 * below, decides how matches tests an element.
 */
package cn.valbetor.tiny.frame.css;

import cn.valbetor.tiny.frame.dom.Element2;

import java.io.Serializable;

public class Selector implements Serializable {

	final long serialVersionUID = -1807663520598210509L;

	public static final int ID = 0;
	public static final int CLASS = 1;
	public static final int TAG = 2;
	public static final int ADJACENT = 3;
	public static final int DESCENDANT = 4;
	public static final int CHILD = 5;
	public static final int GROUP = 6;

	protected String value;
	/**
	 * DescendantSelector sets this on its right-hand part.
	 */
	protected Selector parent;

	public int type;

	public Selector() {

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Compares against getValue rather than the field, so a subclass such as QuickSelector can
	 * strip its marker first; DESCENDANT, ADJACENT, GROUP and CHILD types always return false
	 * here.
	 */
	public boolean matches(Element2 element) {
		boolean matchs = false;
		switch (type) {
		case ID:
			if (element.getAttribute("id") != null && element.getAttribute("id").equals(getValue())) {
				matchs = true;
			}
			break;
		case CLASS:
			String cs = element.getAttribute("class");
			if (cs != null) {
				// Splits on single spaces only, so class "a  b" yields "a", "" and "b" and still
				// matches "b".
				if (cs.contains(" ")) {
					String[] styles = cs.split(" ");
					for (int i = 0; i < styles.length; i++) {
						if (styles[i].equals(getValue())) {
							matchs = true;
							break;
						}
					}
				} else {
					if (cs.equals(getValue())) {
						matchs = true;
					}
				}
			}
			break;
		case TAG:
			if (element.getElementName() != null && element.getElementName().equals(getValue())) {
				matchs = true;
			}
			break;
		case DESCENDANT:

			break;
		case ADJACENT:

			break;
		case GROUP:

			break;
		}
		return matchs;
	}

	public Selector getParent() {
		return parent;
	}

}
