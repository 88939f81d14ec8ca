/*
 * Orders items by section label: equal labels compare as 0, "@" sorts before everything else and
 * "#" after everything else. All other labels use String.compareTo, for example "A" before "B".
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import java.util.Comparator;

public class SectionComparator implements Comparator {
	public int compareItems(DatalistItem a, DatalistItem b) {
		if (a.getSection().equals(b.getSection())) {
			return 0;
		} else if (a.getSection().equals("@") || b.getSection().equals("#")) {
			return -1;
		} else if (a.getSection().equals("#") || b.getSection().equals("@")) {
			return 1;
		} else {
			return a.getSection().compareTo(b.getSection());
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((DatalistItem) lhs, (DatalistItem) rhs);
	}
}
