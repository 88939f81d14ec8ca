/*
 * Comma-separated selector group; toSelectorText joins member texts with commas and no spaces,
 * giving an empty string when there are no members.
 */
package cn.valbetor.tiny.css;

public class SelectorGroup extends SelectorContainer {

	public SelectorGroup() {
		
	}

	public String toSelectorText() {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for(Object o : selectors){
			index++;
			if(index == selectors.size()){
				sb.append(((Selector)o).toSelectorText());
			}else{
				sb.append(((Selector)o).toSelectorText()+",");
			}
		}
		return sb.toString();
	}
	
}
