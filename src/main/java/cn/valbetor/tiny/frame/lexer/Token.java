/*
 * A lexer token: a type code from the constants below, plus text that the lexer may fill in
 * through setText after the token is already in the list.
 */
package cn.valbetor.tiny.frame.lexer;

/**
 * 词法单元, 记录类型以及文本
 */
public class Token {
	public final int type; // 类型
	public String text; // 文本

	public Token(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String toString() {
		String typeStr = "";
		// Maps only five codes, so COMMENT_START, COMMENT_END and the lexer's -1 line breaks print
		// with an empty type.
		typeStr = (type==TEXT ? "TEXT" : typeStr);
		typeStr = (type==TAG_START ? "TAG_START" : typeStr);
		typeStr = (type==TAG_END ? "TAG_END" : typeStr);
		typeStr = (type==ATT_NAME ? "ATT_NAME" : typeStr);
		typeStr = (type==ATT_VAL ? "ATT_VAL" : typeStr);
		
		return "["+typeStr+","+text+"]";
	}

	public static final int COMMENT_START 	= 2;	//注释
	public static final int COMMENT_END 	= 3;	//注释结束
	public static final int TAG_START		= 4;	//起始标签
	public static final int TAG_END			= 5;	//结束标签
	public static final int TEXT			= 6;	// 文本信息
	public static final int ATT_NAME		= 7;	//属性头
	public static final int ATT_VAL		= 8;	//属性
}
