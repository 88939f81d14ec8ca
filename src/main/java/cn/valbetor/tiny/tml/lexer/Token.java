package cn.valbetor.tiny.tml.lexer;

/**
 * 词法单元, 记录类型以及值
 * -1 换行, 2 注释开始, 3 注释结束, 4 开始标签, 5 结束标签, 6 文本, 7 属性名, 8 属性值
 */
public class Token {
	public final int type;
	public String value;

	public Token(int type, String value) {
		this.type = type;
		this.value = value;
	}

	/**
	 * The lexer adds some tokens to the list before their value has been read.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return "[" + type + "," + value + "]";
	}
}
