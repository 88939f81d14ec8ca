/*
 * Turns a CSS string into a flat, source-ordered token list in one forward pass over a char array.
 * tokenize drives the scan outside blocks and emits selector, combinator, pseudo, comma and
 * newline tokens. On '{' it hands control to parseDeclarations, which emits name, value and
 * declaration-end tokens up to '}' and then returns. Both use skipComment for comments, and all
 * three share one read position that readChar advances and unread moves back. readChar's 0xFFFF
 * past the end is the end signal each loop checks, and once eof is set a further tokenize call
 * reads nothing.
 */
package cn.valbetor.tiny.frame.css.lexer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Splits CSS text into a flat list of tokens.
 */
public class CssLexer {
    /**
     * Static, so it is shared by every lexer instance. It starts at 1, is never reset, and grows
     * once per NL token in tokenize; newlines inside a declaration block are not counted.
     */
    public static int lineCount = 1;
    /**
     * Tokens are appended in source order; getTokens hands out this same list.
     */
    public List<Token> tokens = new LinkedList<Token>();
    private boolean eof = false;
    private long position = 0;
    private boolean inComment = false;
    private boolean inBlock = false;
    private boolean inSelector = false;
    /**
     * Read through readChar using position as the index; position may run past the end.
     */
    private char[] input ;

    public CssLexer(String urls)  {
        input = urls.toCharArray();
    }


    /**
     * Runs after '{' has been consumed and reads up to the matching '}'. inName collects the
     * property name and inExpr collects the value. Example: "margin: 1px 2px}" gives NAME margin,
     * VALUE 1px, VALUE 2px, DECLARATION_END and BLOCK_END.
     */
    private void parseDeclarations(long offset) throws Exception {
        StringBuilder strBuf = new StringBuilder();
        StringBuilder expr = new StringBuilder();
        boolean inName = true;
        boolean inExpr = false;
        char ch;

        for (; ; ) {
            ch = readChar();
            if ((char) 0xFFFF == ch) {

                // At end of input this returns at once, with no pending VALUE and no BLOCK_END,
                // and inBlock stays true.
                return;
            }
            else if ('/' == ch) {
                if ('*' == readChar()) {
                    skipComment(offset);
                }
                else {
                    // The char after '/' is put back so it is read again; the '/' itself is kept
                    // only while a value is being collected.
                    unreadChar();
                    if (inExpr) {
                        expr.append(ch);
                    }
                }
            }
            else if (':' == ch) {
                // Once a declaration is in its value, a further colon is kept as value text
                // instead of starting a new name.
                if (inExpr) {
                    expr.append(ch);
                }
                else {
                    //去掉后面的这些空白字符
                    while (' ' == readChar()) {
                    }
                    unreadChar();
                    // The name holds only the '-', letter and digit chars seen since the last ';'
                    // or the block start.
                    tokens.add(new Token(Token.TOK_NAME, strBuf.toString()));
                    strBuf = new StringBuilder();

                    inExpr = true;
                    inName = false;
                }
            }
            else if (';' == ch) {
                // The VALUE is emitted even when empty. For example, "color: red ;" gives VALUE
                // red at the space and then VALUE "" at the ';'.
                tokens.add(new Token(Token.TOK_VALUE, expr.toString()));
                tokens.add(new Token(Token.TOK_DECLARATION_END, ";"));
                expr = new StringBuilder();
                inExpr = false;
                inName = true;
            }
            else if ('}' == ch) {
                break;
            }
            else if (' ' == ch) {
                // Inside a value a space splits the parts, but only the last space of a run does.
                // For "1px   2px" the first two spaces are skipped because the next char is also a
                // space, and the third emits VALUE 1px.
                if (inExpr) {
                    if (' ' == readChar()) {
                        unreadChar();
                    }
                    else {
                        unreadChar();
                        tokens.add(new Token(Token.TOK_VALUE, expr.toString()));
                        expr = new StringBuilder();
                        inExpr = true;
                    }
                }
            }
            else {
                if (inName) {
                    // Whitespace, newlines and other punctuation before the colon are dropped from
                    // the name.
                    if (ch == '-' || Character.isLetterOrDigit(ch)) {
                        strBuf.append(ch);
                    }
                }
                if (inExpr) {
                    expr.append(ch);
                }
            }
        }
        // Handles a final declaration with no ';' before '}'. For example, "{color:red}" still
        // gets VALUE red and a DECLARATION_END.
        if (inExpr) {
            tokens.add(new Token(Token.TOK_VALUE, expr.toString()));
            tokens.add(new Token(Token.TOK_DECLARATION_END, ";"));
            expr = new StringBuilder();
        }
        inBlock = false;
        tokens.add(new Token(Token.TOK_BLOCK_END, "}"));
    }

    private void skipComment(long offset) throws Exception {
        StringBuilder comment = new StringBuilder();
        //为后面预留一个空位
        Token token = new Token(Token.TOK_COMMENT, "");
        tokens.add(token);
        char ch;
        for (; ; ) {
            ch = readChar();
            // An unterminated comment ends at end of input with whatever text was read.
            if ((char) 0xFFFF == ch) {
                this.inComment = false;
                break;
            }
            if ('*' != ch) {
                comment.append(ch);
            }
            else {
                if ('/' == readChar()) {

                    this.inComment = false;
                    break;
                }
                else {
                    comment.append("*");
                    unreadChar();
                }
            }
        }
        token.setText(comment.toString());
    }

    private char readChar() throws IOException {
        // Past either end this returns 0xFFFF, the end marker, but position still advances, so one
        // unreadChar always undoes one read, including an end-of-input read.
        char c = ((position >= 0) && (position < (input.length))) ? input[(int) position] :  (char) 0xFFFF;
        position++;
        return c;
    }

    /**
     * Returns the live list, the same object as the tokens field.
     */
    public List getTokens() {
        return this.tokens;
    }

    /**
     * Moving back past the start clamps position to 0.
     */
    public void unread(int count) throws Exception {
        if (position - count <= 0) {
            position = 0;
        }
        else {
            position = position - count;
        }
    }

    public void tokenize() throws Exception {
        char ch;
        while (!eof) {
            ch = readChar();
            if (inComment) {
                unreadChar();
                continue;
            }
            if ((char) 0xFFFF == ch) {
                eof = true;
                break;
            }
            if ('\t' == ch) {

                continue;
            }
            // "\r\n" becomes one NL token and a lone "\r" another; either way lineCount rises by
            // one.
            if ('\r' == ch) {

                char t = readChar();
                String str = "" + ch;
                if ('\n' == t) {
                    str += t;
                }
                else {
                    unreadChar();
                }

                tokens.add(new Token(Token.TOK_NL, str));
                lineCount++;
                continue;
            }
            // The reversed pair "\n\r" is also one NL token.
            if ('\n' == ch) {

                char t = readChar();
                String str = "" + ch;
                if ('\r' == t) {
                    str += t;
                }
                else {
                    unreadChar();
                }
                tokens.add(new Token(Token.TOK_NL, str));
                lineCount++;
                continue;
            }
            // A '/' not followed by '*' produces no token; only the char after it is re-read.
            if ('/' == ch) {

                if ('*' == readChar()) {
                    inComment = true;
                    skipComment(position);
                }
                else {
                    unreadChar();
                }
                continue;
            }
            // Clearing inSelector stops the space after the comma from becoming a DESCENDENT
            // token. For "a , b", neither space emits one.
            if (',' == ch) {

                inSelector = false;
                tokens.add(new Token(Token.TOK_COMMA, ","));
                continue;
            }

            // A space emits DESCENDENT only right after selector text and only if a name-like char
            // or '.', '#' follows. "div p" gives SELECTOR div, DESCENDENT, SELECTOR p, while "a >"
            // gives none.
            if (' ' == ch) {
                if (inSelector) {
                    char t = readChar();
                    if (t == '_' || t == '.' || t == '#' || Character.isLetterOrDigit(t)) {
                        tokens.add(new Token(Token.TOK_DESCENDENT, " "));
                        unreadChar();
                    }
                    else {
                        unreadChar();

                    }
                }
                continue;
            }
            if ('>' == ch) {

                inSelector = false;
                tokens.add(new Token(Token.TOK_CHILD, ">"));
                continue;
            }
            if ('+' == ch) {

                inSelector = false;
                tokens.add(new Token(Token.TOK_ADJACENT, "+"));
                continue;
            }
            // inSelector is left as it is, so "a:hover" gives SELECTOR a, PSEUDO, SELECTOR hover.
            if (':' == ch) {

                tokens.add(new Token(Token.TOK_PSEUDO, ":"));
                continue;
            }
            if ('{' == ch) {

                inSelector = false;
                inBlock = true;
                tokens.add(new Token(Token.TOK_BLOCK_START, "{"));
                // parseDeclarations consumes everything through the closing '}' before scanning
                // resumes here.
                parseDeclarations(this.position);
                continue;
            }
            // The first char is taken whatever it is (for example '.' or '#'), then letters,
            // digits, '_' and '-' extend the token. For example, "#main" and ".a-b" each give one
            // SELECTOR token.
            if (!inBlock) {
                StringBuilder builder = new StringBuilder();
                // A leading char such as '.', '#' or '*' does not set inSelector by itself; a
                // following name char does.
                if ((ch == '_' || Character.isLetterOrDigit(ch))) {
                    inSelector = true;
                }

                builder.append(ch);

                for (; ; ) {
                    char t = readChar();

                    if (t == '_' || t == '-' || Character.isLetterOrDigit(t)) {
                        inSelector = true;
                        builder.append(t);
                    }
                    else {
                        // The stop char is put back so the main loop handles it, for example a
                        // following ' ', ',' or '{'.
                        unreadChar();
                        tokens.add(new Token(Token.TOK_SELECTOR, builder.toString()));
                        break;
                    }
                }

            }
        }
    }

    /**
     * Steps back exactly one char via unread, clamped at 0.
     */
    public void unreadChar() throws Exception {
        unread(1);
    }
}
