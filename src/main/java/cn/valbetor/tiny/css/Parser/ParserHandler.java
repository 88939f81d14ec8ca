/*
 * Callbacks a parser sends as it walks tokens: one startStyleSheet, then per rule startRule and
 * startBlock, declarations opened, given values and ended, endBlock, comments anywhere, and
 * finally endStyleSheet.
 */
package cn.valbetor.tiny.css.Parser;

import cn.valbetor.tiny.css.Selector;

/**
 * About css parse the handler need implements
 */

public interface ParserHandler {
    public void startRule(Selector selector);

    public void onComment(String comment);

    public void startStyleSheet();

    public void startDeclaration(String name);

    public void endStyleSheet();

    public void addValue(String value);

    public void startBlock();

    public void endBlock();

    public void endDeclaration();
}
