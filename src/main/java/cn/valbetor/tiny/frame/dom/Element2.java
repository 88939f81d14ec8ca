/*
 * Element node that adds recursive attribute, tag and id searches and keeps the class attribute
 * split into words. Each search walks the children in order, adds a matching child and then that
 * child's own matches, so results come in document order and never include the element it is
 * called on. Only Element2 children are tested or descended into; text nodes are passed over.
 */
package cn.valbetor.tiny.frame.dom;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Element2 extends Node2 {
	
	/**
	 * Filled only by setAttribute, so stays null when a class attribute comes from addAttributes.
	 */
	protected String[] classNames;
	protected volatile Object self = this;
	
	private HashMap cache = new HashMap();
	private boolean dirty = false;	
	
	public Element2() {
	}
	
	/**
	 * Returns the first descendant whose id equals the argument exactly, or null when none does.
	 */
	public Element2 getElementById(String id) {   //ID选择器
		List l = getElementsByAttributeValue("id", id);
		return l.size()>0?(Element2)l.get(0):null;
	}

	/**
	 * Output is the open tag with its attributes, each child on its own line, then the close tag,
	 * both at this node's indent.
	 */
	public String toHtml() {
		StringBuilder tmp = new StringBuilder();
		tmp.append(indent(depth) + "<" + tagName);

		for (String s : (Set<String>) attributes.keySet()) {
			tmp.append(" " + s + "=\"" + getAttribute(s) + "\"");
		}
		tmp.append(">\n");
		Iterator itr = children.iterator();
		while (itr.hasNext()) {
			tmp.append(((Node2) itr.next()).toHtml() + "\n");
		}
		tmp.append(indent(depth) + "</" + tagName + ">");
		return tmp.toString();
	}

	public void setDocument(Document2 doc) {
		this.document=doc;
	}
		
	@Override
	public void appendChild(Node2 n) {
		dirty=true;
		super.appendChild(n);
	}

	@Override
	public void setAttribute(String name, String value) {
		super.setAttribute(name, value);
		// The name is checked case-insensitively, so "CLASS" and "Class" also refresh classNames.
		if (name.toLowerCase().equals("class")) {
			this.classNames=new String[1];
			// A value with a space is split on single whitespace characters, so "a b" gives
			// {"a","b"}. Any other value, such as "a", is kept as one entry.
			if (value.contains(" ")){
				this.classNames=value.split("\\s");
			}else{
				this.classNames[0]=value;
			}
			
		}
	}

	/**
	 * Matches a child when one whitespace-separated word of the attribute equals word exactly, so
	 * word "b" matches class="a b" but not class="ab".
	 */
	public List getElementsByAttributeWord(String attr,String word){
		List ret=new LinkedList();
		// Walks a copy of the children vector, so nodes appended during the walk are not visited.
		List children=(List)this.children.clone();
		for (Object o:children){
			if (o instanceof Element2){
				Element2 ele=(Element2)o;
				if (ele.hasAttributes()){
					if (ele.getAttribute(attr)!=null){
						String attr0=ele.getAttribute(attr);
						String attrs[]=new String[1];
						if (attr0.contains(" ")){
							attrs=attr0.split("\\s");
						}else{
							attrs[0]=attr0;
						}
						for (int i=0;i<attrs.length;i++){
							if (attrs[i].equals(word)){
								ret.add(o);
							}
						}
					}
				}
				List l=ele.getElementsByAttributeWord(attr, word);
				int len=l.size();
				for (int i=0;i<len;i++){
					ret.add(l.get(i));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Matches only when the whole attribute value equals value, case-sensitively; class="a b" does
	 * not match "a".
	 */
	public List getElementsByAttributeValue(String attr, String value) {   //属性选择器[attr=value]
		List ret=new LinkedList();
		List children=(List)this.children.clone();
		for (Object o : children){			
			if (o instanceof Element2){
				Element2 ele=(Element2)o;
				if (ele.getAttribute(attr)!=null){
					if (ele.getAttribute(attr).equals(value)){
						ret.add(o);
					}
				}
				List l=ele.getElementsByAttributeValue(attr, value);
				int len=l.size();
				for (int i=0;i<len;i++){
					ret.add(l.get(i));
				}
			}
		}
		return ret;
	}

	/**
	 * Matches any child that has the attribute, whatever its value.
	 */
	public List getElementsByAttribute(String attr) {   //属性选择器[attr]
		List ret=new LinkedList();
		List children=(List)this.children.clone();
		for (Object o : children){
			if (o instanceof Element2){
				Element2 ele=(Element2)o;
				if (ele.getAttribute(attr)!=null){
					ret.add(o);
				}
				List l=ele.getElementsByAttribute(attr);
				int len=l.size();
				for (int i=0;i<len;i++){
					ret.add(l.get(i));
				}
			}
		}
		return ret;
	}
	
	public String[] getClassNames(){
		return classNames;
	}

	public String getElementName() {    //标签选择器
		return tagName;
	}

	/**
	 * The comparison is case-sensitive against the trimmed tag name stored by setTagName.
	 */
	public List getElementsByTagName(String tagname) {
		List l=new LinkedList();
		List children=(List)this.children.clone();
		for (Object o : children){
			if (o instanceof Element2){
				Element2 e=(Element2)o;
				if (e.getTagName().equals(tagname)){
					l.add(o);
				}
				List sl=e.getElementsByTagName(tagname);
				int len=sl.size();
				for (int i=0;i<len;i++){
					l.add(sl.get(i));
				}
			}			
		}		
		return l;		
	}

}
