/*
 * Holds one list entry: its display name and the section label used for grouping, sorting and
 * headers.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

public class DatalistItem {
	private String name;
	private String section;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
