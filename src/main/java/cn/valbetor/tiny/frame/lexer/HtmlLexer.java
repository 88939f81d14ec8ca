/*
 * Splits an HTML string into a flat list of Token objects in document order. tokenize moves a
 * cursor over the characters with nextChar and unread, and looks at the first character to pick
 * readTagStart, readTagEnd or readText; readTagStart calls readAttribute at each space, and
 * readAttribute calls readAttributeValue. Line breaks found between tokens become tokens of type
 * -1. The inComment flag is shared by tokenize and readText: "<!--" sets it and "-->" clears it,
 * and while it is set the text is read as comment body.
 */
package cn.valbetor.tiny.frame.lexer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * HTMl词法解析
 */
public class HtmlLexer {
	private boolean finished = false;
	private char[] chars;
	/**
	 * Index of the next character nextChar returns; it is advanced even past the end, so after the
	 * end marker is read once, a single unread leaves it at the end again.
	 */
	private long pos = 0;

	/**
	 * Filled only by appending; readTagStart and readText add their token before reading so that
	 * tokens found during the read (attributes, COMMENT_END) come after it.
	 */
	public List tokens = new LinkedList();

	private boolean inComment = false;

	/**
	 * Static, so every lexer instance adds to the same count.
	 */
	public static int lineCount = 1;

	public HtmlLexer(String source) {
		// Replaced on the whole source before tokenizing, while &nbsp; is replaced per text or
		// value token.
		source = source.replaceAll("&amp;", "&"); 
		source = source.replaceAll("&apos;", "\"");
		chars = source.toCharArray();
	}

	/**
	 * 读结束标签(</div>)
	 * @param pos
	 * @throws Exception
	 */
	private void readTagEnd(long pos) throws Exception {
		StringBuilder text = new StringBuilder();
		while(true) {
			char c = nextChar();
			// Reached after "</" has been consumed, so "</div>" yields TAG_END "div"; input ending
			// before '>' still emits what was read.
			if ((char)-1==c || '>'==c) {
				tokens.add(new Token(Token.TAG_END, text.toString()));
				return;
			} else {
				text.append(c);
			}
		}
	}

	/**
	 * 读属性 (<div id="div1"  id=div1  id=div1中的id部分)
	 * @param pos
	 * @throws Exception
	 */
	private void readAttribute(long pos) throws Exception {
		StringBuilder text = new StringBuilder();
		while(true) {
			char c = nextChar();
			if ((char)-1==c) {
				return;
			} else if ('='==c) {			//读属性名称
				Token attNameToken = new Token(Token.ATT_NAME,"");
				tokens.add(attNameToken);
				attNameToken.setText(text.toString());
				readAttributeValue(pos);	//读属性值
				return;
			} else if ('>'==c) {
				// Pushed back so that readTagStart reads the '>' and ends the tag.
				unread();
				return;
			} else if ('/'==c) {
				if ('>'==nextChar()) {
					// Both characters of "/>" are pushed back and the loop ends, so readTagStart
					// sees "/>" and emits the self-closing TAG_END.
					unread();
					unread();
					break;
				}
			} else {
				text.append(c);
			}
		}
	}

	/**
	 * 读属性值(="person1"  = "person1"  ="person1" 三种情况)
	 * @param pos
	 * @throws Exception
	 */
	private void readAttributeValue(long pos) throws Exception {
		StringBuilder text = new StringBuilder();
		// True until the opening quote, so spaces before it are skipped and spaces inside are
		// kept; = "a b" yields "a b".
		boolean needRead = true;
		while(true) {
			char c = nextChar();
			if ((char)-1==c) {		//结束
				break;
			}else if (' '==c) {			//空格  = "person1"
				if(!needRead){
					text.append(c);
				}
			} else if ('"'==c) {			//双引号  结束 或者 开始
				if(needRead){
					needRead = false;
				}else{
					break;
				}
			} else {
				text.append(c);
			}
		}
		Token attValToken = new Token(Token.ATT_VAL,text.toString().replaceAll("&nbsp;", " "));
		tokens.add(attValToken);
	}

	private char nextChar() throws IOException {
		char c;
		// Returns (char)-1, that is 0xFFFF, as the end marker.
		if (pos<0 || pos>=chars.length) {
			c = (char)-1;
		} else {
			c = chars[(int)pos];
		}
		pos++;
		return c;
	}

	/**
	 * 读开始标签(<div>)
	 * @param pos
	 * @throws Exception
	 */
	private void readTagStart(long pos) throws Exception {
		StringBuilder text = new StringBuilder();
		// Added before the name is known, so attribute tokens follow it. For <input type="text"/>
		// the result is TAG_START input, ATT_NAME type, ATT_VAL text, TAG_END input.
		Token startToken = new Token(Token.TAG_START,"");
		tokens.add(startToken);
		while (true) {
			char c = nextChar();
			if ((char)-1==c) {			//结束
				break;
			}else if ('/'==c) {
				if ('>'==nextChar()) {		//找到单标签闭合部分
					tokens.add(new Token(Token.TAG_END, text.toString()));
				}
				break;
			} else if ('>'==c) {		//普通标签闭合
				break;
			} else if (' '==c) {			//属性部分(有几个属性就循环几次)
				readAttribute(pos);
			} else {
				text.append(c);
			}
		}
		// The name is complete only once the loop ends.
		startToken.setText(text.toString());
	}

	/**
	 * 读文本
	 * @param pos
	 * @throws Exception
	 */
	private void readText(long pos) throws Exception {
		StringBuilder text = new StringBuilder();
		Token textToken = new Token(Token.TEXT,"");
		tokens.add(textToken);
		while (true) {
			char c = nextChar();
			if ((char)-1==c) {		//文档结束
				break;
			} else if ('<'==c) {		//读到标签
				// Inside a comment a '<' is part of the body; outside, it is pushed back for
				// tokenize to dispatch.
				if(inComment){ //输出注释中的文本
					text.append(c);
				}else {
					unread(); 	//退回读文本
					break;
				}
			} else if ('-'==c) {
				if('-' == nextChar()){	//连续两个则去找注释
					// "-->" emits COMMENT_END after the text token and returns control to tokenize
					// with inComment cleared.
					if('>' == nextChar()){ //找到注释的结束部分 -->,不输出-->
						tokens.add(new Token(Token.COMMENT_END, "-->"));
						inComment = false;
						break;
					}else{	//-- ,不输出--
						// With "--x", pos goes back to the second dash and one dash is kept, so
						// the next pass reads "-x" and the text stays "--x".
						unread();
						unread();
						text.append('-');
					}
				}else{ 	//一个-,输出-
					unread();
					text.append('-');
				}
			} else if ('\r'==c || '\n'==c || ' '==c) {
				text.append(c);
			}else {
				text.append(c);
			}
		}
		textToken.setText(text.toString().replaceAll("&nbsp;", " "));
	}

	public List getTokens() {
		return this.tokens;
	}

	public void rewind(int n) throws Exception {
		// Clamps at 0, so rewinding past the start is harmless.
		if (pos-n<=0) {
			pos = 0;
		} else {
			pos -= n;
		}
	}

	/**
	 * 分词
	 * @throws Exception
	 */
	public void tokenize() throws Exception {
		StringBuilder text = new StringBuilder();
		StringBuilder testPos = new StringBuilder();
		while (!finished) {
			char c = nextChar();

			// The character just read is pushed back so readText reads the comment body from it.
			if(inComment){
				unread();
				readText(pos);		//直接读取文本
			}else if (' '==c || '\t'==c) {	//跳过空白
			} else if ((char)-1==c) {
				finished = true;
				break;
			} else if ('\r'==c) {		//换行标记, 类型为-1
				c = nextChar();
				String strText = "";
				strText += c ;
				// A "\r\n" pair is consumed as one break, so lineCount rises once; otherwise the
				// following character is pushed back.
				if('\n'==c){	// '\r'+'\n'
					strText +=  c ;
				}else{
					unread();
				}
				lineCount++;
				tokens.add(new Token(-1, strText));
			} else if ('\n'==c) {		//换行标记, 类型为-1
				c = nextChar();
				String strText = "";
				strText += c ;
				if('\r' == c){	// '\n'+'\r'
					strText +=  c ;
				}else{
					unread();
				}
				lineCount++;
				tokens.add(new Token(-1, strText));
			}else if ('/'==c) {
				if('>'==c){
					readTagEnd(pos);
				}else{
					unread();
					readText(pos);
				}
			}else if ('<'==c) {
				c = nextChar();
				if ('/'==c) {		// </标签>
					readTagEnd(pos);
				} else if ('!'==c) {	// <!注释>
					c = nextChar();
					if('-'==c){
						c = nextChar();
						if('-'==c){
							unread();
							unread();
							// Sets inComment, so the next pass of the loop hands the input to
							// readText.
							tokens.add(new Token(Token.COMMENT_START, "<!--"));
							inComment = true;
						}else{
							unread();
							unread();
							unread();
							readText(pos);
						}
					}else{
						// pos goes back to '!', so "<!DOCTYPE html>" becomes TEXT "!DOCTYPE
						// html>".
						unread();
						unread();
						readText(pos);
					}
				} else{ // <开始标签> <input  disabled>  <input type="text">
					// Pushed back so readTagStart begins on the first character of the tag name.
					unread();
					readTagStart(pos);
				}
			} else{	//普通字符 aabc
				unread();
				readText(pos);
			}
		}
	}

	/**
	 * 回退一个字符
	 * @throws Exception
	 */
	public void unread() throws Exception {
		rewind(1);
	}
}
