/*
 * A lexer token: an int type code set by the lexer and its text. toString names types 7, 2, 3 and
 * 4 as SELECTOR, COMMENT, NAME and VALUE and leaves the name empty for others.
 */
package cn.valbetor.tiny.css.lexer;

/**
 * CSS 词法单元
 */

public class Token {
    public int index = -1;
    public final int type;
    /**
     * Mutable so a comment token can be added first and given its text later.
     */
    public String text;

    public Token(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String toString() {
        String clazzName = "";
        if(this.type == 7) {
            clazzName = "SELECTOR";
        } else if(this.type == 2) {
            clazzName = "COMMENT";
        } else if(this.type == 3) {
            clazzName = "NAME";
        } else if(this.type == 4) {
            clazzName = "VALUE";
        }

        return "[" + clazzName + "," + this.text + "]";
    }
}
