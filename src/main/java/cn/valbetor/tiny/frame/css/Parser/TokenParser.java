/*
 * Turns a token list into handler callbacks between onStylesheetStart and onStylesheetEnd.
 * Selector names and combinators are stacked as they arrive. At the start of each rule block the
 * combinators are applied to build one selector tree, which is reported with onSelector. Property
 * names, values, declaration ends, rule ends and comments pass straight through.
 */
package cn.valbetor.tiny.frame.css.Parser;

import cn.valbetor.tiny.frame.css.AdjacentSelector;
import cn.valbetor.tiny.frame.css.ChildSelector;
import cn.valbetor.tiny.frame.css.ClassSelector;
import cn.valbetor.tiny.frame.css.DescendantSelector;
import cn.valbetor.tiny.frame.css.GroupSelector;
import cn.valbetor.tiny.frame.css.IdSelector;
import cn.valbetor.tiny.frame.css.Selector;
import cn.valbetor.tiny.frame.css.TagSelector;
import cn.valbetor.tiny.frame.css.lexer.Token;

import java.util.List;
import java.util.Stack;

public class TokenParser {

	private List tokens;

	private ParserHandler handler;

	private int position = 0;

	public TokenParser(List tokens, ParserHandler handler) {
		this.tokens = tokens;
		this.handler = handler;
	}

	/**
	 * Returns null once every token is read; position only moves forward, so each token is seen
	 * once.
	 */
	private Token nextToken() {
		if (position >= tokens.size()) {
			return null;
		}
		return (Token) tokens.get(position++);
	}

	public void parse() {
		handler.onStylesheetStart();
		// Each combinator pops two selectors and pushes one, and each comma pops one, so n names
		// joined by n-1 operators leave exactly one selector to report; a shortfall makes
		// Stack.pop throw EmptyStackException.
		Stack selectorStack = new Stack();
		Stack operatorStack = new Stack();
		while (true) {
			Token token = nextToken();
			if (token == null) {
				break;
			}
			// 100: group, 101: descendant, 102: child, 104: adjacent
			if (token.type == 100 || token.type == 101 || token.type == 102 || token.type == 104) {
				operatorStack.push(token);
			} else if (token.type == 7) { // selector name
				if (token.text.startsWith(".")) {
					selectorStack.push(new ClassSelector(token.text.substring(1)));
				} else if (token.text.startsWith("#")) {
					selectorStack.push(new IdSelector(token.text.substring(1)));
				} else {
					selectorStack.push(new TagSelector(token.text));
				}
			} else if (token.type == 5) { // start of a rule block
				GroupSelector gSelector = null;
				// Operators pop newest first, so combinators nest to the right: for "a b c" the
				// first pass builds D(b, c) and the second D(a, D(b, c)), the shape
				// DescendantSelector.collect walks.
				while (!operatorStack.isEmpty()) {
					Token opToken = (Token) operatorStack.pop();
					if (opToken.type == 101) {
						Selector last = (Selector) selectorStack.pop();
						Selector before = (Selector) selectorStack.pop();
						DescendantSelector desSelector = new DescendantSelector(before, last);
						desSelector.type = Selector.DESCENDANT;
						selectorStack.push(desSelector);
					} else if (opToken.type == 102) {
						Selector last = (Selector) selectorStack.pop();
						Selector before = (Selector) selectorStack.pop();
						ChildSelector childSelector = new ChildSelector(before, last);
						childSelector.type = Selector.CHILD;
						selectorStack.push(childSelector);
					} else if (opToken.type == 104) {
						Selector last = (Selector) selectorStack.pop();
						Selector before = (Selector) selectorStack.pop();
						AdjacentSelector adjSelector = new AdjacentSelector(before, last);
						adjSelector.type = Selector.ADJACENT;
						selectorStack.push(adjSelector);
					} else if (opToken.type == 100) {
						// Each comma takes the selector built on its right; the leftmost one joins
						// after the loop, so the group holds them in reverse order.
						if (gSelector == null) {
							gSelector = new GroupSelector();
							gSelector.type = Selector.GROUP;
						}
						gSelector.addChild((Selector) selectorStack.pop());
					}
				}
				if (gSelector != null) {
					gSelector.addChild((Selector) selectorStack.pop());
					selectorStack.push(gSelector);
				}
				Selector ss = (Selector) selectorStack.pop();
				// onSelector comes before onRuleStart, so a handler that creates its rule in
				// onSelector has it ready for the declarations that follow.
				handler.onSelector(ss);
				handler.onRuleStart();
			} else if (token.type == 6) { // end of a rule block
				handler.onRuleEnd();
			} else if (token.type == 8) { // end of a declaration
				handler.onDeclarationEnd();
			} else if (token.type == 3) { // property name
				handler.onPropertyName(token.text);
			} else if (token.type == 4) { // property value
				handler.onPropertyValue(token.text);
			} else if (token.type == 2) { // comment
				handler.onComment(token.text);
			}
		}
		handler.onStylesheetEnd();
	}

}
