/*
 * Holds a stylesheet's rules in insertion order; rules whose selector is a ClassSelector are also
 * kept in typedRules, the subset returned by getTypedRules.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StyleSheet implements Serializable{
	private List rules;
	private List typedRules;
	final long serialVersionUID = -1807663520598210509L;
	
	public StyleSheet() {		
		rules = new ArrayList();
		typedRules = new ArrayList();
	}

	public List getTypedRules() {
		return typedRules;
	}
	
	public void addRule(Rule rule) {
		rules.add(rule);
		if(rule.getSelector() instanceof ClassSelector){
			typedRules.add(rule);
		}
	}

	public List getRules() {
		return rules;
	}
}
