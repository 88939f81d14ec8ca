/*
 * Runs CSS text through CssLexer.tokenize and then RuleParser with a DefaultParserHandler, and
 * checks the rules collected in the handler's style sheet. The typed helper renders each rule with
 * toCSSWithType, a selector type number followed by the rule's text, so one list comparison covers
 * the kind and shape of many selectors.
 */
package cn.valbetor.tiny.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.valbetor.tiny.css.Parser.DefaultParserHandler;
import cn.valbetor.tiny.css.Parser.RuleParser;
import cn.valbetor.tiny.css.lexer.CssLexer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The CSS lexer and rule parser: selectors, declarations, comments and the forms they refuse. */
public class CssParserTest {

	/**
	 * tokenize must run before getTokens. The parser reports each rule to the handler, which
	 * builds the sheet that is returned.
	 */
	static List<Rule> parse(String css) throws Exception {
		CssLexer lexer = new CssLexer(css);
		lexer.tokenize();
		DefaultParserHandler handler = new DefaultParserHandler();
		new RuleParser(lexer.getTokens(), handler).parse();
		return handler.getStyleSheet().getRules();
	}

	static List<String> typed(String css) throws Exception {
		List<String> out = new ArrayList<>();
		for (Rule r : parse(css)) out.add(r.toCSSWithType());
		return out;
	}

	@Test
	public void selectorsTakeTheirTypes() throws Exception {
		// The expected strings give the types: 0 id, 1 class, 2 tag, 3 pseudo, 4 descendant, 5
		// child, 6 group. A group prints its parts in reverse, so a,c becomes c,a, and the run of
		// spaces in div .a_1 prints as one.
		assertEquals(List.of("0 #main{width:10;}", "1 .big{}", "2 label{}", "4 div .a_1{}", "3 .b:hover{}",
				"5 a>b{}", "6 c,a{}"),
				typed("#main { width: 10; }\n.big {}\nlabel {}\ndiv   .a_1 {}\n.b:hover {}\na>b {}\na,c {}"));
		PseudoSelector p = (PseudoSelector) parse(".b:focus {}").get(0).getSelector();
		assertEquals("b", p.getBase().getValue());
		assertEquals("focus", p.getPseudo().getValue());
		// a group whose parts have combinators keeps every part
		assertEquals(List.of("6 c>d,a b{}"), typed("a b, c > d {}"));
		// Hyphens and digits stay inside class and id names rather than ending them.
		assertEquals(List.of("1 .nav-bar{}", "0 #top-1{}"), typed(".nav-bar {}\n#top-1 {}"));
		DescendantSelector d = (DescendantSelector) parse("#box .x label {}").get(0).getSelector();
		// The subject of a descendant chain is its last part, here the tag label, with type 2.
		assertEquals(2, d.getSubject().selectorType);
		assertEquals("label", d.getSubject().getValue());
	}

	@Test
	public void declarationsKeepTheirValues() throws Exception {
		// Comments before and inside the block are dropped, and the double space in the margin
		// value prints as one.
		Rule r = parse("/* head */ .a { margin: 1  2 3 4; color:#FF0000; /* note */ background-image: url(a.png); padding: 5}").get(0);
		List<Declaration> ds = r.getDeclarations();
		assertEquals(4, ds.size());
		assertEquals("margin", ds.get(0).getPropertyName());
		assertEquals("1 2 3 4", ds.get(0).getProperty("margin"));
		assertEquals("#FF0000", ds.get(1).getProperty("color"));
		assertEquals("url(a.png)", ds.get(2).getProperty("background-image"));
		assertEquals("a last value without ';' still counts", "5", ds.get(3).getProperty("padding"));
	}

	@Test
	public void brokenInputLosesOnlyWhatItBreaks() throws Exception {
		// a block cut off by the end of the text keeps its ended declarations only
		List<Declaration> ds = parse(".a { width: 10; height: 20").get(0).getDeclarations();
		assertEquals(1, ds.size());
		assertEquals("width", ds.get(0).getPropertyName());
		// a commented-out rule never reaches the sheet
		assertTrue(parse("/* .a { width: 1; } */").isEmpty());
	}
}
