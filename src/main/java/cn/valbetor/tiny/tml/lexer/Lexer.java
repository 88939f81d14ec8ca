/*
 * Scans TML source into a flat token list. Type 4 marks a start tag, 5 an end tag, 6 text or
 * comment body, 7 an attribute name, 8 an attribute value, 2 and 3 a comment's open and close, and
 * -1 a line break. tokenize reads one character at a time and hands off to a helper for each
 * construct. The helpers share the position cursor, step it back with unread, and signal end of
 * input with the 0xffff character. Text outside tags is read by readComment, which stops at the
 * next '<' unless inComment is set.
 */
package cn.valbetor.tiny.tml.lexer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 书写从左到右扫描组件
 *
 */
public class Lexer {

	/**
	 * 词法解析
	 */
	public List tokens = new LinkedList();
	private boolean eof = false;
	private long position = 0;
	private boolean inComment = false;
	private char[] chars;

	/**
	 * This counter is static, so it keeps counting across Lexer instances and is never reset here.
	 */
	public static int lineCount = 1;

	public Lexer(String source) {
		// Entities are decoded before scanning, so "&lt;" in text becomes a real '<' and is lexed
		// as markup.
		source = source.replaceAll("&amp;", "&");
		// &amp; is decoded first, so "&amp;lt;" becomes "&lt;" and then "<". &apos; is turned into
		// a double quote.
		source = source.replaceAll("&apos;", "\"");
		source = source.replaceAll("&lt;", "<");
		source = source.replaceAll("&gt;", ">");
		chars = source.toCharArray();
	}

	private void readEndTag(long pos) throws Exception {
		StringBuilder buff = new StringBuilder();
		while (true) {

			char ch = readChar();
			// 0xffff is the sentinel that readChar returns past the end.
			if (0xffff == (int) ch) {
				break;
			}
			if ('>' == ch) {// 结束标签不需要>符号
				break;
			}
			buff.append(ch);
		}
		tokens.add(new Token(5, buff.toString()));
	}

	/**
	 * 在开始标签和结束标签中间读取属性
	 * 
	 * @param pos
	 * @throws Exception
	 */
	private void readAttributes(long pos) throws Exception {

		StringBuilder part = new StringBuilder();
		while (true) {
			char ch = readChar();
			if (0xffff == (int) ch) {// 文本末尾
				break;
			}
			// Only one attribute is read per call. The name token is added before readQuotedValue
			// adds the value token, so the parser sees the name first.
			if ('=' == ch) {
				// 属性名
				Token token = new Token(7, "");
				tokens.add(token);
				token.setValue(part.toString());
				readQuotedValue(pos); // updates pos to after matching '"'
				break;
			}
			// The '>' is pushed back so that readStartTag sees it and closes the tag. A name with
			// no '=' before it is dropped without emitting a token.
			if ('>' == ch) {// 直接到结束标签
				unread();// 这个属性是一个空的，回退 >
				break;
			}
			// Both characters are pushed back so that readStartTag detects the self-closing "/>".
			if ('/' == ch) {// 结束标签包括/======>
				ch = readChar();
				if ('>' == ch) {// 结束标签匹到
					unread();// '>'
					unread();// '/'
					break;
				}
			} else {
				part.append(ch);
			}
		}
	}

	/**
	 * 读取属性
	 * 
	 * @param pos
	 * @throws Exception
	 */
	private void readQuotedValue(long pos) throws Exception {
		StringBuilder buff = new StringBuilder();
		// A value of 1 means the opening quote has not been seen. Spaces before the quote are
		// dropped, and spaces after it are kept. For example, x= "a b" yields "a b", while x=a"b"
		// yields "ab".
		int quoteCnt = 1;
		while (true) {
			char ch = readChar();
			if (0xffff == (int) ch) {// dangling attribute!
				break;
			}
			if (' ' == ch) {// 引号外的空格被忽略
				if (0 == quoteCnt) {
					buff.append(ch);
				}
				continue;
			}
			if ('"' != ch) {
				buff.append(ch);
				continue;
			}
			if (0 == quoteCnt) {
				break;
			}
			quoteCnt = 0;
		}
		String value = buff.toString();
		// TODO 是否该处理转义字符？
		value = value.replaceAll("&nbsp;", " ");
		tokens.add(new Token(8, value));
	}

	private char readChar() throws IOException {
		char ch;
		// Position still advances past the end, so each unread after the sentinel lands back on
		// the same out-of-range index.
		if (position >= 0 && position < chars.length) {
			ch = chars[(int) position];
		} else {
			ch = 0xffff;
		}
		position += 1;
		return ch;
	}

	/**
	 * 读取开始标签和属性（带属性的开始标签）
	 * 
	 * @param pos
	 * @throws Exception
	 */
	private void readStartTag(long pos) throws Exception {
		StringBuilder part = new StringBuilder();
		// The token is added before attributes are read and named afterward, which keeps the tag
		// token ahead of its attribute tokens. For example, <a x="1"/> yields 4 "a", 7 "x", 8 "1",
		// 5 "a".
		Token token = new Token(4, "");
		tokens.add(token);
		while (true) {
			char ch = readChar();
			if (0xffff == (int) ch) {
				break;
			}
			// "/>" ends a self-closing tag with an end token of the same name. A '/' followed by
			// anything else also ends the tag, and the second character is consumed.
			if ('/' == ch) {// 可能是结束标签
				ch = readChar();
				if ('>' == ch) {
					// 结束标签末尾
					tokens.add(new Token(5, part.toString()));
				}
				break;
			}
			if ('>' == ch) {
				break;
			}
			if (' ' == ch) {
				// 开始读取属性
				readAttributes(pos);
			} else {
				part.append(ch);
			}
		}
		token.setValue(part.toString().trim());
	}

	private void readComment(long pos) throws Exception {
		StringBuilder buff = new StringBuilder();

		Token token = new Token(6, "");
		tokens.add(token);

		while (true) {
			char ch = readChar();
			if (0xffff == (int) ch) {
				break;
			}
			// Outside a comment, a '<' ends the text and is pushed back for tokenize. Inside a
			// comment, it is kept as text.
			if ('<' == ch) {
				if (inComment) {
					buff.append(ch);
				} else {
					unread();
					break;
				}
			}
			else if ('-' == ch) {
				// A lone '-', or a "--" not followed by '>', is kept in the text. For example,
				// "<!-- a -->" gives the body "-- a " followed by a close token.
				ch = readChar();
				if ('-' != ch) {
					unread();
					buff.append('-');
					continue;
				}
				ch = readChar();
				if ('>' != ch) {
					unread();// !'>'
					unread();// !'-'
					buff.append('-');
					continue;
				} else {
					tokens.add(new Token(3, "-->"));
					inComment = false;
				}
				break;
			} else if ('\r' == ch || '\n' == ch || ' ' == ch) {
				buff.append(ch);
			} else {
				buff.append(ch);
			}
		}
		token.setValue(buff.toString());
	}

	public List getTokens() {
		return tokens;
	}

	/**
	 * 回退
	 * 
	 * @param count
	 * @throws Exception
	 */
	public void rewind(int count) throws Exception {
		// The position is clamped at 0, so rewinding past the start never goes negative.
		if (position - count <= 0) {
			position = 0;
		} else {
			position -= count;
		}
	}

	public void tokenize() throws Exception {

		StringBuilder buff = new StringBuilder();
		StringBuilder startTagBuff = new StringBuilder();
		while (!eof) {
			char ch = readChar();
			// While inComment is set, the character just read is pushed back and the whole run
			// goes to readComment.
			if (inComment) {
				unread();
				readComment(position);
				continue;
			} else if (0xffff == (int) ch) {
				eof = true;
				continue;
			} else if ('\t' == ch || ' ' == ch) {
				continue;
			} else if ('\r' == ch) {
				// "\r\n" becomes one break token and one counted line. A lone "\r" is pushed back.
				ch = readChar();
				String returnchar = "" + ch;
				if ('\n' == ch) {
					returnchar += ch;
				} else {
					unread();// !'\n'
				}
				tokens.add(new Token(-1, returnchar));
				lineCount++;
				continue;
			} else if ('\n' == ch) {
				ch = readChar();
				String returnchar = "" + ch;
				if ('\r' == ch) {
					returnchar += ch;
				} else {
					unread();// !'\r'
				}
				tokens.add(new Token(-1, returnchar));
				lineCount++;
			} else if ('/' == ch) {
				// ch is '/' in this branch, so this test is false and the '/' is pushed back and
				// read as text.
				if ('>' == ch) {
					// 结束标签
					readEndTag(position);
				} else {
					unread();
					readComment(position);
				}
			} else if ('<' == ch) {// 读取标签
				// The character after '<' decides the path: '/' starts an end tag, '!' may start a
				// comment, and anything else starts a start tag.
				ch = readChar();
				if ('/' == ch) {// 读取结束标签
					readEndTag(position);
				} else if ('!' == ch) {
					ch = readChar();
					if ('-' == ch) {
						ch = readChar();
						// Both dashes are pushed back, so they are read again as part of the
						// comment body.
						if ('-' == ch) {
							// 注释开始
							unread(); // 第二个'-'
							unread(); // 第一个'-'
							tokens.add(new Token(2, "<!--"));
							inComment = true;
						} else {
							unread();// not '-'
							unread();// 注释前面的"-"
							unread();// '!'
							readComment(position);
						}
					} else {
						unread();// not '-'
						unread();// '!'
						readComment(position);
					}
				} else {
					unread();// not ('/' | '!')
					// 读取开始标签
					readStartTag(position);
				}
			} else {
				// Any other character begins a text run, so it is pushed back and included in the
				// text token.
				unread();
				readComment(position);
			}
		}
	}

	/**
	 * 回退一个位置
	 */
	public void unread() throws Exception {
		rewind(1);
	}
}
