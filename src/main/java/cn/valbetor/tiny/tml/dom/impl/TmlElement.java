/*
 * Represents one element of a TML document tree and ties it to an Android view (the renderable
 * Box), its CSS state and its script event handlers. Adding a child creates that child's view from
 * its tag name. attachTo later places views into a parent Box, with children sorted by z-index.
 * The insert methods parse TML text, style the new nodes and post the attach step to the context
 * handler. Styles live in a stylesheet set, an inline set and per-status sets; a priority map
 * decides which declaration of a property is kept, and getCSSProperties merges them by the hover,
 * focus, error and disable flags. Event handlers are stored per event name as script strings or V8
 * functions and run through the owner TmlDocument's script executor.
 */
package cn.valbetor.tiny.tml.dom.impl;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.css.Rule;
import cn.valbetor.tiny.css.Parser.DefaultParserHandler;
import cn.valbetor.tiny.css.Parser.RuleParser;
import cn.valbetor.tiny.css.lexer.CssLexer;
import cn.valbetor.tiny.css.render.AnimationBackground;
import cn.valbetor.tiny.css.render.Background;
import cn.valbetor.tiny.css.render.Background9;
import cn.valbetor.tiny.css.render.CSSProperties;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.StyleSheetRenderState;
import cn.valbetor.tiny.css.render.Style;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Element;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.TextNode;
import cn.valbetor.tiny.tml.lexer.Lexer;
import cn.valbetor.tiny.tml.parser.TmlParser;
import cn.valbetor.tiny.ui.Box;
import cn.valbetor.tiny.ui.Button;
import cn.valbetor.tiny.ui.CBox;
import cn.valbetor.tiny.ui.CheckBox;
import cn.valbetor.tiny.ui.DataList;
import cn.valbetor.tiny.ui.DataListHeaderTemplate;
import cn.valbetor.tiny.ui.DataListLoading;
import cn.valbetor.tiny.ui.DataListLoadingStart;
import cn.valbetor.tiny.ui.DataListTemplate;
import cn.valbetor.tiny.ui.DataListTop;
import cn.valbetor.tiny.ui.Date;
import cn.valbetor.tiny.ui.GroupBox;
import cn.valbetor.tiny.ui.HDivideBox;
import cn.valbetor.tiny.ui.HPanelBox;
import cn.valbetor.tiny.ui.HSBox;
import cn.valbetor.tiny.ui.HtmlView;
import cn.valbetor.tiny.ui.Image;
import cn.valbetor.tiny.ui.Input;
import cn.valbetor.tiny.ui.Label;
import cn.valbetor.tiny.ui.LinearBox;
import cn.valbetor.tiny.ui.Pager;
import cn.valbetor.tiny.ui.Paging;
import cn.valbetor.tiny.ui.Password;
import cn.valbetor.tiny.ui.Radio;
import cn.valbetor.tiny.ui.RcText;
import cn.valbetor.tiny.ui.Select;
import cn.valbetor.tiny.ui.Switch;
import cn.valbetor.tiny.ui.TextArea;
import cn.valbetor.tiny.ui.TmlPanel;
import cn.valbetor.tiny.ui.VDivideBox;
import cn.valbetor.tiny.ui.VPanelBox;
import cn.valbetor.tiny.ui.VSBox;
import cn.valbetor.tiny.ui.Video;
import cn.valbetor.tiny.ui.widget.impl.calendar.vertical.VerticalCalendarWidget;
import cn.valbetor.tiny.ui.widget.impl.datalist.DatalistWidget;
import cn.valbetor.tiny.ui.widget.impl.datatable.DataTableWidget;
import cn.valbetor.tiny.ui.widget.impl.map.MapWidget;
import cn.valbetor.tiny.ui.widget.impl.paging.PagerWidget;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Assumes its owner document is a TmlDocument: nearly every method casts getOwnerDocument() to
 * TmlDocument to reach the context, the handler, V8 or the script executor.
 */
public class TmlElement extends Element implements Cloneable {
	
	/**
     * The position where parsed TML will be inserted into the element.
     */
	public final static int INSET_INNERTML_BEFORE=0;// 标签开始之后
	/**
	 * attachTo reads its inlineOffset the same way: 0 inserts the view first in the parent Box,
	 * and -1 appends it.
	 */
	public final static int INSET_INNERTML_AFTER=-1;// 标签结束之前

	public final static int SRC_READY_FAIL = 1;
	public final static int SRC_READY_NONE = -1;
	public final static int SRC_READY_SUCCESS = 0;
	
	/**
	 * setBackground9Image only stores a bitmap when this holder already exists, and release()
	 * recycles that bitmap.
	 */
	public transient Background9 background9;
	/**
	 * setBackgroundImage ignores the bitmap while this holder is null, and release() recycles and
	 * clears the bitmap it holds.
	 */
	public transient Background background;
	/**
	 * setAmBackgroundImage replaces the frame list only when this holder exists, and release()
	 * recycles every frame in it.
	 */
	public transient AnimationBackground amBackground;
	/**
	 * View built for this element by createView from the tag name. It stays null for tags that
	 * createView does not match, and the methods that touch the view do nothing while it is null.
	 */
	protected transient Box renderable;
	protected transient boolean visiable = false;
	/**
	 * Declarations accepted from stylesheets. It is null until addStyle, setStyle,
	 * setCSSProperties or clearAllStyle sets it. Access is synchronized on the object itself, so
	 * replacing the reference also changes the lock.
	 */
	protected CSSProperties cssProperties;
	/**
	 * Holds declarations from addInlineStyle plus every declaration that addStyle accepts, so
	 * getStyle reads stylesheet values too, not only the style attribute.
	 */
	protected CSSProperties inlineCssProperties = new CSSProperties();
	/**
	 * Property name mapped to the priority of the declaration last kept for it. A new declaration
	 * wins only if its number is lower or equal, and inline declarations are recorded as -1.
	 */
	protected HashMap cssPriority = new HashMap();
	/**
	 * Status name ("hover", "focus", "error", "disable") mapped to the CSSProperties added for
	 * that status. It is merged over the base styles only while the matching flag is true.
	 */
	protected transient HashMap statusCssProperties = new HashMap();
	protected transient boolean attached = false;
	/**
	 * hover is set by onTouchDown and cleared by onTouchUp. focus follows onfocus and onblur, and
	 * disable becomes true once a "disable" attribute is set. Each change matters only through the
	 * status styles picked in getCSSProperties.
	 */
	protected transient boolean hover = false;
	protected transient boolean focus = false;
	protected transient boolean disable = false;
	protected transient boolean error = false;
	/**
	 * Event name mapped to a List of handlers, each either a script String or a V8Function twin.
	 * bindEventCall replaces the whole list, so a name bound through it holds one handler.
	 */
	protected HashMap eventListeners = new HashMap();

	public final static String TAG = "TmlElement";
	public int width = -1;
	public int height = -1;
	/**
	 * Time in milliseconds of the last click that was dispatched. While it is 0 the next click
	 * always passes the interval check.
	 */
	private long lastClickTime = 0;
	
	/**
	 * Set to true once release() has recycled this element's bitmaps and those of its descendants.
	 */
	public boolean release = false;

	/**
	 * Orders elements by ascending z-index so that higher values are added to the parent later in
	 * attachTo. An element whose position code is -1 counts as 0. Example: A has zIndex 5 with
	 * position -1, so it counts as 0; B has zIndex 2 with another position. compare(A, B) = 0 - 2
	 * = -2, so A comes first. Nulls and non-TmlElement nodes compare equal, and the stable
	 * Collections.sort keeps them where they were.
	 */
	class ZIndexComparator implements Comparator {
		public int compare(Object e1, Object e2) {
			if (e1 != null && e2 != null) {
				if (e1 instanceof TmlElement && e2 instanceof TmlElement) {
					TmlElement te1 = (TmlElement) e1;
					TmlElement te2 = (TmlElement) e2;

					Style renderState1 = te1.getRenderState();
					int zIndex1 = renderState1.getZIndex();
					if (renderState1.getPosition() == -1) {
						zIndex1 = 0;
					}
					Style renderState2 = te2.getRenderState();
					int zIndex2 = renderState2.getZIndex();
					if (renderState2.getPosition() == -1) {
						zIndex2 = 0;
					}
					return zIndex1 - zIndex2;
				}
			}
			return 0;
		}
	}

	
	/**
	 * Cached lazily by getRenderState. No shown method resets it, so the parent chain captured on
	 * the first call stays.
	 */
	StyleSheetRenderState renderState = null;
	/**
	 * The first call builds the state and chains it to the parent element's state, which builds
	 * the ancestors' states recursively. When the parent is the Document, or there is no parent,
	 * the state has no parent state. Any other parent must be a TmlElement, or the cast fails.
	 */
	public Style getRenderState() {
		if (renderState == null) {
			// Assigned before the Document check so that the early return below hands back a
			// non-null state.
			renderState  = new StyleSheetRenderState(null,this);
			if(getParentNode()!=null){
				if (getParentNode() instanceof Document)
					return renderState ;
				StyleSheetRenderState state = (StyleSheetRenderState)((TmlElement)getParentNode()).getRenderState();
				if (state != null)
					renderState  =  new StyleSheetRenderState(state,this);
				else
					renderState  = new StyleSheetRenderState(null,this);
			}else{
				renderState  = new StyleSheetRenderState(null,this);
			}
		}
		return renderState;
	}
	
	/**
	 * Returns whatever the superclass clone produces, typed as TmlElement.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (TmlElement) super.clone();
	}
	
	/**
	 * Queues property animators on the view. name is the animated property, or "scale" for both
	 * axes. beginValue must be a Float unless a translation starts from the current position.
	 * count is the repeat count passed to ObjectAnimator, and delay is in milliseconds. Nothing
	 * happens without a view. Starting the animators is left to startAnimations.
	 */
	@SuppressWarnings("unchecked")
	public void addAnimation(String name, Object beginValue, float endValue,
			int durationMillis, int count, int animType, int delay) {
		
		
		Box renderable = this.getRenderable();

		// Translation applies only to elements whose stylesheet position is "absolute" or
		// "relative". Any other value returns without adding an animation.
		if(name.startsWith("translation")){
			String position = cssProperties.getPosition();
			if("absolute".equals(position) || "relative".equals(position)){
			}else{
				return;
			}
			if (renderable == null) {
				return;
			}
			// A null beginValue starts from the view's current X or Y, which is already in pixels.
			// A given value is in layout units and is scaled to pixels by the ratio.
			if(beginValue==null){ 
				if("translationX".equals(name)){
					beginValue = renderable.getX();
				}else if("translationY".equals(name)){
					beginValue = renderable.getY();
				}
			}else{
				beginValue = ((float)beginValue*TinyContext.ratio);
			}
			// The end value is scaled to pixels and truncated to a whole number. Example: with
			// ratio 1.5, an endValue of 7 becomes 10.5 and then 10. Non-translation values such as
			// alpha or scale are used unscaled.
			endValue = (int) (endValue*TinyContext.ratio);

		}
		// Repeated here because non-translation names skip the check inside the translation
		// branch.
		if (renderable == null) {
			return;
		}

		// animType codes: 0 linear, 1 accelerate, 2 decelerate, 3 bounce, 4 anticipate, 5
		// anticipate-overshoot, 6 overshoot. Any other code falls back to linear.
		BaseInterpolator type = new LinearInterpolator();
		switch (animType) {
		case 0:
			type = new LinearInterpolator();
			break;
		case 1:
			type = new AccelerateInterpolator();
			break;
		case 2:
			type = new DecelerateInterpolator();
			break;
		case 3:
			type = new BounceInterpolator();
			break;
		case 4:
			type = new AnticipateInterpolator();
			break;
		case 5:
			type = new AnticipateOvershootInterpolator();
			break;
		case 6:
			type = new OvershootInterpolator();
			break;
		default:
			type = new LinearInterpolator();
			break;
		}

		// "scale" has no matching animator property, so two animators with the same values, timing
		// and interpolator drive scaleX and scaleY together.
		if (name.equals("scale")) {
			ObjectAnimator theObject = ObjectAnimator.ofFloat(renderable,
					"scaleX",
					new float[]{(Float) beginValue, (float) endValue});
			ObjectAnimator theObject2 = ObjectAnimator.ofFloat(renderable,
					"scaleY",
					new float[]{(Float) beginValue, (float) endValue});

			theObject.setDuration(durationMillis);
			theObject.setRepeatCount(count);
			theObject.setStartDelay(delay);
			theObject.setInterpolator(type);

			theObject2.setDuration(durationMillis);
			theObject2.setStartDelay(delay);
			theObject2.setRepeatCount(count);
			theObject2.setInterpolator(type);
			
			
			renderable.addAnimation(theObject);
			renderable.addAnimation(theObject2);
			
		} else {

				// Any other name is passed straight to ObjectAnimator as the property name on the
				// Box.
				ObjectAnimator theObject = ObjectAnimator.ofFloat(renderable,
						name, new float[]{(Float) beginValue, (float) endValue});

				
				theObject.setDuration(durationMillis);
				theObject.setRepeatCount(count);
				theObject.setInterpolator(type);
				theObject.setStartDelay(delay);
				renderable.addAnimation(theObject);
		}

	}

	/**
	 * Records priority -1, so a later addStyle for the same property is kept only if its priority
	 * is -1 or lower. Example: inline color at -1, then a stylesheet color at 3: 3 <= -1 is false
	 * and the inline value stays. The declaration is not added to cssProperties.
	 */
	public void addInlineStyle(Declaration styleDeclaration) {
		inlineCssProperties.addStyleDeclaration(styleDeclaration);
		cssPriority.put(styleDeclaration.getPropertyName(), -1);
    }
	
	/**
	 * Declarations for the same status key build up in one CSSProperties. Nothing is ever removed
	 * except by clearAllStyle.
	 */
	public void addStatusStyle(String key, Declaration styleDeclaration, int priority) {
		if (statusCssProperties.containsKey(key)) {
			((CSSProperties) statusCssProperties.get(key)).addStyleDeclaration(styleDeclaration);
		} else {
			CSSProperties statusCSSProperties = new CSSProperties();
			statusCSSProperties.addStyleDeclaration(styleDeclaration);
			statusCssProperties.put(key, statusCSSProperties);
		}
	}

	/**
	 * Keeps a declaration only if its property has no recorded priority or the new priority is
	 * lower or equal. Example: color at 5 is kept; color at 7 is dropped because 7 <= 5 is false;
	 * color at 5 again is kept, since ties go to the later one. A kept declaration is written to
	 * both the stylesheet and inline sets.
	 */
	public void addStyle(Declaration styleDeclaration, int priority) {
		if (cssProperties == null)
			cssProperties = new CSSProperties();
		synchronized (cssProperties) {
			if (cssPriority.containsKey(styleDeclaration.getPropertyName())) {
				if (priority <= (Integer) cssPriority.get(styleDeclaration.getPropertyName())) {
					cssProperties.addStyleDeclaration(styleDeclaration);
					inlineCssProperties.addStyleDeclaration(styleDeclaration);
					cssPriority.put(styleDeclaration.getPropertyName(), priority);
				}
			} else {
				cssProperties.addStyleDeclaration(styleDeclaration);
				inlineCssProperties.addStyleDeclaration(styleDeclaration);
				cssPriority.put(styleDeclaration.getPropertyName(), priority);
			}
		}
	}

    /**
     * After the DOM insert, registers script and style nodes with the document and creates a view
     * for newNode itself only. Views for its own children come from their own appendChild calls or
     * from createChildrenView.
     */
    @Override
    public void appendChild(Node newNode) {
    	super.appendChild(newNode);
    	createView(newNode);
    }
	
    /**
     * Inserts into the DOM only. No view is created and script or style nodes are not registered
     * with the document.
     */
    public void appendChildWithoutUI(Node newNode) {
    	super.appendChild(newNode);
    }

	/**
	 * Appends the view as the last child of parentWidgets.
	 */
	public void attachTo(Box parentWidgets) {
		attachTo(parentWidgets, -1);
	}

	/**
	 * Adds this element's view to parentWidgets and then attaches child views into it, depth
	 * first. Without a view nothing happens, descendants included. Position code 1 goes to the
	 * document's root panel instead. Any other inlineOffset is used as the insert index.
	 */
	public void attachTo(Box parentWidgets,int inlineOffset) {
		if (renderable != null) {
			
			// fixed-position elements are attached to the root panel
			if (getRenderState().getPosition() == 1) {
				((TmlDocument) getOwnerDocument()).rootPanel.addBox(renderable);
			} else {
				// Offset 0 and the general case both insert at the given index. Only -1 takes the
				// plain append.
				if(inlineOffset==0){
					parentWidgets.addBox(renderable,0);
				}else if(inlineOffset==-1){
					parentWidgets.addBox(renderable);
				}else{
					parentWidgets.addBox(renderable,inlineOffset);
				}
				
			}

			// Marks the element attached before its children attach, so a child already sees its
			// parent as attached.
			attacted();

			// Embed elements load their params instead of attaching children, and text-flow and
			// list elements leave their children unattached here.
			if (this instanceof EmbedElement) {
				((EmbedElement) this).loadParams();
			}else {
				if (this instanceof TextFlowElement || this instanceof ListElement ) {
					// do nothing
				} else {
					List<Node> list = getChildNodes();
					// Sorts the list returned by getChildNodes, so higher z-index children are
					// added to the view after lower ones.
					Collections.sort(list, new ZIndexComparator());
					for (Node node : list) {
						// Only nodes of type 2 are treated as TmlElement and attached. Text and
						// other nodes are skipped.
						if (node.getNodeType() == 2)
							((TmlElement) node).attachTo(renderable);
					}
				}
			}
		}
	}

	protected void attacted() {
		attached = true;
	}

	/**
	 * Replaces all handlers for call with func. V8 handles held under the old list are released
	 * first, and a V8Function is stored as a twin() handle, so the caller may release its own
	 * handle. Binding "top" or "bottom" on a list or widget also sets the pull-to-refresh mode.
	 */
	@SuppressWarnings({"unchecked"})
	public void bindEventCall(String call, Object func) {
		List previousListener = (List) eventListeners.get(call);
		if (previousListener != null) {
			for (Object previous : previousListener) {
				if (previous instanceof V8Function)
					((V8Function) previous).release();
			}
		}
		List eventListener = new ArrayList();
		eventListeners.put(call, eventListener);
		if (func instanceof V8Function) {
			eventListener.add(((V8Function)func).twin());
		}else {
			eventListener.add(func);
		}

		// For a list element the view is a DataList. Example: bind "bottom" (PULL_FROM_END), then
		// "top": "bottom" is already bound, so the mode becomes BOTH.
		if (this instanceof ListElement) {
			if ("top".equals(call)) {
				if (isBindedEvent("bottom")) {
					((DataList) renderable).listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else {
					((DataList) renderable).listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			if ("bottom".equals(call)) {
				if (isBindedEvent("top")) {
					((DataList) renderable).listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else {
					((DataList) renderable).listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
		}
		
		// Same mode rule as for lists, applied through the widget's own setRefreshMode.
		if (this instanceof WidgetElement) {
			if ("top".equals(call)) {
				if (isBindedEvent("bottom")) {
					((WidgetElement) this).setRefreshMode(PullToRefreshBase.Mode.BOTH);
				}else {
					((WidgetElement) this).setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			if ("bottom".equals(call)) {
				if (isBindedEvent("top")) {
					((WidgetElement) this).setRefreshMode(PullToRefreshBase.Mode.BOTH);
				}else {
					((WidgetElement) this).setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
		}
		
	}

	public void blur() {
		if (renderable != null) {
			renderable.blur();
		}
	}

	/**
	 * Drops stylesheet, inline and status styles and all recorded priorities. After this, the next
	 * addStyle for any property is accepted whatever its priority, and cssProperties is non-null.
	 */
	public void clearAllStyle() {
		cssProperties = new CSSProperties();
		cssPriority = new HashMap();
		statusCssProperties = new HashMap();
		inlineCssProperties = new CSSProperties();
	}
	
	/**
	 * Copies styles from a styled tree onto a tree of the same shape, pairing children by index.
	 * Status maps are merged by reference. The target gets a fresh merge of the source's
	 * non-inline styles, while its own inline set stays as it was. Text nodes and indices beyond
	 * the target's child count are skipped. Any exception, such as a non-element at the same
	 * index, is printed and leaves the copy partial.
	 */
	public void copyStyle(TmlElement source,TmlElement target){
		try{
			target.statusCssProperties.putAll(source.statusCssProperties);
			
			target.setCSSProperties(source.getCSSPropertiesWithoutInline());
			
			int siz = source.getChildNodes().size();
			for (int i = 0; i < siz;i++) {
				if (source.getChildNodes().get(i) instanceof TextNode) continue;
				if (target.getChildNodes().isEmpty()) continue;
				if (i >= target.getChildNodes().size()) continue;
				
				copyStyle((TmlElement)source.getChildNodes().get(i), (TmlElement)target.getChildNodes().get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Creates views for the direct element children only, not for deeper descendants.
	 */
	public void createChildrenView() {
		List<Node> children = getChildNodes();
		for (Node node : children) {
			if (node.getNodeType() == 2) {
				createView(node);
			}
		}
	}

	public void focus() {
		if (renderable != null) {
			renderable.focus();
		}
	}

	/**
	 * Returns a new object built in this order: stylesheet styles, inline styles, then the hover,
	 * focus, error and disable status styles whose flags are set. Changing the result does not
	 * affect the element.
	 */
	public CSSProperties getCSSProperties() {
		CSSProperties properties = new CSSProperties();
		if (cssProperties != null) {
			synchronized (cssProperties) {
				properties.addProperties(cssProperties);
			}
		}
		properties.addProperties(inlineCssProperties);
		if (hover && statusCssProperties.get("hover") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("hover"));
		if (focus && statusCssProperties.get("focus") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("focus"));
		if (error && statusCssProperties.get("error") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("error"));
		if (disable && statusCssProperties.get("disable") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("disable"));
		return properties;
	}

	/**
	 * Hands out the live stylesheet object rather than a merge. It needs cssProperties to be
	 * non-null, and the lock covers only the read, not the caller's later use.
	 */
	public CSSProperties getCSSPropertiesReal() {
		synchronized (cssProperties) {
			return cssProperties;
		}
	}

	/**
	 * Same merge as getCSSProperties without the inline set. copyStyle uses it so the target keeps
	 * its own inline declarations.
	 */
	public CSSProperties getCSSPropertiesWithoutInline() {
		CSSProperties properties = new CSSProperties();
		if (cssProperties != null) {
			synchronized (cssProperties) {
				properties.addProperties(cssProperties);
			}
		}
		if (hover && statusCssProperties.get("hover") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("hover"));
		if (focus && statusCssProperties.get("focus") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("focus"));
		if (error && statusCssProperties.get("error") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("error"));
		if (disable && statusCssProperties.get("disable") != null)
			properties.addProperties((CSSProperties) statusCssProperties.get("disable"));
		return properties;
	}

	public TinyContext getContext() {
		return ((TmlDocument) this.getOwnerDocument()).getContext();
	}

	/**
	 * Measured height converted from pixels to layout units, truncated, and 0 without a view.
	 * Example: ratio 2 with 301 px measured gives 150.
	 */
	public int getHeight() {
		return renderable != null ? (int) (renderable.getMeasuredHeight() / TinyContext.ratio) : 0;
	}

	public Box getRenderable() {
		return renderable;
	}

	/**
	 * Reads only the inline set, which also holds accepted addStyle declarations. A parsable
	 * number comes back as a Float, any other text as the String, and a missing property as null.
	 * Example: "12" gives 12.0f, while "12px" fails to parse (the stack trace is printed) and is
	 * returned as "12px".
	 */
	public Object getStyle(String key){
		
		Object object;
		if (inlineCssProperties == null) {
			object = V8.getUndefined();
		} else {
			String str = inlineCssProperties.getPropertyValue(key);
			object = str;
			if (str != null) {
				try {
					object = Float.parseFloat(str);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 * Parses text like insertTML and appends its top-level nodes at once, creating their views. It
	 * returns the node at index sibling among the parsed top-level nodes, so sibling must be below
	 * their count. Attaching the views is posted to the context handler, so they appear later. It
	 * returns null if parsing produced no document.
	 */
	public TmlElement getTemplateUI(String text,int sibling) {
		long time = System.currentTimeMillis();
		TmlDomBuilder builder = null;
		try {
			Lexer lexer = new Lexer(text);
			lexer.tokenize();
			builder = new TmlDomBuilder(getOwnerDocument());
			TmlParser parser = new TmlParser(lexer.getTokens(), builder);
			parser.parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any parse exception is only printed. A builder that was created still proceeds with
		// whatever document it built.
		TmlElement doombody = null;
		if (builder != null && builder.getTmlDocument() != null) {
			time = System.currentTimeMillis();
			TmlDocument doc = builder.getTmlDocument();
			doc.addStyleSheets(((TmlDocument) this.getOwnerDocument()).getStyleSheets());
			List<Node> list = doc.getDocumentElement().getChildNodes(); 
			for (Node node : list) {
				appendChild(node);
			}
			TmlElement aodombody = (TmlElement)doc.getDocumentElement().getChildNodes().get(sibling);
			time = System.currentTimeMillis();
			
			// reuse cached styles for documents with an identical structure
			int hashCode = doc.getStructureHashCode();
			// Reuses styles per element instance: the first document with a given structure hash
			// gets the full stylesheet pass and is stored. Later documents with the same hash copy
			// its styles by child index instead of matching rules again.
			if (insertCache.containsKey(hashCode)) {
				copyStyle((TmlElement)insertCache.get(hashCode), (TmlElement)doc.getDocumentElement());
			} else {
				doc.applyStyleSheet((TmlElement)doc.getDocumentElement());
				insertCache.put(hashCode, (TmlElement)doc.getDocumentElement());
			}
			doombody = aodombody;
			
			
			getContext().getHandler().post(new ChildRenderableAttachTask(this, doombody));
		}
		return doombody;
	}

	/**
	 * Measured width converted from pixels to layout units, truncated, and 0 without a view.
	 */
	public int getWidth() {
		return renderable != null ? (int) (renderable.getMeasuredWidth() / TinyContext.ratio) : 0;
	}

	/**
	 * The pixel position is truncated before the division and again after it. Example: X 10.7 px
	 * with ratio 2 gives 10 and then 5.
	 */
	public int getX() {
		return renderable != null ? (int) ((int) (renderable.getX()) / TinyContext.ratio) : 0;
	}

	/**
	 * Same conversion as getX for the vertical position.
	 */
	public int getY() {
		return renderable != null ? (int) ((int) (renderable.getY()) / TinyContext.ratio) : 0;
	}

	/**
	 * Inserts the given TML text into the element at the
	 * given location.
	 * 
	 * @param text  the text to insert 
	 * @param offset the offset at which to insert the
	 *						TML, where 0 is immediately after the
	 *						starting tag and -1 makes the insert
	 *						immediately before the end tag
	 */
	public void insertTML(String text, int offset) {
		// Timing values feed only the TinyLog lines below.
		long time = System.currentTimeMillis();
		TmlDomBuilder builder = null;
		try {
			Lexer lexer = new Lexer(text);
			lexer.tokenize();
			builder = new TmlDomBuilder(getOwnerDocument());
			TmlParser parser = new TmlParser(lexer.getTokens(), builder);
			parser.parse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TinyLog.i(TAG, "TIME inserTML parser:"+(System.currentTimeMillis()-time));
		// Nodes are appended and styled right away, while adding their views to this element's
		// view is posted as a ChildAttachTask carrying offset.
		if (builder != null && builder.getTmlDocument() != null) {
			long start = System.currentTimeMillis();
			TmlDocument doc = builder.getTmlDocument();
			doc.addStyleSheets(((TmlDocument) this.getOwnerDocument()).getStyleSheets());
			List<Node> list = doc.getDocumentElement().getChildNodes(); 
			for (Node node : list) {
				appendChild(node);
			}
			
			long aa = System.currentTimeMillis();
			// Documents whose structure hash is already cached get their styles copied from the
			// cached tree instead of a stylesheet pass.
			int hashCode = doc.getStructureHashCode();
			TinyLog.i(TAG, "TIME inserTML apply:"+insertCache.containsKey(hashCode));
			if (insertCache.containsKey(hashCode)) {
				
				
				copyStyle((TmlElement)insertCache.get(hashCode), (TmlElement)doc.getDocumentElement());
			} else {
				doc.applyStyleSheet((TmlElement)doc.getDocumentElement());
				insertCache.put(hashCode, (TmlElement)doc.getDocumentElement());
			}
			long bb = System.currentTimeMillis();
			TinyLog.i(TAG, "TIME inserTML apply:"+(bb-aa));
			
			getContext().getHandler().post(new ChildAttachTask(this,doc,offset));
		}
	}
	/**
	 * Structure hash mapped to the first styled document element with that structure. It belongs
	 * to this element only, and entries are only ever added.
	 */
	public HashMap insertCache = new HashMap();

	/**
	 * Posted at the front of the handler queue, so the relayout runs before messages already
	 * waiting. Nothing is posted while the element has no view.
	 */
	public void invalidate() {
		if (renderable != null)
			getContext().getHandler().postAtFrontOfQueue(new RelayoutTask(this));
	}

	/**
	 * Redraws without a posted relayout: the view is flagged for pre-layout and a redraw is
	 * requested through postInvalidate. Touch, focus and key handlers call this so that status
	 * styles show.
	 */
	public void invalidateWithoutLayout() {
		if (renderable != null) {
			renderable.forcePreLayout();
			renderable.postInvalidate();
		}
	}

	/**
	 * True once any handler was bound for call. Entries are replaced but never removed by the
	 * shown methods.
	 */
	public boolean isBindedEvent(String call) {
		return eventListeners.containsKey(call);
	}

	/**
	 * Dispatch happens later on the context handler through BottomEventDispatcher, not in this
	 * call.
	 */
	public void onBottom() {
		getContext().getHandler().post(new BottomEventDispatcher(this));
	}

	/**
	 * Runs every "change" handler in list order. A script string is executed with this element,
	 * and a V8Function is called with the single argument d in a new V8Array.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onChange(int d) {
		List list = (List) eventListeners.get("change");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(d);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
	}
	
	/**
	 * Runs "change" handlers with no arguments and always returns false.
	 */
	public boolean onChange() {
		List list = (List) eventListeners.get("change");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
				}
			}
		}
		return false;
	}

	/**
	 * Delayed 200 ms on the context handler before DidAppearEventDispatcher runs.
	 */
	public void onDidAppear() {
		getContext().getHandler().postDelayed(new DidAppearEventDispatcher(this), 200);
	}

	/**
	 * Delayed 500 ms. The item object _li is handed to DrawEventDispatcher along with the event
	 * name and position.
	 */
	public void onDrawItem(String eventName, int position, V8Object _li) {
		getContext().getHandler().postDelayed(new DrawEventDispatcher(this, eventName, position , _li), 500);
	}

	/**
	 * Runs handlers bound under the name m. For V8 handlers, V8 objects in params are pushed as
	 * JavaScript values and anything else as its toString() text, for example Integer 3 as "3".
	 * params and its elements must be non-null once a V8 handler is bound.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onEmbedEvent(String m,Object[] params) {
		List list = (List) eventListeners.get(m);
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array V8ArrayParams = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					for (int i = 0; i < params.length; i++) {
						if(params[i] instanceof V8Object)
							V8ArrayParams.push((V8Object)params[i]);
						else if(params[i] instanceof V8Array)
							V8ArrayParams.push((V8Array)params[i]);
						else
							V8ArrayParams.push(params[i].toString());
					}
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, V8ArrayParams);
				}
			}
		}
	}

	/**
	 * Runs "longPress" handlers with no arguments.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onLongPress() {
		List list = (List) eventListeners.get("longPress");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
				}
			}
		}
	}

	/**
	 * V8 handlers receive the caller's params array as it is.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onSelect(V8Array params) {
		List list = (List) eventListeners.get("select");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
	}

	/**
	 * V8 handlers receive [text, start, limitCount]. The result is always false.
	 */
	@SuppressWarnings({"rawtypes"})
	public boolean onTextChange(String text, int start, int limitCount) {
		List list = (List) eventListeners.get("textChange");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(text);
					params.push(start);
					params.push(limitCount);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
		return false;
	}

	/**
	 * Dispatched later on the context handler through TopEventDispatcher.
	 */
	public void onTop() {
		getContext().getHandler().post(new TopEventDispatcher(this));
	}

	/**
	 * Sets hover and redraws before running handlers, so the hover status style is in effect when
	 * "touchDown" scripts run.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onTouchDown() {
		TinyLog.d("TmlElement", this+" onTouchDown");
		hover = true;
		invalidateWithoutLayout();
		List list = (List) eventListeners.get("touchDown");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
				}
			}
		}
	}

	/**
	 * Clears hover and redraws before the "touchUp" handlers run.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onTouchUp() {
		TinyLog.d("TmlElement", this+" onTouchUp");
		hover = false;
		invalidateWithoutLayout();
		List list = (List) eventListeners.get("touchUp");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
				}
			}
		}
	}

	/**
	 * V8 handlers receive the touch object as their only argument.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onTouchesBegan(V8Object parameter) {
		List list = (List) eventListeners.get("touchesBegan");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(parameter);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
	}

	/**
	 * Same dispatch as onTouchesBegan for the "touchesEnd" handlers.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onTouchesEnd(V8Object parameter) {
		List list = (List) eventListeners.get("touchesEnd");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(parameter);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
	}

	/**
	 * Same dispatch as onTouchesBegan for the "touchesMove" handlers.
	 */
	@SuppressWarnings({"rawtypes"})
	public void onTouchesMove(V8Object parameter) {
		List list = (List) eventListeners.get("touchesMove");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(parameter);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
	}

	/**
	 * Clears focus, redraws so the focus status style drops, runs "blur" handlers and returns
	 * false.
	 */
	@SuppressWarnings({"rawtypes"})
	public boolean onblur() {
		TinyLog.d("TmlElement", this+" onblur");
		focus = false;
		invalidateWithoutLayout();
		List list = (List) eventListeners.get("blur");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
				}
			}
		}
		return false;
	}

	/**
	 * Debounces clicks. A "clickInterval" attribute replaces the configured interval, and an
	 * unparsable one keeps the config value. A click runs the handlers only if it is the first one
	 * or more than the interval has passed since the last dispatched click. Ignored clicks do not
	 * move lastClickTime. The result is always false.
	 */
	@SuppressWarnings({"rawtypes"})
	public boolean onclick(MotionEvent event) {
		
		// clicks closer together than the interval are ignored
		long clickInterval = getContext().getTinyConfig().clickInterval;
		long thisClickTime = System.currentTimeMillis();
		
		if (!TextUtils.isEmpty(getAttribute("clickInterval"))) {
			try {
				clickInterval = Long.parseLong(getAttribute("clickInterval"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			TinyLog.i(TAG, clickInterval + ",thisClickTime:" + thisClickTime + "-lastClickTime:"
					+ lastClickTime + "=" + (thisClickTime - lastClickTime));
			// Strictly greater: with interval 500 and the last click at 1000, clicks at 1400 and
			// 1500 are ignored and one at 1600 is dispatched.
			if (lastClickTime == 0 || (thisClickTime - lastClickTime) > clickInterval) {
				List list = (List) eventListeners.get("click");
				if (list != null && !list.isEmpty()) {
					Iterator it = list.iterator();
					while (it.hasNext()) {
						Object handler = it.next();
						if (handler instanceof String) {
							((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
						} else if (handler instanceof V8Function) {
							((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
						}
					}
				}
				// Taken after the handlers run, so slow handlers push the next allowed click
				// further out.
				lastClickTime = System.currentTimeMillis();
			}
		} else {
			TinyLog.i(TAG, clickInterval + ",thisClickTime:" + thisClickTime + "-lastClickTime:"
					+ lastClickTime + "=" + (thisClickTime - lastClickTime));
			if (lastClickTime == 0 || (thisClickTime - lastClickTime) > clickInterval) {
				List list = (List) eventListeners.get("click");
				if (list != null && !list.isEmpty()) {
					Iterator it = list.iterator();
					while (it.hasNext()) {
						Object handler = it.next();
						if (handler instanceof String) {
							((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
						} else if (handler instanceof V8Function) {
							((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
						}
					}
				}
				lastClickTime = System.currentTimeMillis();
			}
		}

		return false;
	}

	/**
	 * V8 handlers receive the fling velocities [vx, vy].
	 */
	@SuppressWarnings({"rawtypes"})
	public void onfling(int vx, int vy) {
		List list = (List) eventListeners.get("fling");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(vx);
					params.push(vy);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
	}

	/**
	 * Sets focus and redraws before running "focus" handlers, so the focus status style applies.
	 */
	@SuppressWarnings({"rawtypes"})
	public boolean onfocus() {
		TinyLog.d("TmlElement", this+" onfocus");
		focus = true;
		invalidateWithoutLayout();
		List list = (List) eventListeners.get("focus");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, null);
				}
			}
		}
		return false;
	}

	/**
	 * Only redraws and returns false. No handlers are run.
	 */
	public boolean onkeypress() {
		invalidateWithoutLayout();
		return false;
	}

	/**
	 * LoadEventDispatcher runs 200 ms later, and the method returns false at once.
	 */
	public boolean onload() {
		getContext().getHandler().postDelayed(new LoadEventDispatcher(this),200);
		return false;
	}

	/**
	 * The page index travels to the posted PagedEventDispatcher.
	 */
	public void onpaged(int pagerIndex) {
		getContext().getHandler().post(new PagedEventDispatcher(this,pagerIndex));
	}

	/**
	 * V8 handlers receive [size, scrolled, range, overScroll]. The result is always false.
	 */
	@SuppressWarnings({"rawtypes"})
	public boolean onscroll(int size, int scrolled, int range, int overScroll) {
		List list = (List) eventListeners.get("scroll");
		if (list != null && !list.isEmpty()) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				Object handler = it.next();
				if (handler instanceof String) {
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().execute(this, (String) handler);
				} else if (handler instanceof V8Function) {
					V8Array params = new V8Array(((TmlDocument) this.getOwnerDocument()).getV8());
					params.push(size);
					params.push(scrolled);
					params.push(range);
					params.push(overScroll);
					((TmlDocument) this.getOwnerDocument()).getScriptExecutor().call((V8Function) handler, params);
				}
			}
		}
		return false;
	}

	/**
	 * Only redraws and returns false.
	 */
	public boolean onsubmit() {
		invalidateWithoutLayout();
		return false;
	}

	public boolean onunload() {
		return false;
	}

	public void pause() {
		if (renderable != null) {
			renderable.pause();
		}
	}

	public void play() {
		if (renderable != null) {
			renderable.play();
		}
	}

	/**
	 * Recycles this element's bitmaps and then those of its element descendants. A background
	 * bitmap is cleared only when it was not already recycled. The view, the DOM position and the
	 * event handlers are left in place.
	 */
	public void release() {
		if (background != null) {
			if (background.bitmap != null) {
				if (!background.bitmap.isRecycled()) {
					background.bitmap.recycle();
					background.bitmap=null;
				}
			}
		}
		
		if (background9 != null) {
			if (background9.bitmap != null) {
				if (!background9.bitmap.isRecycled()) {
					background9.bitmap.recycle();
					background9.bitmap = null;
				}
			}
		}
		
		if (amBackground != null) {
			if (amBackground.frames != null) {
				List<Bitmap> frames = amBackground.frames;
				for (Bitmap bitmap : frames) {
					bitmap.recycle();
				}
				// The frame list is the very list given to setAmBackgroundImage, so clearing it
				// also empties the caller's list. Every frame in it must be non-null.
				amBackground.frames.clear();
				amBackground.frames = null;
			}
		}

		List<Node> list = getChildNodes();
		for (Node node : list) {
			if (node.getNodeType() == 2) {
				((TmlElement) node).release();
			}
		}
		
		// Widgets also get refreshMap called after their subtree is released.
		if(this instanceof WidgetElement)
			((WidgetElement)this).refreshMap();
		
		release = true;
	}

	/**
	 * Detaches the child's view from this element's view when both exist, then removes the child
	 * from the DOM.
	 */
	@Override
	public Node removeChild(Node child) {
		Box pWidget = getRenderable();
		if (child instanceof TmlElement) {
			Box cWidget = ((TmlElement) child).getRenderable();
			if (pWidget != null && cWidget != null)
				pWidget.removeBox(cWidget);
		}
		return super.removeChild(child);
	}
	
	/**
	 * Releases the element found by id, removes it through removeChild, and posts a relayout. An
	 * unknown id does nothing.
	 */
	public void removeChild(String id) {
		Element childElement = getElementById(id);
		if (childElement != null) {
			if (childElement instanceof TmlElement) {
				((TmlElement) childElement).release();
			}
			removeChild(childElement);
			invalidate();
		}
	}

	/**
	 * Walks from the last child back to the first, so the remaining indices stay valid if the list
	 * shrinks as each child is removed. Each element child is released before removal, and a
	 * single relayout follows.
	 */
	public void removeChildren(){
		List<Node> list=this.getChildNodes();
		for(int i=list.size()-1;i>-1;i--){
			Node child=list.get(i);
			if(child!=null){
				if(child instanceof TmlElement) ((TmlElement)child).release();
				removeChild(child);
			}
		}
		
		invalidate();
	}

	/**
	 * Visibility code 1 hides the view with GONE and 0 shows it. -1 or any other code leaves the
	 * current visibility alone.
	 */
	public void resetVisibility() {
		if (getRenderable() != null) {
			int visibility = getRenderState().getVisibility();
			if (visibility != -1) {
				if (visibility == 1) {
					getRenderable().setVisibility(android.view.View.GONE);
				}
				if (visibility == 0) {
					getRenderable().setVisibility(android.view.View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Layout units are converted to pixels and truncated before scrolling. Example: ratio 1.5 and
	 * y 101 give 151 px.
	 */
	public void scrollTo(int x, int y) {
		x = (int) (x * TinyContext.ratio);
		y = (int) (y * TinyContext.ratio);
		if (renderable != null) {
			renderable.scrollTo(x,y);
		}
	}

	/**
	 * Keeps a reference to images rather than copying them, and ignores the call while
	 * amBackground is null. A PreLayoutTask is posted only when a view exists.
	 */
	public void setAmBackgroundImage(List images) {
		TinyLog.i("TmlElement", "setAmBackgroundImage:"+images);
		if (amBackground != null) {
			
			amBackground.frames = images;
			
			if (getRenderable() != null) {
				getContext().getHandler().post(new PreLayoutTask(this));
			}
		}
	}


	/**
	 * Stores the attribute, then reacts to a few keys. "disable" with any value sets the flag, and
	 * nothing here clears it. The on* keys bind the value as a script string, replacing earlier
	 * handlers for that event. "style" is parsed into declarations.
	 */
	@Override
	public void setAttribute(String key, String value) {
		super.setAttribute(key, value);
		if (key.equals("disable"))
			disable = true;
		// 动态事件绑定
		if (key.equals("onclick")) {
			bindEventCall("click", value);
		}
		if (key.equals("onscroll")) {
			bindEventCall("scroll", value);
		}
		if (key.equals("onload")) {
			bindEventCall("load", value);
		}
		if (key.equals("onpaged")) {
			bindEventCall("paged", value);
		}
		if (key.equals("style")) {
			// The value is parsed as the body of one rule, and its declarations become inline
			// styles, over any stylesheet rule (a lower priority number wins).
			try {
				// Wrapping the value in the tag name and braces makes it one rule. Example:
				// "color:red;width:10" on a div becomes "div{color:red;width:10}", and the
				// declarations of that rule are used. On a parse error, declarations already added
				// stay.
				CssLexer lexer = new CssLexer(getNodeName() + "{" + value + "}");
				lexer.tokenize();
				DefaultParserHandler handler = new DefaultParserHandler();
				new RuleParser(lexer.getTokens(), handler).parse();
				Iterator it = ((Rule) handler.getStyleSheet().getRules().get(0)).getDeclarations().iterator();
				while (it.hasNext())
					addStyle((Declaration) it.next(), -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a redraw is requested, with no relayout, and the call is ignored while background9 is
	 * null.
	 */
	public void setBackground9Image(Bitmap bitmap) {
		if (background9 != null) {
			background9.bitmap = bitmap;

			if (getRenderable() != null) {
				renderable.postInvalidate();
			}
		}
	}

	/**
	 * Stores the bitmap and posts a ForceLayoutTask once a view exists. needPreLayout stays true
	 * unless the old and new bitmaps have the same size or the render state sets both width and
	 * height. Example: old 100x50, new 120x50, width unset, so true.
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		if (background != null) {
			// a relayout is only needed when the image size changes and the size is not fixed
			boolean needPreLayout = true;
			if (background.bitmap != null && bitmap != null) {
				if(background.bitmap.getWidth() == bitmap.getWidth() && background.bitmap.getHeight() == bitmap.getHeight()) {
					needPreLayout = false;
				}
			}
			Style renderState = getRenderState();
			Length height = renderState.getHeight();
			Length width = renderState.getWidth();
			// With both dimensions set, the image cannot change the box size, so the pre-layout
			// step is skipped.
			if (height != null && width != null)
				needPreLayout = false;
			background.bitmap = bitmap;

			if (getRenderable() != null) {
				getContext().getHandler().post(new ForceLayoutTask(this, needPreLayout));
			}
		}
	}

	/**
	 * Shares the given object as the stylesheet set without copying it, and leaves priorities
	 * untouched.
	 */
	public void setCSSProperties(CSSProperties iproperties) {
		cssProperties = iproperties;
	}

	/**
	 * Sets the attribute through the superclass, skipping event and style handling. It then clears
	 * every style on this element, inline ones included, and reapplies the document's stylesheets.
	 * Text-flow elements re-lay out their text before the relayout is posted.
	 */
	public void setClass(String key, String property) {
		super.setAttribute(key, property);
		clearAllStyle();
		((TmlDocument) getOwnerDocument()).applyStyleSheet();
		if (this instanceof TextFlowElement) {
			((TextFlowElement) this).relayoutText();
		}
		invalidate();
	}
	

	/**
	 * Adds the declaration to the stylesheet set with no priority check. The inline set and the
	 * priority map are not updated.
	 */
	public void setStyle(Declaration styleDeclaration) {
		if (cssProperties == null)
			cssProperties = new CSSProperties();
		synchronized (cssProperties) {
			cssProperties.addStyleDeclaration(styleDeclaration);
		}
	}

	/**
	 * Writes only on nodes of type 2, through the superclass, so no event or style handling runs.
	 */
	public void setValue(String value) {
		if (getNodeType() == 2)
			super.setAttribute("value", value);
	}

	/**
	 * Starts the animators queued on the view by addAnimation, if there is a view.
	 */
	public void startAnimations() {
		if (getRenderable() != null) {
			renderable.startAnimations();
		}
	}

	/**
	 * Stops the view's animators. Without a view it does nothing.
	 */
	public void stopAnimations() {
		if (getRenderable() != null) {
			renderable.stopAnimations();
		}
	}

	/**
	 * Script and style nodes are registered with the owner document whatever their type. For nodes
	 * of type 2, the tag name, compared case-sensitively, picks the view class. "div" and "form"
	 * share VSBox, and "refreshTop" and "refreshBottom" share DataListTop. An unmatched tag or
	 * widget type leaves renderable as it was.
	 */
	@SuppressWarnings({"rawtypes"})
	private void createView(Node newNode){
		if(newNode.getNodeName() != null && newNode.getNodeName().equals("script")) {
			// Both registrations cast the node to Element, so script and style nodes must be
			// elements.
			ownerDocument.addScriptElement((Element) newNode);
		}
		if(newNode.getNodeName() != null && newNode.getNodeName().equals("style")) {
			ownerDocument.addStyleElement((Element) newNode);
		}
		if (newNode.getNodeType() == 2) {
			TmlElement element = (TmlElement) newNode;
			if ("input".equals(element.getNodeName())) {
				element.renderable = new Input(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("textarea".equals(element.getNodeName())) {
				element.renderable = new TextArea(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("button".equals(element.getNodeName())) {
				element.renderable = new Button(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("label".equals(element.getNodeName())) {
				element.renderable = new Label(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("text".equals(element.getNodeName())) {
				element.renderable = new RcText(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("div".equals(element.getNodeName())) {
				element.renderable = new VSBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("span".equals(element.getNodeName())) {
				element.renderable = new HSBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("vpanel".equals(element.getNodeName())) {
				element.renderable = new VPanelBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("hpanel".equals(element.getNodeName())) {
				element.renderable = new HPanelBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("group".equals(element.getNodeName())) {
				element.renderable = new GroupBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("img".equals(element.getNodeName())) {
				element.renderable = new Image(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("body".equals(element.getNodeName())) {
				element.renderable = new LinearBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("tml".equals(element.getNodeName())) {
				element.renderable = new CBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}else if ("paging".equals(element.getNodeName())) {
				element.renderable = new Paging(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}else if ("pager".equals(element.getNodeName())) {
				element.renderable = new Pager(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}else if ("vbox".equals(element.getNodeName())) {
				element.renderable = new VDivideBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}else if ("hbox".equals(element.getNodeName())) {
				element.renderable = new HDivideBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("embed".equals(element.getNodeName())) {
				// The embed manager builds the view from the "classid" attribute.
				element.renderable = element.getContext().getEmbedManager().create(element.getAttribute("classid"), element);
				TinyLog.i("TmlElement", "create embed view:"+element.getAttribute("classid")+" "+element.renderable);
			} else if ("widget".equals(element.getNodeName())) {
				// Widgets are chosen by their "type" attribute, not by the tag name.
				String classid = element.getAttribute("type");
				if("calendar".equals(classid)) element.renderable = new VerticalCalendarWidget(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
				if("mapview".equals(classid)) element.renderable = new MapWidget(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
				if("datalist".equals(classid)) element.renderable = new DatalistWidget(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
				if("datatable".equals(classid)) element.renderable = new DataTableWidget(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
				if("paging".equals(classid)) element.renderable = new PagerWidget(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
				TinyLog.i("TmlElement", "create widget view:"+classid+" "+element.renderable);
			} else if ("iframe".equals(element.getNodeName())) {
				element.renderable = new TmlPanel(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("form".equals(element.getNodeName())) {
				element.renderable = new VSBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("switch".equals(element.getNodeName())) {
				element.renderable = new Switch(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			} else if ("select".equals(element.getNodeName())) {
				element.renderable = new Select(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}else if ("webview".equals(element.getNodeName())) {
				element.renderable = new HtmlView(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("list".equals(element.getNodeName())) {
				element.renderable = new DataList(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("template".equals(element.getNodeName())) {
				element.renderable = new DataListTemplate(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("listHead".equals(element.getNodeName())) {
				element.renderable = new DataListHeaderTemplate(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("refreshTop".equals(element.getNodeName())) {
				element.renderable = new DataListTop(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("refreshBottom".equals(element.getNodeName())) {
				element.renderable = new DataListTop(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("start".equals(element.getNodeName())) {
				element.renderable = new DataListLoadingStart(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("loading".equals(element.getNodeName())) {
				element.renderable = new DataListLoading(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("date".equals(element.getNodeName())) {
				element.renderable = new Date(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("radio".equals(element.getNodeName())) {
				element.renderable = new Radio(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("checkbox".equals(element.getNodeName())) {
				element.renderable = new CheckBox(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("video".equals(element.getNodeName())) {
				element.renderable = new Video(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			else if ("password".equals(element.getNodeName())) {
				element.renderable = new Password(((TmlDocument) element.getOwnerDocument()).getContext().context, element);
			}
			
		}
	}
    
}
