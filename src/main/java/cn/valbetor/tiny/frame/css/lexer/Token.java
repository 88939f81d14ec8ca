/*
 * Pairs an integer type code from the TOK_ constants with the text it matched. CssLexer creates
 * one per token and fills in a comment's text through setText after the comment has been read.
 */
package cn.valbetor.tiny.frame.css.lexer;

public class Token {
    /**
     * The text is the exact newline sequence read: "\r", "\n", "\r\n" or "\n\r".
     */
    public static final int TOK_NL = -1;
    /**
     * 选择器
     */
    public static final int TOK_SELECTOR = 7;
    /**
     * 注释内容
     */
    public static final int TOK_COMMENT = 2;
    /**
     * 属性名称
     */
    public static final int TOK_NAME = 3;
    /**
     * 属性值
     */
    public static final int TOK_VALUE = 4;
    /**
     * 块开始{
     */
    public static final int TOK_BLOCK_START = 5;
    /**
     * 块结束}
     */
    public static final int TOK_BLOCK_END = 6;
    /**
     * 声明结束;
     */
    public static final int TOK_DECLARATION_END = 8;
    /**
     * 逗号
     */
    public static final int TOK_COMMA = 100;
    /**
     * 空格
     */
    public static final int TOK_DESCENDENT = 101;
    /**
     * 嵌套
     */
    public static final int TOK_CHILD = 102;
    /**
     * 同级后跟
     */
    public static final int TOK_ADJACENT = 103;
    /**
     * 伪类,伪对象
     */
    public static final int TOK_PSEUDO = 104;


    /**
     * Starts at -1; CssLexer never assigns it.
     */
    public int index = -1;
    public final int type;
    public String text;

    public Token(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Only selector, comment, name and value types get a label; every other type prints an
        // empty one, so a block start prints "[,{]".
        String typeText = "";
        if (type == TOK_SELECTOR) {
            typeText = "SELECTOR";
        }
        else if (type == TOK_COMMENT) {
            typeText = "COMMENT";
        }
        else if (type == TOK_NAME) {
            typeText = "NAME";
        }
        else if (type == TOK_VALUE) {
            typeText = "VALUE";
        }

        return "[" + typeText + "," + text + "]";
    }
}
