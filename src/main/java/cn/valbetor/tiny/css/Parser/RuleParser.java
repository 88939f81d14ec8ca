/*
 * Turns the lexer's token list into handler callbacks. Selector words and combinators are gathered
 * on two stacks until a '{' token, where the combinators are folded into one Selector tree that
 * opens a rule. Declaration, value, end and comment tokens are then passed straight to the
 * handler. The position only moves forward, so each instance parses its list once.
 */
package cn.valbetor.tiny.css.Parser;

import cn.valbetor.tiny.css.ChildSelector;
import cn.valbetor.tiny.css.ClassSelector;
import cn.valbetor.tiny.css.DescendantSelector;
import cn.valbetor.tiny.css.IdSelector;
import cn.valbetor.tiny.css.PseudoSelector;
import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.SelectorGroup;
import cn.valbetor.tiny.css.TagSelector;
import cn.valbetor.tiny.css.lexer.Token;

import java.util.List;
import java.util.Stack;

public class RuleParser {
    private ParserHandler handler;
    private List tokens;
    /**
     * Index of the next token; nextToken returns null once it reaches the list size.
     */
    private int position = 0;

    public RuleParser(List tokens, ParserHandler handler) {
        this.tokens = tokens;
        this.handler = handler;
    }

    private Token nextToken() {
        return this.position >= this.tokens.size() ? null : (Token)this.tokens.get(this.position++);
    }

    public void parse() {
        this.handler.startStyleSheet();
        Stack operands = new Stack();
        Stack operators = new Stack();

        while(true) {
            Token token = this.nextToken();
            if(token == null) {
                this.handler.endStyleSheet();
                return;
            }

            // Types 100, 101, 102 and 104 come from ',', a selector space, '>' and ':' in the
            // lexer; they wait here until '{' applies them.
            if(token.type == 100 || token.type == 101 || token.type == 102 || token.type == 104) {
                operators.push(token);
            } else {
                // A leading '.' or '#' picks the selector kind and is stripped; any other word
                // becomes a tag selector.
                if(token.type == 7) {
                    if(token.text.startsWith(".")) {
                        operands.push(new ClassSelector(token.text.substring(1)));
                    } else if(token.text.startsWith("#")) {
                        operands.push(new IdSelector(token.text.substring(1)));
                    } else {
                        operands.push(new TagSelector(token.text));
                    }
                    continue;
                }

                // The last pushed combinator is applied first. For "div .a > p", operands are div,
                // .a, p and operators space, '>': '>' makes Child(.a, p), then space makes
                // Descendant(div, Child(.a, p)). Each binary step pops two operands and pushes
                // one.
                if(token.type == 5) {
                    SelectorGroup sg = null;
                    while(!operators.isEmpty()) {
                        Token operator = (Token) operators.pop();
                        if(operator.type == 101) {
                            Selector opd2 = (Selector) operands.pop();
                            Selector opd1 = (Selector) operands.pop();
                            DescendantSelector cs = new DescendantSelector(opd1, opd2);
                            cs.selectorType = 4;
                            operands.push(cs);
                            continue;
                        }

                        if(operator.type == 102) {
                            Selector opd2 = (Selector) operands.pop();
                            Selector opd1 = (Selector) operands.pop();
                            ChildSelector cs = new ChildSelector(opd1, opd2);
                            cs.selectorType = 5;
                            operands.push(cs);
                            continue;
                        }

                        if(operator.type == 104) {
                            Selector opd2 = (Selector) operands.pop();
                            Selector opd1 = (Selector) operands.pop();
                            PseudoSelector cs = new PseudoSelector(opd1, opd2);
                            cs.selectorType = 3;
                            operands.push(cs);
                            continue;
                        }

                        // A comma moves the built selector on its right into one group; the
                        // leftmost selector joins after the loop, so they are added in reverse order.
                        if(operator.type == 100) {
                            if(sg == null) {
                                sg = new SelectorGroup();
                                sg.selectorType = 6;
                            }
                            sg.addSelector((Selector) operands.pop());
                        }
                    }

                    // For "a, b, c" the loop adds c then b, and this line adds a, giving the group
                    // c, b, a.
                    if(sg != null) {
                        sg.addSelector((Selector) operands.pop());
                        operands.push(sg);
                    }

                    // The one remaining operand is the rule's selector; popping it leaves both
                    // stacks empty for the next rule.
                    this.handler.startRule((Selector)operands.pop());
                    this.handler.startBlock();
                    continue;
                }

                // Types 6, 8, 3, 4 and 2 are '}', ';', a property name, a value and a comment;
                // other types, such as line breaks, are skipped.
                if(token.type == 6) {
                    this.handler.endBlock();
                    continue;
                }

                if(token.type == 8) {
                    this.handler.endDeclaration();
                    continue;
                }

                if(token.type == 3) {
                    this.handler.startDeclaration(token.text);
                    continue;
                }

                if(token.type == 4) {
                    this.handler.addValue(token.text);
                    continue;
                }

                if(token.type == 2) {
                    this.handler.onComment(token.text);
                    continue;
                }
            }
        }
    }
}
