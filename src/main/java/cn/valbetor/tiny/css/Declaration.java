/*
 * One CSS property with its name and value parts, rendered either as a space-joined value or as
 * name:value; text.
 */
package cn.valbetor.tiny.css;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Declaration implements Serializable{
	private Rule parentRule;
	private String propertyName;
	private List propertyValues;
	private String valueString;
	final long serialVersionUID = -1807663520598210509L;

	
	public Declaration(Rule parentRule) { 
		this.parentRule= parentRule;
		propertyValues = new ArrayList();
	}
	
	public void addValue(String valueString) {
		propertyValues.add(valueString);
	}
	
	public CssProperty getCSSProperty(String name) {
		return null;
	}
	
	/**
	 * Joins the parts with single spaces and caches the result, so values added after the first
	 * call are not reflected; for parts 1px and solid it returns 1px solid.
	 */
	public String getProperty(String name) {
		if(valueString != null){
			return valueString;
		}
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for(Object o : propertyValues){
			index++;
			if(index == propertyValues.size()){
				sb.append((String)o);
			}else{
				sb.append((String)o+" ");
			}
		}
		valueString = sb.toString();
		return valueString;
	}
	
	public String getPropertyName() {
		return propertyName;
	}
	
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
	/**
	 * Example: name border with parts 1px and solid gives border:1px solid;, and no parts gives
	 * border:;.
	 */
	public String toCSS(){
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for(Object o : propertyValues){
			index++;
			if(index == propertyValues.size()){
				sb.append((String)o);
			}else{
				sb.append((String)o+" ");
			}
		}
		return propertyName+":"+sb.toString()+";";
	}	
}
