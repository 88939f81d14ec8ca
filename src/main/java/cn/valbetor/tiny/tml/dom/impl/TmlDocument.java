/*
 * Builds and styles a TML page. createElement maps each tag name to an element class bound to this
 * document, and style sheets collect in an ordered list without duplicates. applyStyleSheet runs
 * every rule of every sheet over the whole tree or a subtree, choosing by selector type which
 * elements get the declarations and with what priority. loadScripts then takes a pooled V8
 * runtime, waits for each script element to load, runs the scripts in order, fires onload on the
 * root and posts a state notice to the context handler. The context must be set before the "tml"
 * element is created or scripts are loaded.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.DescendantSelector;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.PseudoSelector;
import cn.valbetor.tiny.css.Rule;
import cn.valbetor.tiny.css.Selector;
import cn.valbetor.tiny.css.StyleSheet;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.script.ScriptExecutor;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.ui.Box;

import com.eclipsesource.v8.V8;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TmlDocument extends Document {
	
	
	private static final String TAG = "TmlDocument";
	/**
	 * Sheets in insertion order; contains() keeps each sheet once, and rules are applied in this
	 * order.
	 */
	private List styleSheets=new LinkedList();
	/**
	 * Used by createElement for "tml", createChildrenView and loadScripts, so it must be set
	 * before any of them.
	 */
	transient TinyContext context;

	public V8 getV8() {
		return v8;
	}
	public TinyContext getContext() {
		return context;
	}
	public void setContext(TinyContext context) {
		this.context = context;
	}

	public transient Box rootPanel;
	private transient ScriptExecutor scriptExecutor;
	private TmlElement documentElement;



	/**
	 * For each element under the root that has a class attribute, adds with priority 1 every
	 * declaration of a typed rule whose selector value equals one of its class names. A class
	 * listed twice, as in class "a a" with rule value "a", adds the declarations twice.
	 */
	private  void applyClassSelector(Element element) {
		List<TmlElement> list=(List<TmlElement>)element.getElementsByAttributeName("class");
		for(TmlElement ele:list)
		{
			for(StyleSheet ss:(List<StyleSheet>)styleSheets)
				for(Rule r:(List<Rule>)ss.getTypedRules())
				{
					String name=r.getSelector().getValue();
				    for(int i=0;i<ele.getClassNames().length;i++)
						if(ele.getClassNames()[i].equals(name))
							for(Declaration d:(List<Declaration>)r.getDeclarations())
								ele.addStyle(d,1);
				}
		}
		
	}
     /**
      * Adds a rule's declarations to the elements a selector picks under the given root, using a
      * priority from the selector type: 0 for an id lookup, 1 for class, 2 for tag, the subject's
      * type for descendant selectors, and 100 for other subjects. When pseudo is set, declarations
      * go to that status state through addStatusStyle instead of the base style.
      */
     private void applySelector(Element element, Rule r, Selector s, String pseudo) {
		int selectorType;
		switch(s.selectorType){
		case 0:
			selectorType=0;
			// The id is looked up in this whole document, not under element, so a subtree pass can
			// still reach an element outside it.
			TmlElement ele=(TmlElement)getElementById(s.getValue());
			if(ele!=null)
			{
				for(Declaration d:(List<Declaration>)r.getDeclarations())
				{
					if(pseudo==null)
					   ele.addStyle(d,selectorType);
					else
						ele.addStatusStyle(pseudo,d,selectorType);
				}
				
			}
			break;
		case 1:
			selectorType=1;
			// Here only class rules with a pseudo state are applied; applyClassSelector separately
			// adds priority 1 declarations by class name.
			if(pseudo!=null)
		   {
			List<Element> list=(List<Element>)element.getElementsByClassNameHasValue(s.getValue());
			for(Element ele2:list)
			{
				for(Declaration d:(List<Declaration>)r.getDeclarations())
				{
					TmlElement ele3=(TmlElement)ele2;
					if(pseudo==null)
					   ele3.addStyle(d,selectorType);
					else
						ele3.addStatusStyle(pseudo,d,selectorType);
				}
				
			}
		   }  
			break;
		case 2:
			selectorType=2;
			List<Element> list=(List<Element>)element.getElementsByTagName(s.getValue());
			for(Element ele2:list)
			{
				for(Declaration d:(List<Declaration>)r.getDeclarations())
				{
					TmlElement ele3=(TmlElement)ele2;
					if(pseudo==null)
					   ele3.addStyle(d,selectorType);
					else
						ele3.addStatusStyle(pseudo,d,selectorType);
				}
				
			}
			break;
		case 3:
			// Recurses on the base selector with the pseudo name, so a tag rule with pseudo p ends
			// up in the p status style at priority 2.
			PseudoSelector pseudoSelector=(PseudoSelector)s;
			applySelector(element, r, pseudoSelector.getBase(), pseudoSelector.getPseudo().getValue());
			break;
		case 4:
			DescendantSelector ds = (DescendantSelector)s;
			// the style priority follows the type of the subject selector
			switch(ds.getSubject().selectorType){
			case 0:
				selectorType=0;
				break;
			case 1:
				selectorType=1;
				break;
			case 2:
				selectorType=2;
				break;
			default:
				// Any other subject type gets priority 100.
				selectorType=100;
				break;
			}
			// Candidates are gathered by the subject alone, and ds.matches then decides which of
			// them receive the declarations.
			List<Element> children = findDescendant(element, ds);
			for(Element el:children)
			{
				
				
				if(ds.matches(el))
				{
				for(Declaration d:(List<Declaration>)r.getDeclarations())
				{
					TmlElement ele3=(TmlElement)el;
					if(pseudo==null)
					   ele3.addStyle(d,selectorType);
					else
						ele3.addStatusStyle(pseudo,d,selectorType);
				}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns elements under element that match the subject's own id, class or tag value; any
	 * other subject type gives an empty list. Unlike applySelector's id branch, the id is searched
	 * from element.
	 */
	private List findDescendant(Element element, DescendantSelector selector)
	{
		Selector s = selector.getSubject();
		if(s.getCombinator().selectorType==4)
			((DescendantSelector)s.getCombinator()).getLeft();
		List result = new ArrayList();
		selectorType:
		switch(s.selectorType){
		case 0:
			TmlElement ele=(TmlElement)element.getElementById(s.getValue());
			if(ele!=null)
			{
				result.add(ele);
			}
			break;
		case 1:
			result.addAll(element.getElementsByAttributeHasValue("class",s.getValue()));
			break;
		case 2:
			result.addAll(element.getElementsByTagName(s.getValue()));
			break;
		default:
			break selectorType;
		}
		return result;
	}
	
	/**
	 * A sheet already present by equals is ignored, so one pass never applies the same sheet
	 * twice.
	 */
	public void addStyleSheet(StyleSheet styleSheet)
	{
		if(!styleSheets.contains(styleSheet))
		  styleSheets.add(styleSheet);
	}
	
	/**
	 * Adds each sheet in the list that is not already present.
	 */
	public void addStyleSheets(List sheets)
	{
		for(Object sheet:sheets)
			if(!styleSheets.contains(sheet))
				styleSheets.add(sheet);
	}
		
	
	/**
	 * Walks every sheet and rule over the whole document, skipping rules without a selector, and
	 * runs the class pass last.
	 */
	public void applyStyleSheet()
	{
	
		for(StyleSheet ss:(List<StyleSheet>)styleSheets)
		{
			for(Rule r:(List<Rule>) ss.getRules()){
				if(r.getSelector()!=null)
				   applySelector(this,r,r.getSelector(),null);	
			}
		}
		applyClassSelector(this);
		
		
	}
	
	/**
	 * Same passes as applyStyleSheet(), limited to e, except that id rules still search the whole
	 * document.
	 */
	public void applyStyleSheet(Element e)
	{
	
		for(StyleSheet ss:(List<StyleSheet>)styleSheets)
		{
			for(Rule r:(List<Rule>) ss.getRules()){
				if(r.getSelector()!=null)
				   applySelector(e,r,r.getSelector(),null);	
			}
		}
		applyClassSelector(e);
	}
	
	/**
	 * Gives the root a new Box view built from context.context, replacing the one createElement
	 * made, and then has the root build its children's views.
	 */
	public void createChildrenView() {
		TmlElement root=(TmlElement)getDocumentElement();
		root.setOwnerDocument(this);
		root.renderable=new Box(context.context,root);
		root.createChildrenView();
	}
	@Override
	public Element createElement(String tagName) {
		TmlElement element;
		// Tag names are compared case-sensitively. Only "tml" also records documentElement and
		// builds a Box view at once, so the context must already be set.
		if(tagName.equals("tml"))
		{
			element=new RootElement();
			documentElement=element;
			element.setOwnerDocument(this);
			element.renderable=new Box(((TmlDocument)element.getOwnerDocument()).getContext().context,element);
		}
		
		else if(tagName.equals("head"))
		{
			element=new HeadElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("style"))
		{
			element=new StyleElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("script"))
		{
			element=new ScriptElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("body"))
		{
			element=new BodyElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("paging"))
		{
			element=new PagingElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("iframe"))
		{
			element=new IFrameElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("text"))
		{
			element=new TextFlowElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("a"))
		{
			element=new AnchorElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("font"))
		{
			element=new ExtendedTextFlowElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("img"))
		{
			element=new ImageElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("input"))
		{
			element=new TmlInputElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("textarea"))
		{
			element=new TextAreaElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("div"))
		{
			element=new FrameBaseElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("span"))
		{
			element=new SpanElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("vpanel"))
		{
			element=new DefaultFrameElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("hpanel"))
		{
			element=new ExtendedBlockElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("list"))
		{
			element=new ListElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("form"))
		{
			element=new FormElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("group"))
		{
			element=new GroupElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("label"))
		{
			element=new TmlLayoutInputElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("button"))
		{
			element=new ContainerElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("switch"))
		{
			element=new SwitchElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("select"))
		{
			element=new SelectElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("option"))
		{
			element=new OptionElement();
			element.setOwnerDocument(this);
		}
		else if(tagName.equals("webview"))
		{
			element=new HtmlViewElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("embed"))
		{
			element=new EmbedElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("template"))
		{
			element=new TemplateElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("listHead"))
		{
			element=new ListHeadElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("date")){
			element=new StyledElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("pager")){
			element=new PagerElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("vbox")){
			element=new FullSizeElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("hbox")){
			element=new TmlRoot();
			element.setOwnerDocument(this);
		}else if(tagName.equals("refreshTop")){
			element=new RefreshTopElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("refreshBottom")){
			element=new RefreshBottomElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("start"))
		{
			element=new StartElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("loading")){
			element=new LoadingElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("widget")){
			element=new WidgetElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("radio")){
			element=new RadioElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("checkbox")){
			element=new PlainElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("video")){
			element=new LogValueElement();
			element.setOwnerDocument(this);
		}else if(tagName.equals("password")){
			element=new PasswordElement();
			element.setOwnerDocument(this);
		}else
		{
			// Any other tag, including a differently cased known one such as "LIST", gets a plain
			// TmlElement.
			element=new TmlElement();
			element.setOwnerDocument(this);
		}
		
		return element;
	}

	
	
	
	
	/**
	 * Destroys the script executor if loadScripts created one, then releases the root, which must
	 * exist.
	 */
	public void destory() {
		if (scriptExecutor != null) {
			scriptExecutor.destory();
		}
		TmlElement root=(TmlElement) getDocumentElement();
		root.release();
	}
	
	
	

	@Override
	public Node getDocumentElement() {
		return documentElement;
	}
	

	public ScriptExecutor getScriptExecutor() {
		return scriptExecutor;
	}
	
	
	/**
	 * Returns the list itself, so additions made through it skip the duplicate check.
	 */
	public List getStyleSheets() {
		return styleSheets;
	}

	
	/**
	 * Runtime taken from Tiny.V8Pool in loadScripts; it stays null until then.
	 */
	private V8 v8;

	/**
	 * Takes a runtime from Tiny.V8Pool, even for a page without script elements, so that string
	 * handlers have an executor, and runs each script's text in document order. After that it
	 * calls onload on the root and posts a DocumentStateNotifier to the context handler.
	 */
	public void loadScripts() {
		TinyLog.i(TAG, "TIME V8.createV8Runtime TmlDocument.this.getBaseURI():" + getBaseURI());
		long time0 = System.currentTimeMillis();
		if(Tiny.V8Pool==null){
			System.err.println("请在启动页中调用初始化方法:Tiny.initV8()");
		}
		{
			v8 = Tiny.V8Pool.getOne();
			// The V8 locker binds the runtime to the calling thread before the executor and
			// scripts use it.
			v8.getLocker().acquire();
			TinyLog.i(TAG, "TIME V8.createV8Runtime:" + (System.currentTimeMillis() - time0));
			long time1 = System.currentTimeMillis();
			scriptExecutor = new ScriptExecutor(this,context,v8);
			TinyLog.i(TAG, "TIME v8 init:" + (System.currentTimeMillis() - time1));
			// Scripts run in scriptElements order. Each one blocks this thread, polling every
			// millisecond, until isLoaded holds, so a src load that never sets a state stalls
			// here.
			for (Element e : (List<Element>)scriptElements) {
				ScriptElement script = (ScriptElement) e;
				// wait until the script source has been loaded
				while(!script.isLoaded()) {
				      try
				      {
				        Thread.sleep(1L);
				      } catch (InterruptedException e1) {
				        e1.printStackTrace();
				      }
				}
				// Null or blank text is skipped, and a script that throws is printed while the
				// rest still run.
				if (script.getNodeValue() != null) {
					String content = script.getNodeValue().trim();
					if(!content.equals("")) {
						long time2 = System.currentTimeMillis();
						try {
							v8.executeScript(content);
						}catch(Exception e1) {
							e1.printStackTrace();
						}
						TinyLog.i(TAG, "TIME v8.executeVoidScript:" + (System.currentTimeMillis() - time2));
					}
				}
			}
			((TmlElement)getDocumentElement()).onload();
			// onload has already run on this thread when the notifier is posted, so the handler
			// sees both scripts and onload done.
			context.getHandler().post(new DocumentStateNotifier(this));
		}
	}
	
	public void setDocumentElement(TmlElement node) {
		documentElement = node;
	}
	
}
