package cn.valbetor.tiny.frame.css;

import cn.valbetor.tiny.frame.dom.Document2;
import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.dom.Node2;

import java.util.ArrayList;
import java.util.List;

/**
 * Descendant chains are right-nested: "a b c" is built as (a, (b, c)).
 */
public class DescendantSelector extends CompoundSelector {

	private Selector first;

	private Selector second;

	public DescendantSelector(Selector first, Selector second) {
		this.first = first;
		this.second = second;
		// Gives the inner selector a back link to the chain containing it.
		this.second.parent = this;
		addChild(first);
		addChild(second);
	}

	/**
	 * Flattens the right-nested chain into source order, so (a, (b, c)) gives [a, b, c].
	 */
	public void collect(List list) {
		if (second instanceof DescendantSelector) {
			list.add(first);
			((DescendantSelector) second).collect(list);
		} else {
			list.add(first);
			list.add(second);
		}
	}

	/**
	 * The last selector in the chain is not tested here. Only the element's ancestors are tested
	 * against the earlier selectors, walking from the innermost outwards.
	 */
	public boolean matches(Element2 element) {
		boolean matchs = false;
		List list = new ArrayList();
		collect(list);

		// Stops at the Document2 node. Every other ancestor is cast to Element2.
		Node2 parent = element.getParent();
		// Each selector consumes ancestors until one matches, and the next selector resumes above
		// that ancestor. The result reflects the last test made for the outermost selector, and it
		// is false if no ancestor was left for that selector.
		for (int i = list.size() - 2; i >= 0; i--) {
			matchs = false;
			while (parent != null && !(parent instanceof Document2)) {
				Selector selector = (Selector) list.get(i);
				if (selector.matches((Element2) parent)) {
					parent = parent.getParent();
					matchs = true;
					break;
				} else {
					parent = parent.getParent();
					matchs = false;
				}
			}
		}
		return matchs;
	}

	public Selector getFirst() {
		return first;
	}

	/**
	 * Follows the nesting down to the rightmost selector, which is c for "a b c".
	 */
	public Selector getLast() {
		if (second instanceof DescendantSelector) {
			return ((DescendantSelector) second).getLast();
		}
		return second;
	}

}
