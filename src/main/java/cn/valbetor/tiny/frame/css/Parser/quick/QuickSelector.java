/*
 * Selector whose raw text keeps its leading marker; getValue strips it for ID and CLASS types, so
 * "#main" matches id "main".
 */
package cn.valbetor.tiny.frame.css.Parser.quick;

import cn.valbetor.tiny.frame.css.Selector;

public class QuickSelector extends Selector {
	
	private String[] parts;
	
	public String getValue(){
		String val = super.getValue();
		switch (type) {
		case 0:
			val = val.substring(1);
			break;
		case 1:
			val = val.substring(1);
		}
		return val;
	}

	public void setParts(String[] parts) {
		this.parts = parts;
	}
	
	

}
