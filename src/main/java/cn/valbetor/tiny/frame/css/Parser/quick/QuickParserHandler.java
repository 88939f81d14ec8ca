/*
 * Builds a Stylesheet for QuickTokenizer, which reports a block's declarations before its
 * selector. onRuleStart creates the rule, the declarations fill it, and onSelector then sets the
 * selector and adds the rule to the sheet.
 */
package cn.valbetor.tiny.frame.css.Parser.quick;

import cn.valbetor.tiny.frame.css.Declaration2;
import cn.valbetor.tiny.frame.css.Rule2;
import cn.valbetor.tiny.frame.css.Selector;
import cn.valbetor.tiny.frame.css.Stylesheet;
import cn.valbetor.tiny.frame.css.Parser.ParserHandler;

public class QuickParserHandler implements ParserHandler {

	private Stylesheet stylesheet;

	private Rule2 rule;

	private Declaration2 declaration;

	private final String name = "QuickParserHandler";

	public QuickParserHandler() {
	}

	public Stylesheet getStylesheet() {
		return stylesheet;
	}

	/**
	 * The selector must be set before addRule, because the sheet reads its type to pick out class
	 * rules.
	 */
	public void onSelector(Selector selector) {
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
		rule = new Rule2();
	}

	public void onRuleEnd() {
	}

	public void onDeclarationEnd() {
		rule.addDeclaration(declaration);
	}
}
