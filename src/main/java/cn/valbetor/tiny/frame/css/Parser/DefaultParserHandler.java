/*
 * Builds a Stylesheet from parser callbacks, where onStylesheetStart creates the sheet and each
 * selector opens a new rule that is added at once. Each property name, its values and the
 * declaration end then fill one declaration for the current rule. It suits TokenParser, which
 * reports the selector before the declarations.
 */
package cn.valbetor.tiny.frame.css.Parser;

import cn.valbetor.tiny.frame.css.Declaration2;
import cn.valbetor.tiny.frame.css.Rule2;
import cn.valbetor.tiny.frame.css.Selector;
import cn.valbetor.tiny.frame.css.Stylesheet;

public class DefaultParserHandler implements ParserHandler {

	private Stylesheet stylesheet;

	private Rule2 rule;

	private Declaration2 declaration;

	private final String name = "DefaultParserHandler";

	public DefaultParserHandler() {
	}

	public Stylesheet getStylesheet() {
		return stylesheet;
	}

	public void onSelector(Selector selector) {
		rule = new Rule2();
		rule.setSelector(selector);
		stylesheet.addRule(rule);
	}

	public void onComment(String comment) {
	}

	public void onStylesheetStart() {
		stylesheet = new Stylesheet();
	}

	public void onPropertyName(String name) {
		declaration = new Declaration2(rule);
		declaration.setName(name);
	}

	public void onStylesheetEnd() {
	}

	public void onPropertyValue(String value) {
		declaration.addValue(value);
	}

	public void onRuleStart() {
	}

	public void onRuleEnd() {
	}

	/**
	 * A declaration joins the rule only here, so one that never gets a declaration end is dropped.
	 */
	public void onDeclarationEnd() {
		rule.addDeclaration(declaration);
	}
}
