/*
 * One CSS rule: a single selector and its declarations in insertion order, printed back as CSS
 * text.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Rule implements Serializable{
	private Rule parentRule;
	private StyleSheet styleSheet;
	private List declarations;
	private Selector selector;
	final long serialVersionUID = -1807663520598210509L;
	
	public Rule() {
		declarations = new ArrayList();
	}
	
	public void addDeclaration(Declaration declaration) {
		declarations.add(declaration);
	}
	
	/**
	 * Replaces any earlier selector, so a rule keeps only one; toCSS needs it set.
	 */
	public void addSelector(Selector selector) {
		this.selector = selector;
	}
	
	public List getDeclarations() {
		
		return declarations;
	}

	public Selector getSelector() {
		return selector;
	}
	
	/**
	 * Emits the selector text, then each declaration's toCSS output inside braces, with nothing
	 * between declarations.
	 */
	public String toCSS(){
		StringBuilder ruleSb = new StringBuilder();
		ruleSb.append(selector.toSelectorText());
		ruleSb.append("{");
		for(Object o : declarations){
			Declaration declaration = (Declaration)o;
			ruleSb.append(declaration.toCSS());
		}
		ruleSb.append("}");
		
		return ruleSb.toString();
	}
	
	/**
	 * Same as toCSS but prefixed with the numeric selectorType and a space, so type 2 gives 2
	 * followed by the selector text.
	 */
	public String toCSSWithType(){
		StringBuilder ruleSb = new StringBuilder();
		ruleSb.append(selector.selectorType + " " + selector.toSelectorText());
		ruleSb.append("{");
		for(Object o : declarations){
			Declaration declaration = (Declaration)o;
			ruleSb.append(declaration.toCSS());
		}
		ruleSb.append("}");
		
		return ruleSb.toString();
	}
	
}
