/*
 * Splits CSS text into Token objects one character at a time. tokenize handles selectors,
 * combinators, line breaks and comments; on '{' it hands over to readDeclarations, which reads
 * property names and space-separated values up to '}' and then returns control. readChar and
 * unreadChar move one shared position, and every token goes into the public tokens list in reading
 * order.
 */
package cn.valbetor.tiny.css.lexer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CssLexer {
    public List tokens = new LinkedList();
    private boolean atEnd = false;
    private char[] chars;
    private long position = 0L;
    private boolean inComment = false;
    private boolean inBlock = false;
    private boolean inSelector = false;
    /**
     * Static, so line breaks are counted across every lexer instance, and this class never resets
     * it.
     */
    public static int lineNumber = 1;

    public CssLexer(String content) {
        this.chars = content.toCharArray();
    }

    /**
     * Called right after '{'. A name keeps only letters, digits and '-'; ':' ends it with a type 3
     * token, each space-separated value then becomes a type 4 token, and ';' adds type 8. For
     * "border: 1px solid red;" the tokens are border, 1px, solid, red and ';'. Input ending before
     * '}' returns with no closing token.
     */
    private void readDeclarations(long position) throws Exception {
        boolean inName = true;
        boolean inValue = false;
        StringBuilder name = new StringBuilder();
        StringBuilder value = new StringBuilder();

        while (true) {
            char ch = this.readChar();
            if (65535 == ch) {
                return;
            }

            // A '/' that does not open a comment is put back; it counts as text only inside a
            // value.
            if ('/' == ch) {
                char c = this.readChar();
                if ('*' == c) {
                    this.readComment(position);
                } else {
                    this.unreadChar();
                    if (inValue) {
                        value.append(ch);
                    }
                }

                continue;
            }

            if(':' == ch) {
                // Inside a value a ':' is plain text, as in a URL.
                if(inValue) {
                    value.append(ch);
                } else {
                    // Spaces after the colon are skipped so the first value does not start with an
                    // empty token.
                    while(' ' == this.readChar()) {
                        ;
                    }

                    this.unreadChar();
                    this.tokens.add(new Token(3, name.toString()));
                    name = new StringBuilder();
                    inValue = true;
                    inName = false;
                }
                continue;
            }

            if(';' == ch) {
                this.tokens.add(new Token(4, value.toString()));
                this.tokens.add(new Token(8, ";"));
                value = new StringBuilder();
                inValue = false;
                inName = true;
                continue;
            }

            if('}' == ch) {
                break;
            }

            // Of a run of spaces only the last emits the value so far, so "a  b" gives the values
            // a and b, not an empty one.
            if(' ' == ch) {
                if(inValue) {
                    if(' ' == this.readChar()) {
                        this.unreadChar();
                    } else {
                        this.unreadChar();
                        this.tokens.add(new Token(4, value.toString()));
                        value = new StringBuilder();
                        inValue = true;
                    }
                }
            } else {
                if(inName && (ch == '-' || Character.isLetterOrDigit(ch))) {
                    name.append(ch);
                }

                if(inValue) {
                    value.append(ch);
                }
            }
        }

        if(inValue) {
            // 最后一项样式没有以分号结束
            this.tokens.add(new Token(4, value.toString()));
            this.tokens.add(new Token(8, ";"));
            value = new StringBuilder();
        }

        // Clearing inBlock lets tokenize read selector words again after the block.
        this.inBlock = false;
        this.tokens.add(new Token(6, "}"));
    }

    private void readComment(long start) throws Exception {
        StringBuilder value = new StringBuilder();
        Token token = new Token(2, "");
        this.tokens.add(token);

        while(true) {
            char ch = this.readChar();
            if(65535 == ch) {
                this.inComment = false;
                break;
            }

            if('*' != ch) {
                value.append(ch);
            } else {
                if('/' == this.readChar()) {
                    this.inComment = false;
                    break;
                }

                value.append("*");
                this.unreadChar();
            }
        }

        token.setText(value.toString());
    }

    private char readChar() throws IOException {
        char ch = this.position >= 0L && this.position < (long)this.chars.length?this.chars[(int)this.position]:'\uffff';
        ++this.position;
        return ch;
    }

    public List getTokens() {
        return this.tokens;
    }

    /**
     * Moves back len characters, stopping at zero.
     */
    public void rewind(int len) throws Exception {
        if(this.position - (long)len <= 0L) {
            this.position = 0L;
        } else {
            this.position -= (long)len;
        }

    }

    public void tokenize() throws Exception {
        while(!this.atEnd) {
            char ch = this.readChar();
            if(this.inComment) {
                this.unreadChar();
            } else if(65535 == ch) {
                this.atEnd = true;
            } else if('\t' == ch) {
                continue;
            } else if('\r' == ch) {
                ++lineNumber;
                String value = "";
                char ch2 = this.readChar();
                value = value + ch;
                if('\n' != ch2) {
                    this.unreadChar();
                } else {
                    value = value + ch2;
                }

                this.tokens.add(new Token(-1, value));
            } else if('\n' == ch) {
                char ch2 = this.readChar();
                ++lineNumber;
                String value = "";
                value = value + ch;
                if('\r' != ch2) {
                    this.unreadChar();
                } else {
                    value = value + ch2;
                }

                this.tokens.add(new Token(-1, value));
            } else if('/' == ch) {
                char ch2 = this.readChar();
                if('*' == ch2) {
                    this.inComment = true;
                    this.readComment(this.position);
                } else {
                    this.unreadChar();
                }
            } else if(',' == ch) {
                this.inSelector = false;
                this.tokens.add(new Token(100, ","));
            } else if(' ' == ch) {
                if(this.inSelector) {
                    char c = this.readChar();
                    if(c == '_' || c == '.' || c == '#' || Character.isLetterOrDigit(c)) {
                        Token token = new Token(101, " ");
                        this.tokens.add(token);
                        this.unreadChar();
                    } else {
                        this.unreadChar();
                    }
                }
            } else if('>' == ch) {
                this.inSelector = false;
                this.tokens.add(new Token(102, ">"));
            } else if('+' == ch) {
                this.inSelector = false;
                this.tokens.add(new Token(103, "+"));
            } else if(':' == ch) {
                this.tokens.add(new Token(104, ":"));
            } else if('{' == ch) {
                this.inSelector = false;
                this.inBlock = true;
                this.tokens.add(new Token(5, "{"));
                // readDeclarations consumes the block through '}' before this loop goes on.
                this.readDeclarations(this.position);
            } else if(!this.inBlock) {
                // Reads one selector word. The first character is kept as is, so '.' or '#' can
                // lead; letters, digits, '_' and '-' follow.
                StringBuilder buf = new StringBuilder();
                if(ch == '_' || Character.isLetterOrDigit(ch)) {
                    this.inSelector = true;
                }

                buf.append(ch);

                while(true) {
                    char ch3 = this.readChar();
                    if(ch3 != '_' && ch3 != '-' && !Character.isLetterOrDigit(ch3)) {
                        this.unreadChar();
                        this.tokens.add(new Token(7, buf.toString()));
                        break;
                    }

                    this.inSelector = true;
                    buf.append(ch3);
                }
            }
        }
    }

    public void unreadChar() throws Exception {
        this.rewind(1);
    }
}
