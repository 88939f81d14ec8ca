/*
 * One selector with its declarations in order of addition; getDeclarations returns the live list,
 * so changes through it alter the rule.
 */
package cn.valbetor.tiny.frame.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Rule2 implements Serializable {

	final long serialVersionUID = -1807663520598210509L;

	private Selector selector;

	private List declarations;

	public Rule2() {
		declarations = new ArrayList();
	}

	public Selector getSelector() {
		return selector;
	}

	public void addDeclaration(Declaration2 dec) {
		declarations.add(dec);
	}

	public void setSelector(Selector sel) {
		this.selector = sel;
	}

	public List getDeclarations() {
		return declarations;
	}

}
