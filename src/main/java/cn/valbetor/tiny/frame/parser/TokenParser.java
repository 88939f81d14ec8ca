/*
 * Walks a token list once, front to back, and turns each token into a listener call chosen by its
 * numeric type, all between one onStart and one onEnd. A case-7 token is held as a pending name
 * until a case-8 or case-5 token arrives, so names and values reach the listener together as one
 * onAttribute call.
 */
package cn.valbetor.tiny.frame.parser;

import cn.valbetor.tiny.frame.lexer.Token;

import java.util.List;

public class TokenParser {

	private List tokens;
	private int position=0;
	private ParseListener listener;
	
	public TokenParser(final List ts,final ParseListener pl){
		this.tokens=ts;
		this.listener=pl;
	}

	/**
	 * Returns null once position passes the end, which stops the parse loop; position is never
	 * reset, so a second parse() call sees no tokens.
	 */
	private Token nextToken(){
		if (position>=tokens.size())
			return null;
		return (Token)tokens.get(position++);
	}

	public void parse() {

		listener.onStart();
		
		String attrName=null;
		Token token=null;
		while((token = nextToken())!=null){

			// token types as produced by the lexer
			switch (token.type){
				case 2:
					listener.onOpen();
					break;
				case 5:
					// a pending attribute without value is flushed before the element name
					if (attrName!=null)
						listener.onAttribute(attrName,null);
					attrName=null;
					listener.onElementName(token.text);
					break;
				// Held until the next case-8 or case-5 token; a second case-7 token in a row
				// overwrites it without reporting the first.
				case 7:
					attrName=token.text;
					break;
				// Reported even when no name is pending, in which case the name passed is null.
				case 8:
					String val=token.text;
					listener.onAttribute(attrName,val);
					attrName=null;
					break;
				case 6:
					listener.onContent(token.text);
					break;
				case 4:
					// Only this case trims the text; case 6 passes its text as is.
					listener.onTrimmedText(token.text.trim());
					break;
				case 3:
					listener.onClose();
					break;
				default:
					break;
			}
		}
		listener.onEnd();
		
	}

}
