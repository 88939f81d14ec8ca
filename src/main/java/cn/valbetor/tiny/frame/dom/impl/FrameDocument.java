/*
 * Frame document that builds frame-specific element types by tag name, applies collected style
 * sheets to them and runs their scripts in a V8 runtime. applyStyles handles id, tag, adjacent and
 * descendant rules at priorities 0, 2 and the last part's type, then adds class rules at priority
 * 1 through applyClassStyles. initScripts takes a runtime from the shared pool, runs each script
 * in the order it was added, and then fires the root element's load event. setContext must come
 * before createElement("frame") and initScripts, which both read the context. View setup tasks are
 * held in heldTasks until frameView is set.
 */
package cn.valbetor.tiny.frame.dom.impl;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyV8RuntimePool;
import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.css.AdjacentSelector;
import cn.valbetor.tiny.frame.css.Declaration2;
import cn.valbetor.tiny.frame.css.DescendantSelector;
import cn.valbetor.tiny.frame.css.Rule2;
import cn.valbetor.tiny.frame.css.Selector;
import cn.valbetor.tiny.frame.css.Stylesheet;
import cn.valbetor.tiny.frame.dom.Document2;
import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.script.ScriptExecutor;
import cn.valbetor.tiny.frame.ui.BoxView;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FrameDocument extends Document2 {
		
	// list of all STYLESHEET elements inside document
	private List styleSheets = new LinkedList();		
	
	public transient BoxView frameView;
	// view setup tasks held until the document is shown, each {task, delay}
	public transient List heldTasks = new ArrayList();
	private transient TinyFrameContext context;
	private transient ScriptExecutor scriptExecutor;
	
	/**
	 * The root element, set only when createElement is called with "frame"; a later "frame"
	 * replaces it.
	 */
	private FrameElement frameElement;
	private V8 v8Runtime;
	
	// collects the candidate elements for the last part of a descendant selector
	private List selectElements(Element2 e,DescendantSelector selector){
		Selector _first=selector.getLast();
		if (_first.getParent().type==4){	// parent is a descendant selector
			((DescendantSelector)_first.getParent()).getFirst();
		}
		List ret=new ArrayList();
		switch (_first.type) {
		case 1:	// class
			ret.addAll(e.getElementsByAttributeWord("class", _first.getValue()));
			break;
		case 2:	// element
			ret.addAll(e.getElementsByTagName(_first.getValue()));
			break;
		case 0:	// id
			FrameElement f=(FrameElement) e.getElementById(_first.getValue());
			if (f!=null){
				ret.add(f);
			}			
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * The element selector only looks below start, while the id selector searches the whole
	 * document. Class selectors (type 1) fall to default here and are left to applyClassStyles.
	 */
	private void applyRule(Element2 start,Rule2 rule,Selector selector,String pseudo){		
		int priority;
		switch (selector.type) {
		case 2:	// element
			List l=start.getElementsByTagName(selector.getValue());
			for (Element2 e:(List<Element2>)l){
				for (Declaration2 dec:(List<Declaration2>)rule.getDeclarations()) {
					if (pseudo==null){
						((FrameElement)e).addStylePriority(dec,2);
					}else{
						((FrameElement)e).addPseudoStyle(pseudo,dec,2);
					}						
				}
			} 
			break;
		case 0:	// id
			// Elements with that id are expected to be FrameElement, or the cast fails.
			FrameElement e=(FrameElement) getElementById(selector.getValue());
			if (e!=null){
				for (Declaration2 dec:(List<Declaration2>)rule.getDeclarations()) {
					if (pseudo==null){
						e.addStylePriority(dec,0);
					}else{
						e.addPseudoStyle(pseudo,dec,0);
					}						
				}
			}
			break;
		case 3:	// adjacent
			// The second part's value becomes the pseudo name, so the declarations go into the
			// pseudo styles of elements matching the first part rather than their normal styles.
			AdjacentSelector as=(AdjacentSelector)selector;
			applyRule(start,rule,as.getFirst(),as.getSecond().getValue());			
			break;
		case 4://DescendantSelector
            DescendantSelector ds=(DescendantSelector)selector;
            // The priority follows the last part's type: class 1, element 2, id 0, anything else
            // 100. For example, "div .x" ends in a class, so its declarations are added at 1.
            switch (ds.getLast().type) {  //判断最后一个元素是什么
            case 1:
            	priority=1;
                break;
            case 2:
            	priority=2;
                break;
            case 0:
            	priority=0;
                break;
            default:
            	priority=100;
            	break;
            }
            
            List ll=selectElements(start,ds);
            for (Element2 ee:(List<Element2>)ll){
    			if (ds.matches(ee)) {
    				for (Declaration2 dec:(List<Declaration2>)rule.getDeclarations()) {
    					if (pseudo==null){
    						((FrameElement)ee).addStylePriority(dec,priority);
    					}else{
    						((FrameElement)ee).addPseudoStyle(pseudo,dec,priority);
    					}						
    				}
    			}
            }
            break;
		default:
			break;
		}
	}
	
	/**
	 * Compares each class rule's selector value against every class name of each descendant that
	 * has a class attribute. A match adds all the rule's declarations at priority 1. Each such
	 * element must be a FrameElement with classNames filled by setAttribute.
	 */
	private void applyClassStyles(Element2 start) {
		List l=start.getElementsByAttribute("class");
		for (Node2 n:(List<Node2>)l){
			FrameElement e=(FrameElement)n;
			for (Stylesheet s:(List<Stylesheet>)styleSheets){
				List<Rule2> rl=s.getClassRules();
				for (Rule2 r:rl){
					String cn=r.getSelector().getValue();	
					String[] names=e.getClassNames();
					for (int i=0;i<names.length;i++){
						if (names[i].equals(cn)) {	//如果元素内的CLASS名称与样式表内的一样，以样式表为准
							for (Declaration2 dec:(List<Declaration2>)r.getDeclarations()) {
								e.addStylePriority(dec,1);
							}	
						}					
					}
				}
			}
			
		}
	}
	
	public void setContext(TinyFrameContext c) {
		context = c;
	}
	
	/**
	 * Sheets are compared with contains, so adding an equal sheet a second time changes nothing.
	 */
	public void addStyleSheet(Stylesheet s) {
		if (!styleSheets.contains(s)) {
			styleSheets.add(s);
		}
	}
	
	/**
	 * Unknown tags give a plain FrameElement, and every result has this document set. Unlike
	 * Document2.createElement, no index is set and the document's attributes are not copied.
	 */
	public Element2 createElement(String tagName) {		
		FrameElement e;
		if (tagName.equals("frame")) {
			e=new RootElement();
			frameElement = e;			
			e.setDocument(this);
			// The root's BoxView is built from the context's context, so setContext must already
			// have been called.
			e.view = new BoxView(((FrameDocument)e.getDocument()).getContext().context,e);
		}
		else if (tagName.equals("head")) {
			e = new DefaultElement();			
		}
		else if (tagName.equals("style")) {
			e = new LinkElement();
		}
		else if (tagName.equals("script")) {
			e = new ScriptElement();
		}
		else if (tagName.equals("page")) {			
			e = new FullSizeElement();
		}
		else if (tagName.equals("navigator")) {	
			e = new PassThroughElement();
		}
		else if (tagName.equals("tabBar")) {	
			e = new NavigatorItem();
		}
		else if (tagName.equals("tab")) {	
			e = new ImageElement();
		}
		else if (tagName.equals("drawer")) {	
			e = new DrawerElement();
		}
		else if (tagName.equals("sideBar")) {	
			e = new PlainElement();
		}
		else {
			e = new FrameElement();			
		}
		
		e.setDocument(this);
		return e;
	}

	public Node2 getHtmlElement() {
		return frameElement;
	}

	/**
	 * Needs the root element from createElement("frame"); getHtmlElement returns null until it
	 * exists.
	 */
	public void refresh() {
		((FrameElement)getHtmlElement()).recycleImages();
	}
	
	public ScriptExecutor getScriptExecutor() {
		return scriptExecutor;
	}
	
	public V8 getV8Runtime() {
		return v8Runtime;
	}
	
	public void initScripts() {		
		long start=System.currentTimeMillis();
		// With no pool yet, one is created here and a notice asking for Tiny.initV8() at startup
		// is printed to stderr.
		if (Tiny.V8Pool==null){
			Tiny.V8Pool=new TinyV8RuntimePool();
			System.err.println("请在启动页中调用初始化方法:Tiny.initV8()");
		}		
		v8Runtime=Tiny.V8Pool.getOne();
		// The calling thread holds the runtime's locker when this method returns, and the scripts
		// below run on that thread.
		v8Runtime.getLocker().acquire();
		TinyLog.i("FrameDocument",Thread.currentThread().getName()+" TIME V8.createV8Runtime:"+(System.currentTimeMillis()-start));
		long start2=System.currentTimeMillis();
		scriptExecutor = new ScriptExecutor(this, context,v8Runtime);
		TinyLog.i("FrameDocument","TIME v8 init:"+(System.currentTimeMillis()-start2));
		// Now we have a document, we can execute JS
		for (Element2 e : (List<Element2>) scripts) {
			ScriptElement se = (ScriptElement) e;
			// Busy-waits in 1 ms steps until the script index of a script with src is ready; a
			// script without src loads nothing. An interrupt is only printed, and the wait
			// continues.
			while (se.getAttribute("src") != null && !se.hasScriptIndex()) {	//等待索引完成			
				try {
					Thread.sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// The script text is read from the element's namespace field; a null or blank value
			// runs nothing.
			if (se.getNamespace()==null){
				continue;
			}			
			String s = se.getNamespace().trim();
			if (!s.equals("")) {
				start2=System.currentTimeMillis();
				TinyLog.i("FrameDocument","TIME v8 null:"+(v8Runtime==null));
				try {
					// A failing script is printed and the loop goes on to the next one, so one
					// error does not stop later scripts or the load event.
					v8Runtime.executeScript(s);
				} catch (Exception e2) {
					e2.printStackTrace();
				}				
				TinyLog.i("FrameDocument","TIME v8.executeVoidScript:"+(System.currentTimeMillis()-start2));
			}
		}
		((FrameElement)getHtmlElement()).fireLoad();
	}

	public TinyFrameContext getContext() {
		return context;
	}

	/**
	 * Posts a view's setup task, which reads the view's computed style, to run after delay ms.
	 * Views are built while the document is parsed, before its style sheets have loaded and been
	 * applied, so until DocumentLoadTask shows the document the task is held and posted then.
	 */
	public void postWhenShown(Runnable task, long delay) {
		// A non-null frameView marks the document as shown. Held entries store the delay boxed as
		// a Long next to its task.
		if (frameView != null) {
			context.getHandler().postDelayed(task, delay);
		} else {
			heldTasks.add(new Object[] { task, delay });
		}
	}
	
	/**
	 * Rules without a selector are skipped. Class styles are added only after every sheet's other
	 * rules have been applied to the whole document.
	 */
	public void applyStyles() {
		Iterator itr = styleSheets.iterator();
		while (itr.hasNext()) {
			Stylesheet s = (Stylesheet) itr.next();			
			List<Rule2> rl=s.getRules();
			
			for (Rule2 r:rl){
				if (r.getSelector()==null){
					continue;
				}
				applyRule(this,r,r.getSelector(),null);
			}
		}
		
		applyClassStyles(this);		
	}
}
