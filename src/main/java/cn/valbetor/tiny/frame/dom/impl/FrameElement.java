/*
 * Represents a document element together with its styles, Android view, images and script event
 * handlers. Setting an attribute may register a handler or parse inline style. Appending a child
 * picks a view class from the child's tag name, and attachViewAt later adds those views into the
 * parent's box tree. Styles gather in three places (priority-ranked inline styles, default styles
 * and per-pseudo-state styles); computeStyles merges them, and getRenderInfo chains render state
 * up through the parents. Work on views and scripts is posted to the context's handler as task
 * objects.
 */
package cn.valbetor.tiny.frame.dom.impl;

import android.graphics.Bitmap;
import android.widget.RadioButton;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.css.Declaration2;
import cn.valbetor.tiny.frame.css.Parser.quick.QuickParserHandler;
import cn.valbetor.tiny.frame.css.Parser.quick.QuickTokenizer;
import cn.valbetor.tiny.frame.css.Rule2;
import cn.valbetor.tiny.frame.css.render.BackgroundImage;
import cn.valbetor.tiny.frame.css.render.CachedBitmap;
import cn.valbetor.tiny.frame.css.render.ComputedStyle;
import cn.valbetor.tiny.frame.css.render.ContentSource;
import cn.valbetor.tiny.frame.css.render.Style;
import cn.valbetor.tiny.frame.css.render.StyledSheetRenderState;
import cn.valbetor.tiny.frame.dom.Document2;
import cn.valbetor.tiny.frame.dom.Element2;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.ui.BoxView;
import cn.valbetor.tiny.frame.ui.DrawerBox;
import cn.valbetor.tiny.frame.ui.ForwardingBox;
import cn.valbetor.tiny.frame.ui.FragmentBox;
import cn.valbetor.tiny.frame.ui.Navigator;
import cn.valbetor.tiny.frame.ui.PadFrame;
import cn.valbetor.tiny.frame.ui.TabButton;
import cn.valbetor.tiny.frame.ui.TabGroup;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class FrameElement extends Element2 implements Cloneable{
    // Created in createViewFor from the tag name; it stays null for tags without a matching view
    // class, and most view methods then do nothing.
    protected transient BoxView view;
    // Set instead of view for "tab" elements; attachViewAt hands it to the parent TabGroup.
    protected transient RadioButton radioButton;
    // Created on first use and filled by addStylePriority under its own monitor; resetAttribute
    // replaces it with an empty Style.
    protected Style inlineStyles;
    protected transient boolean initialized = false;

    public transient BackgroundImage backgroundImage;
    public transient CachedBitmap foregroundImage;
    public transient ContentSource ambientImages;

    // Receives the declarations of the "style" attribute and of addStyle, with no priority check.
    protected Style defaultStyles = new Style();
    // Maps a property name to the priority of the declaration held for it in inlineStyles; a lower
    // number wins.
    protected HashMap stylePriorities = new HashMap();
    // Maps a pseudo-state name ("hover", "focus", "error", "disable") to the Style that
    // computeStyles adds when the matching flag is set.
    protected transient HashMap pseudoStyles = new HashMap();
    protected transient boolean layoutDirty = false;
    protected transient boolean hovered = false;
    protected transient boolean focused = false;
    protected transient boolean disabled = false;
    protected transient boolean errored = false;
    // Maps an event name to a list of handlers, each a script String or a V8Function; the task
    // classes in this package read it.
    protected HashMap eventHandlers = new HashMap();
    public int columnIndex = -1;
    public int rowIndex = -1;
    private long  timestamp=0L;
    public HashMap attributes2 = new HashMap();

    @Override
	public Object clone() throws CloneNotSupportedException {
    	return (FrameElement) super.clone();
	}
    
    // Stores the attribute through Element2 only, which skips this class's handler and style
    // parsing. It then drops all inline styles and priorities before the document re-applies its
    // styles. Clearing first matters because addStylePriority rejects a declaration whose priority
    // number is higher than the one already stored for that property.
    public void resetAttribute(String key, String value) {
        super.setAttribute(key, value);
        inlineStyles = new Style();
        stylePriorities = new HashMap();
        ((FrameDocument) getDocument()).applyStyles();
        requestViewLayout();
    }

    @Override
    public void setAttribute(String key, String value) {
        super.setAttribute(key, value);
        // Any value, even an empty one, marks the element disabled; this method never clears the
        // flag.
        if (key.equals("disable")) {
            disabled = true;
        }
        if (key.equals("onclick")) {
            this.addEventHandler("click", value);
        }
        if (key.equals("onscroll")) {
            this.addEventHandler("scroll", value);
        }
        if (key.equals("onload")) {
            this.addEventHandler("load", value);
        }
        // onpaged and onPress keep their attribute name as the event name, while onclick, onscroll
        // and onload drop the "on" prefix; fireEvent and postEvent must use these same keys.
        if (key.equals("onpaged")) {
            this.addEventHandler("onpaged", value);
        }
        if (key.equals("onPress")) {
            this.addEventHandler("onPress", value);
        }
        if (key.equals("style")) {
            // inline style text is parsed as a single anonymous rule
            try {
                // The braces make the tokenizer read the text as one rule without a selector, e.g.
                // "color:red;width:10px" becomes "{color:red;width:10px}".
                String sb = "{" + value + "}";

                QuickParserHandler handler = new QuickParserHandler();
                QuickTokenizer parser = new QuickTokenizer(sb, handler);
                parser.parse();
                Iterator iter = handler.getStylesheet().getRules().iterator();
                while (iter.hasNext()) {
                    Rule2 r = (Rule2) iter.next();
                    Iterator j = r.getDeclarations().iterator();
                    while (j.hasNext()) {
                        Declaration2 decl = (Declaration2) j.next();
                        // Declarations go to defaultStyles rather than inlineStyles, so no
                        // priority applies; if parse() throws, nothing is copied.
                        defaultStyles.putDeclaration(decl);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void postSelect(int selectIndex) {
        // The "select" handlers run later on the handler's thread and receive selectIndex.
        getContext().getHandler().post(new SelectTask(this, selectIndex));
    }

    public void setBackgroundImage(Bitmap bitmap) {
        // Nothing happens unless a BackgroundImage already exists; the bitmap is only stored into
        // it.
        if (backgroundImage != null) {
            backgroundImage.bitmap = bitmap;
            if (getView() != null) {
                // postInvalidate may be called from any thread, so this method needs no UI thread.
                view.postInvalidate();
            }
            if (radioButton != null) {

                radioButton.postInvalidate();
            }
        }
    }

    public void setAmbientImages(List images) {
        TinyLog.i("FrameElement", "setAmBackgroundImage:" + images);
        // The redraw goes through a posted PreLayoutTask, so the view's preLayout runs on the
        // handler's thread.
        if (ambientImages != null) {
            ambientImages.items = images;
            if (getView() != null) {
                TinyFrameContext ct=getContext();
                ct.getHandler().post(new PreLayoutTask(this));                
            }
        }
    }

    public void recycleImages() {
        // A bitmap is recycled and its reference cleared only if it is not recycled already.
        if (backgroundImage != null && backgroundImage.bitmap != null) {
            if (!backgroundImage.bitmap.isRecycled()) {
                backgroundImage.bitmap.recycle();
                backgroundImage.bitmap = null;
            }
        }
        if (foregroundImage != null && foregroundImage.bitmap != null) {
            if (!foregroundImage.bitmap.isRecycled()) {
                foregroundImage.bitmap.recycle();
                foregroundImage.bitmap = null;
            }
        }
        if (ambientImages != null && ambientImages.items != null) {
            // Every ambient bitmap is recycled; then the list is emptied and detached.
            Iterator it = ambientImages.items.iterator();
            while (it.hasNext()) {
                ((Bitmap) it.next()).recycle();
            }
            ambientImages.items.clear();
            ambientImages.items = null;
        }
        // Recursion enters element children (index 2) only, so text and comment nodes are skipped.
        for (Node2 child : (List<Node2>) getChildren()) {
            if (child.getIndex() == 2) {
                ((FrameElement) child).recycleImages();
            }
        }
    }

    public void setForegroundImage(Bitmap bitmap) {
        if (foregroundImage != null) {
            foregroundImage.bitmap = bitmap;
            if (getView() != null) {
                view.postInvalidate();
            }
        }
    }

    // Keeps one declaration per property name, the one with the lowest priority number; on a tie,
    // the later call wins. Example: width at priority 5 is stored, width at 3 replaces it because
    // 3 <= 5, and width at 7 is then ignored.
    public void addStylePriority(Declaration2 declaration2, int priority) {
        if (inlineStyles == null) {
            inlineStyles = new Style();
        }
        // Uses the same lock as computeStyles, so a merge does not copy inlineStyles halfway
        // through an update.
        synchronized (inlineStyles) {
            if (stylePriorities.containsKey(declaration2.getName())) {
                int p = ((Integer) stylePriorities.get(declaration2.getName()))
                        .intValue();
                if (priority <= p) {
                    inlineStyles.putDeclaration(declaration2);
                    stylePriorities.put(declaration2.getName(), priority);
                }
            } else {
                inlineStyles.putDeclaration(declaration2);
                stylePriorities.put(declaration2.getName(), priority);

            }
        }
    }

    public void addStyle(Declaration2 declaration2) {
        defaultStyles.putDeclaration(declaration2);
    }

    @Override
    public void appendChild(Node2 node) {
        // The node is added first, then given its view and registrations; appendChildRaw does only
        // the first step.
        super.appendChild(node);
        createViewFor(node);
    }

    public void appendChildRaw(Node2 node) {
        super.appendChild(node);
    }

    // Script and style tags are handed to the document whatever their index. Element nodes (index
    // 2) are cast, so they must be FrameElements. Tags not listed below get no view.
    private void createViewFor(Node2 node) {
        if (node.getTagName() != null && node.getTagName().equals("script")) {
            document.addScript((Element2) node);
        }
        if (node.getTagName() != null && node.getTagName().equals("style")) {
            document.addHeadElement((Element2) node);
        }
        if (node.getIndex() == 2) {
            FrameElement n = (FrameElement) node;

            if ("frame".equals(n.getTagName())) {
                n.view = new ForwardingBox(((FrameDocument) n.getDocument())
                        .getContext().context, n);
            } else if ("page".equals(n.getTagName())) {
                n.view = new FragmentBox(((FrameDocument) n.getDocument())
                        .getContext().context, n);
            } else if ("navigator".equals(n.getTagName())) {
                // A navigator whose parent is not marked selected="true" joins the existing
                // navigator as a fragment and gets no view of its own. Otherwise it gets a new
                // Navigator, which becomes the context's navigator. Example: the first navigator,
                // met when there is no context navigator, gets a view; a second one under an
                // unselected parent becomes a fragment.
                if(!"true".equals(n.getParent().getAttribute("selected"))&&getContext().getNavigator()!=null)
                {
                    getContext().getNavigator().addFragment(n);
                }
                else
                {
                    n.view = new Navigator(((FrameDocument) n.getDocument())
                        .getContext().context, n);
                    getContext().setNavigator((Navigator)n.view);
                }
           }
            else if ("tabBar".equals(n.getTagName())) {
                n.view = new TabGroup(((FrameDocument) n.getDocument())
                        .getContext().context, n);
            } 
            else if ("tab".equals(n.getTagName())) {
                // Tabs get a radio button rather than a view, so attachViewAt must receive their
                // TabGroup.
                n.radioButton=new TabButton(((FrameDocument) n.getDocument())
                        .getContext().context, n);               
            } 
            else if ("drawer".equals(n.getTagName())) {
                n.view = new DrawerBox(((FrameDocument) n.getDocument())
                        .getContext().context, n);
            } 
            else if ("sideBar".equals(n.getTagName())) {
                n.view = new PadFrame(((FrameDocument) n.getDocument())
                        .getContext().context, n);
            }
        }
    }

    // Index 1 appends this box after the parent's existing boxes.
    public void attachView(BoxView parentView) {
        attachViewAt(parentView, 1);
    }

    // Index 0 inserts the box first and index 1 appends it; any other value adds nothing, yet the
    // layout is still marked and the children are still walked. Children are attached only when
    // this element has a view.
    public void attachViewAt(BoxView parentView, int index) {
        if (view != null) {
            // Display 1 puts the box in the document's frameView instead of parentView.
            if (this.getRenderInfo().getDisplay() == 1) {
                ((FrameDocument) getDocument()).frameView.addBox(view);
            } else {
                if (index == 0) {
                    parentView.addBox(view,0);
                }                
                if (index == 1) {
                    parentView.addBox(view);
                }
            }
            markLayoutDirty();
            // The children of these two types are left out of this walk.
            if (this instanceof PassThroughElement
                    || this instanceof DrawerElement) {
                return;
            }
            for (Node2 node : (List<Node2>) getChildren()) {
                if (node.getIndex() == 2) {
                    FrameElement e = (FrameElement) node;
                    e.attachView(view);
                }
            }
        }
        if(radioButton!=null)
        {
            // This cast fails unless the parent view is a TabGroup, as it is for a tab appended
            // under a tabBar.
            TabGroup tg=(TabGroup)parentView;
            tg.selectButtonDelayed(radioButton);
            markLayoutDirty();
        }
    }

    public void addPseudoStyle(String pseudoName, Declaration2 declaration2,
            int priority) {
        if (pseudoStyles.containsKey(pseudoName)) {
            ((Style) pseudoStyles.get(pseudoName))
                    .putDeclaration(declaration2);
        } else {
            Style s = new Style();
            s.putDeclaration(declaration2);
            pseudoStyles.put(pseudoName, s);
        }
    }

    // Replaces any previous list with a single-entry one, first releasing the V8Function handles
    // in the old list, since V8 objects must be released explicitly. After this call each name
    // holds one handler.
    public void addEventHandler(String name, Object value) {
        List previous = (List) eventHandlers.get(name);
        if (previous != null) {
            for (Object o : previous) {
                if (o instanceof V8Function)
                    ((V8Function) o).release();
            }
        }
        List l = new ArrayList();
        eventHandlers.put(name, l);
        l.add(value);
    }

    // A VisibilityTask is posted only when a view exists, because the task works on the view
    // directly.
    public void applyVisibility() {
        if (this.getView() != null) {
            TinyFrameContext ct=getContext();
            ct.getHandler().post(new VisibilityTask(this));
        }

    }

    public Style computeStyles() {
        // A fresh Style is built on each call, in this order: inline, default, then hover, focus,
        // error and disable, each added only when its flag is set and its style exists. Which
        // entry wins for a repeated property depends on Style.addAll.
        Style s = new Style();
        if (inlineStyles != null) {
            synchronized (inlineStyles) {
                s.addAll(inlineStyles);
            }
        }
        s.addAll(defaultStyles);
        if (hovered && pseudoStyles.get("hover") != null) {
            s.addAll((Style) pseudoStyles.get("hover"));
        }
        if (focused && pseudoStyles.get("focus") != null) {
            s.addAll((Style) pseudoStyles.get("focus"));
        }
        if (errored && pseudoStyles.get("error") != null) {
            s.addAll((Style) pseudoStyles.get("error"));
        }
        if (disabled && pseudoStyles.get("disable") != null) {
            s.addAll((Style) pseudoStyles.get("disable"));
        }
        return s;
    }

    // A new render state is created on every call and chained by recursion to the parent's, until
    // the parent is the document or absent. An element three levels below the document builds
    // three states per call.
    public ComputedStyle getRenderInfo() {
        StyledSheetRenderState parentRenderState = null;
        ComputedStyle computedStyle = new StyledSheetRenderState(null, this);
        if (this.getParent() != null) {
            if (!(getParent() instanceof Document2)) {
                parentRenderState = (StyledSheetRenderState) ((FrameElement) this
                        .getParent()).getRenderInfo();
                if (parentRenderState != null) {
                    computedStyle = new StyledSheetRenderState(parentRenderState, this);
                } else {
                    computedStyle = new StyledSheetRenderState(null, this);
                }
            }

        } else {
            computedStyle = new StyledSheetRenderState(null, this);
        }
        return (ComputedStyle) computedStyle;
    }

    public BoxView getView() {
        return this.view;
    }

    public void firePress() {
        TinyFrameContext ct=getContext();
        ct.getHandler().post(new PressTask(this));
    }

    // Runs the handlers stored under name (e.g. "click"), as firePress does for "onPress".
    public void fireEvent(String name) {
        getContext().getHandler().post(new PressTask(this, name));
    }

    // Runs the handlers stored under name with the index, as postSelect does for "select".
    public void postEvent(String name, int index) {
        getContext().getHandler().post(new SelectTask(this, name, index));
    }

    // A ForceLayoutTask is posted when there is a view; a radio button is invalidated directly on
    // the calling thread.
    public void requestViewLayout() {

        if (this.view != null) {
            TinyFrameContext ct=getContext();
            ct.getHandler().post(new ForceLayoutTask(this));
        }
        if(radioButton!=null)
        {
            radioButton.invalidate();
        }
    }

    protected void markLayoutDirty() {
        this.layoutDirty = true;
    }

    public TinyFrameContext getContext() {
        return ((FrameDocument) getDocument()).getContext();
    }

    // Posts the load handlers and always returns false.
    public boolean fireLoad() {
        TinyFrameContext ct=getContext();
        ct.getHandler().post(new LoadTask(this));
        return false;
    }

    // Converts the view's pixel position to scaled units. The coordinate is truncated to int,
    // divided by TinyFrameContext.ratio and truncated again, e.g. x 301.6 with ratio 2 gives 301
    // and then 150. Returns 0 without a view.
    public int getScaledX(){
	    return view!=null?(int)(((int)view.getX())/TinyFrameContext.ratio):0;
    }
    
    public int getScaledY(){
    	return view!=null?(int)((int)(view.getY())/TinyFrameContext.ratio):0;
    }
    
    // Uses the same conversion for the measured size, e.g. 301 px with ratio 2 gives 150.
    public int getMeasuredWidthDp(){
    	return view!=null?(int)(view.getMeasuredWidth()/TinyFrameContext.ratio):0;
    }
    public int getMeasuredHeightDp(){
    	return view!=null?(int)(view.getMeasuredHeight()/TinyFrameContext.ratio):0;
    }
}
