/*
 * Callbacks a parser fires while walking a stylesheet, so a handler can build rules, selectors and
 * declarations as each is reached.
 */
package cn.valbetor.tiny.frame.css.Parser;

import cn.valbetor.tiny.frame.css.Selector;

public interface ParserHandler {

	void onSelector(Selector selector);
	
	void onComment(String comment);

	void onStylesheetStart();

	void onPropertyName(String name);

	void onStylesheetEnd();
	
	void onPropertyValue(String value);
	
	void onRuleStart();
	
	void onRuleEnd();
	
	void onDeclarationEnd();
	
}
