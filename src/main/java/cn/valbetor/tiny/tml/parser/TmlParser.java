/*
 * Walks the lexer's token list once and turns each token into a call on a TmlContentHandler,
 * framed by startDocument and endDocument. An attribute name token is kept in arg0 until the next
 * value token pairs with it. Unknown types, including line-break tokens, are skipped.
 */
package cn.valbetor.tiny.tml.parser;

import cn.valbetor.tiny.tml.lexer.Token;

import java.util.List;

/**
 * tml语法自动机
 */
public class TmlParser {

	/**
	 * 传入Token数组
	 */
	private List tokens;
	private int index = 0;
	private TmlContentHandler handler;

	/**
	 * 传入Token数组
	 * @param tokens
	 * @param handler
	 */
	public TmlParser(List tokens, TmlContentHandler handler) {
		this.tokens = tokens;
		this.handler = handler;
	}

	
	private Token nextToken() {
		// The index only moves forward, so each token is delivered exactly once and a null result
		// ends parsing.
		return index >= tokens.size() ? null : (Token) tokens.get(index++);
	}

	public void parse() {
		String arg0 = null;
		Token t = null;
		boolean inComment = false;
		handler.startDocument();
		while ((t = nextToken()) != null) {
			switch (t.type) {
			case 7:
				/**
				* 属性名
				*/
				arg0 = t.value;
				break;
			case 8:
				/**
				* 获取到属性
				*/
				String arg1 = t.value;
				handler.addAttribute(arg0, arg1);
				arg0 = null;
				break;
			// A name that is still pending when its tag closes is reported with a null value.
			case 5:
				/**
				* 结束标签
				*/
				if (!inComment && null != arg0) {
					handler.addAttribute(arg0, null);
					arg0 = null;
				}
				handler.endElement(t.value);
				break;
			case 4:
				/**
				* 标签
				*/
				handler.startElement(t.value);
				break;
			case 6:
				/**
				* 文本元素节点
				*/
				handler.addText(t.value);
				break;
			case 2:
				/**
				* 注释独立节点
				*/
				handler.startComment();
				break;
			case 3:
				/**
				* 注释独立节点
				*/
				handler.endComment();
				break;
			// Line-break tokens of type -1 fall through here and produce no callback.
			default:
				break;
			}
		}
		handler.endDocument();
	}
}
