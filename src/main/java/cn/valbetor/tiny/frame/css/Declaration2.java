/*
 * One property of a rule: a name plus value words, which addValue appends in order and getValue
 * joins.
 */
package cn.valbetor.tiny.frame.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Declaration2 implements Serializable {

	final long serialVersionUID = -1807663520598210509L;

	private Rule2 rule;

	private String name;

	private List values;

	private String cachedValue;

	public Declaration2(Rule2 rule) {
		values = new ArrayList();
		this.rule = rule;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addValue(String value) {
		values.add(value);
	}

	/**
	 * Values are joined with single spaces, so ["1px", "solid", "red"] gives "1px solid red" and
	 * an empty list gives ""; the result is cached on the first call, so values added later do not
	 * appear.
	 */
	public String getValue(String name) {
		if (cachedValue != null) {
			return cachedValue;
		}
		StringBuilder buf = new StringBuilder();
		int i = 0;
		for (Iterator iter = values.iterator(); iter.hasNext();) {
			String val = (String) iter.next();
			i++;
			if (i == values.size()) {
				buf.append(val);
			} else {
				buf.append(val + " ");
			}
		}
		cachedValue = buf.toString();
		return cachedValue;
	}

}
