/*
 * Holds comma-separated alternatives, which TokenParser adds as children and types GROUP.
 */
package cn.valbetor.tiny.frame.css;

public class GroupSelector extends CompoundSelector {

	public GroupSelector() {
	}

}
