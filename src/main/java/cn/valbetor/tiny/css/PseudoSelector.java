package cn.valbetor.tiny.css;

/**
 * base:pseudo, e.g. .btn:hover. The pseudo word (hover/focus/error/disable) is parsed as a
 * TagSelector. RuleParser sets selectorType 3 after building.
 */
public class PseudoSelector extends SelectorContainer {

	private Selector base;
	private Selector pseudo;

	public PseudoSelector(Selector base, Selector pseudo) {
		this.base = base;
		this.pseudo = pseudo;
		addSelector(base);
		addSelector(pseudo);
	}

	public String toSelectorText() {
		return base.toSelectorText() + ":" + pseudo.toSelectorText();
	}

	public Selector getBase() {
		return base;
	}

	public Selector getPseudo() {
		return pseudo;
	}
}
