package cn.valbetor.tiny.frame.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all rules in order, with class rules also collected in a separate list.
 */
public class Stylesheet implements Serializable {

	final long serialVersionUID = -1807663520598210509L;

	private List rules;
	
	private List classRules;
	
	public Stylesheet(){
		rules = new ArrayList();
		classRules = new ArrayList();
	}
	
	public List getClassRules() {
		return classRules;
	}
	
	public void addRule(Rule2 rule){
		rules.add(rule);
		// The type field is checked, so a QuickSelector of type CLASS counts as a ClassSelector
		// does. The selector must already be set before the rule is added.
		if(rule.getSelector().type == Selector.CLASS){
			classRules.add(rule);
		}
	}
	
	public List getRules(){
		return rules;
	}
	
}
