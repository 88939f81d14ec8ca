package cn.valbetor.tiny.tml;

import static org.junit.Assert.assertEquals;

import cn.valbetor.tiny.tml.lexer.Lexer;
import cn.valbetor.tiny.tml.parser.TmlContentHandler;
import cn.valbetor.tiny.tml.parser.TmlParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The TML lexer and parser: the events a content handler gets for each form of markup. */
public class TmlParserTest {

	/**
	 * Each callback becomes a short token: "<name" for a start, "name=value" for an attribute,
	 * quoted text, ">name" for an end, the comment markers, and "doc" and "end" around the whole
	 * document.
	 */
	static String events(String tml) throws Exception {
		List<String> out = new ArrayList<>();
		Lexer lexer = new Lexer(tml);
		// The token list is filled by tokenize, so it must run before getTokens.
		lexer.tokenize();
		new TmlParser(lexer.getTokens(), new TmlContentHandler() {
			public void startDocument() { out.add("doc"); }
			public void startElement(String tagName) { out.add("<" + tagName); }
			public void addAttribute(String name, String value) { out.add(name + "=" + value); }
			public void addText(String text) { out.add("'" + text + "'"); }
			public void endElement(String tagName) { out.add(">" + tagName); }
			public void startComment() { out.add("<!--"); }
			public void endComment() { out.add("-->"); }
			public void endDocument() { out.add("end"); }
		}).parse();
		return String.join(" ", out);
	}

	@Test
	public void markupGivesElementsAttributesTextAndComments() throws Exception {
		// The self-closed img gives both a start and an end event, and the text before it comes
		// first.
		assertEquals("doc <tml id=pg <body 'Hi' <img src=a.png >img >body >tml end",
				events("<tml id=\"pg\"><body>Hi<img src=\"a.png\"/></body></tml>"));
		// The entity in the text content is decoded.
		assertEquals("doc <text 'a & b' >text end", events("<text>a &amp; b</text>"));
		// A comment's body arrives as one text event between the comment markers, exactly as the
		// expected string shows.
		assertEquals("doc <a <!-- '-- note ' --> >a end", events("<a><!-- note --></a>"));
	}

	@Test
	public void attributesNeedDoubleQuotes() throws Exception {
		// A space between = and the opening quote is allowed. flag, which has no value, gives no
		// event at all.
		assertEquals("doc <a x=1 v=a b >a end", events("<a x=\"1\" v= \"a b\" flag></a>"));
		// an unquoted value runs to the end of the text, and its element never ends
		assertEquals("doc <a y=2>t</a> end", events("<a y=2>t</a>"));
	}
}
