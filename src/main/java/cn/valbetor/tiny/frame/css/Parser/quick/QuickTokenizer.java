/*
 * Parses stylesheet text in one pass straight into handler callbacks. parse gathers selector text
 * up to '{', then readDeclaration reads declarations up to the closing brace. Only then is the
 * selector reported, so a handler sees onRuleStart, the declarations, then onSelector. All methods
 * share the position cursor and the eof flag.
 */
package cn.valbetor.tiny.frame.css.Parser.quick;

import cn.valbetor.tiny.frame.css.Selector;
import cn.valbetor.tiny.frame.css.Parser.ParserHandler;

import java.io.IOException;

public class QuickTokenizer {

	private int position;

	private boolean eof = false;

	private boolean inBlock = false;
	
	private boolean inName = false;
	
	private boolean inValue = false;
	
	private boolean inComment = false;

	private char[] chars; // the actual chunk of code we're tokenizing

	private ParserHandler handler;

	public QuickTokenizer(String content, ParserHandler handler) {
		this.chars = content.toCharArray();
		this.handler = handler;
	}

	private void skipComment(int start) throws Exception {
		StringBuilder buf = new StringBuilder();
		while (!eof) {
			char cur = nextChar();
			if ((char) -1 == cur) {
				eof = true;
				break;
			}
			if ('/' == cur) {
				if ('*' == nextChar() && !inComment) {
					inComment = true;
					continue;
				}
				rewindOne();
				if (inComment) {
					buf.append(cur);
					continue;
				}
				break;
			} else if ('*' == cur) {
				if ('/' == nextChar() && inComment) {
					inComment = false;
					break;
				}
				rewindOne();
			} else {
				if (inComment) {
					buf.append(cur);
				}
			}
		}
	}

	/**
	 * Past the end it returns (char) -1 and still advances, which callers treat as end of input.
	 */
	private char nextChar() throws IOException {
		char ch = position >= 0 && position < chars.length ? chars[position] : (char) -1;
		position++;
		return ch;
	}

	/**
	 * Reads one declaration and then recurses for the next one after each ';'. Each declaration is
	 * reported before the recursive call, so declarations arrive in source order,
	 * and recursion depth grows with their count.
	 */
	private void readDeclaration(int length) throws Exception {
		StringBuilder nameBuf = new StringBuilder();
		StringBuilder valBuf = new StringBuilder();
		boolean more = false;
		inName = true;
		while (!eof) {
			char ch = nextChar();
			if ((char) -1 == ch) {
				eof = true;
				break;
			}
			// Line breaks and tabs are dropped, not turned into spaces, so a value split across
			// lines joins with no gap.
			if ('\r' == ch || '\n' == ch || '\t' == ch) {
				continue;
			} else if ('/' == ch && position < chars.length && '*' == chars[position]) {
				rewindOne();
				skipComment(position);
				continue;
			} else if (':' == ch) {
				if (inName) {
					inValue = true;
					inName = false;
					continue;
				} else if (inValue) {
					valBuf.append(ch);
				}
			} else if (';' == ch) {
				inValue = false;
				more = true;
				break;
			} else if ('}' == ch) {
				inValue = false;
				// The brace is put back so parse reads it and closes the rule.
				rewindOne();
				break;
			} else {
				if (inName) {
					nameBuf.append(ch);
				}
				if (inValue) {
					valBuf.append(ch);
				}
			}
		}
		String name = nameBuf.toString().trim();
		String value = valBuf.toString().trim();
		// A declaration with an empty name, as after a trailing ';' before '}', is not reported;
		// one with no colon reports its whole text as the name with an empty value.
		if (!name.equals("")) {
			handler.onPropertyName(name);
			handler.onPropertyValue(value);
			handler.onDeclarationEnd();
		}
		if (more) {
			readDeclaration(length);
		}
	}

	public void parse() throws Exception {
		handler.onStylesheetStart();
		StringBuilder buf = new StringBuilder();
		while (!eof) {
			char ch = nextChar();
			if ((char) -1 == ch) {
				eof = true;
				break;
			}
			// Line breaks and tabs are turned into spaces, so they separate the parts of a
			// selector as spaces do.
			if ('\r' == ch || '\n' == ch || '\t' == ch) {
				buf.append(' ');
				continue;
			} else if ('/' == ch) { // comment
				if (!inBlock) {
					rewindOne();
					skipComment(position);
				}
			} else if ('{' == ch) {
				inBlock = true;
				handler.onRuleStart();
				readDeclaration(position);
				String selector = buf.toString().trim();
				// Text with no space is one selector, typed by its first character or ADJACENT if
				// it holds a colon; text with spaces, such as "div .x", becomes one DESCENDANT
				// selector with parts ["div", ".x"].
				if (!selector.contains(" ")) {
					QuickSelector se = new QuickSelector();
					se.setValue(selector);
					if (selector.indexOf(":") != -1) {
						se.type = Selector.ADJACENT;
					} else if (selector.startsWith("#")) { // id
						se.type = Selector.ID;
					} else if (selector.startsWith(".")) {
						se.type = Selector.CLASS;
					} else {
						se.type = Selector.TAG;
					}
					handler.onSelector(se);
				} else {
					String[] arr = selector.split("\\s+");
					QuickSelector se = new QuickSelector();
					se.type = Selector.DESCENDANT;
					se.setValue(selector);
					se.setParts(arr);
					handler.onSelector(se);
				}
			} else if ('}' == ch) {
				// Selector text is reset only here, so text after the last block is never
				// reported.
				buf = new StringBuilder();
				inBlock = false;
				handler.onRuleEnd();
				continue;
			} else {
				buf.append(ch);
			}
		}
		handler.onStylesheetEnd();
	}

	public void rewind(int backoff) throws Exception {
		if (position - backoff <= 0) {
			position = 0;
		} else {
			position -= backoff;
		}
	}

	public void rewindOne() throws Exception {
		rewind(1);
	}

}
