/*
 * Builds a StyleSheet from parser callbacks. startStyleSheet makes the sheet, each startRule adds
 * a fresh Rule to it at once, and each declaration is created, filled with values and attached to
 * the current rule when it ends. Only the latest rule and declaration are held, so callbacks must
 * come in the order RuleParser sends them.
 */
package cn.valbetor.tiny.css.Parser;

import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.Rule;
import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.StyleSheet;

/**
 * About css parse, the default implementations of the ParserHandler
 */

public class DefaultParserHandler implements ParserHandler {
    /**
     * Null until startStyleSheet runs; startRule and getStyleSheet rely on it being set first.
     */
    private StyleSheet styleSheet;
    private Rule currentRule;
    private Declaration currentDeclaration;
    private final String handlerName = "DefaultParserHandler";

    @Override
    public void startRule(Selector selector) {
        // The rule goes into the sheet before any declaration, so later declarations reach it
        // through currentRule.
        currentRule = new Rule();
        currentRule.addSelector(selector);
        styleSheet.addRule(currentRule);
    }

    @Override
    public void onComment(String value) {

    }

    @Override
    public void startStyleSheet() {
        styleSheet = new StyleSheet();
    }

    @Override
    public void startDeclaration(String name) {
        // A declaration that never gets endDeclaration is never added to the rule.
        currentDeclaration = new Declaration(currentRule);
        currentDeclaration.setPropertyName(name);
    }

    @Override
    public void endStyleSheet() {

    }

    @Override
    public void addValue(String value) {
        currentDeclaration.addValue(value);
    }

    @Override
    public void startBlock() {

    }

    @Override
    public void endBlock() {

    }

    @Override
    public void endDeclaration() {
        currentRule.addDeclaration(currentDeclaration);
    }

    public StyleSheet getStyleSheet() {
        return styleSheet;
    }
}
