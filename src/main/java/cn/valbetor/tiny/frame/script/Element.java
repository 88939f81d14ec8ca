/*
 * Script-side wrapper for one FrameElement. setAttribute and setStyle change the element's
 * attributes and styles; setStyle then clears cached images for the image properties and asks for
 * a new layout. selectIndex keeps its own copy of the index and passes it on only to NavigatorItem
 * elements. Document creates one wrapper per lookup and binds a subset of these methods on
 * Element.prototype.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.dom.impl.ImageElement;
import cn.valbetor.tiny.frame.dom.impl.NavigatorItem;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.Iterator;
import java.util.List;

/**
 * element DOM toolset wrapper
 * @Package cn.valbetor.tiny.frame.script
 */
public class Element extends V8Value {

  public static final String TAG = "jsElement";
  private V8 v8;
  private FrameElement tmlElement;
  /**
   * Last index given to selectIndex, starting at 0; it is never read back from the element.
   */
  private int selectedIndex;

  public Element(FrameElement tmlelement, V8 v8) {
    super(v8);
    this.v8 = v8;
    this.tmlElement = tmlelement;
  }

  /**
   * The value's string form has to be a plain integer: "2" gives 2, while "2.5" makes parseInt
   * throw before anything is stored. Elements other than NavigatorItem only get the index cached.
   */
  public void selectIndex(Object index) {
    selectedIndex = Integer.parseInt(index.toString());

    if (tmlElement instanceof NavigatorItem) {
      ((NavigatorItem) tmlElement).setSelectedIndex(selectedIndex);
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public Object attributeForName(String name) {
    return tmlElement.getAttribute(name);
  }

  /**
   * register event callback
   */
  public void addEventListener(String name, V8Function func) {
    // A twin is stored so the handler outlives this call, as in Document.addEventListener.
    tmlElement.addEventHandler(name, func.twin());
  }

  /**
   * set attribute for specified name
   */
  public void setAttribute(String name, Object val) {

    // The class attribute goes through resetAttribute and other names through setAttribute; val is
    // stringified either way, so a number 3 is stored as "3".
    if (name.equals("class")) {

      tmlElement.resetAttribute(name, val.toString());
    } else {
      tmlElement.setAttribute(name, val.toString());
    }
  }


  /**
   * set style for specified name
   */
  public void setStyle(String name, String value) {

    // Each call builds a declaration holding one value and adds it to the element's styles.
    cn.valbetor.tiny.frame.css.Declaration2 dec = new cn.valbetor.tiny.frame.css.Declaration2(null);
    dec.setName(name);
    dec.addValue(value);
    tmlElement.addStyle(dec);

    // For visibility the element is also told to apply it directly, on top of the layout request
    // below.
    if (name.equals("visibility")) {
     
      tmlElement.applyVisibility();
    }

    // backgroundImage is cleared for every element type except ImageElement, and background9-image
    // clears foregroundImage instead.
    if (name.equals("background-image") && !(tmlElement instanceof ImageElement)) {
      tmlElement.backgroundImage = null;
    }

    if (name.equals("background9-image")) {
      tmlElement.foregroundImage = null;
    }

    TinyLog.i(TAG, "setStyle:" + name + " " + value + " " + tmlElement);
    // Every style change ends with a layout request, whatever the name.
    tmlElement.requestViewLayout();
  }

  /**
   * Bound as the global Element function; calling it does nothing, but it has to exist so
   * Element.prototype can be read.
   */
  public void init(V8Object receiver, String... args) {}


  /**
   * Unlike Document.getElementsByTagName, items here are bare Element values pushed without any
   * prototype methods, and none is released after the push.
   */
  public V8Array getElementsByTagName(String name) {
    TinyLog.i("element", "array:" + name);
    List callbacks = tmlElement.getElementsByTagName(name);
    V8Array childNodes = new V8Array(v8);
    if (callbacks != null) {
      Iterator<FrameElement> it = callbacks.iterator();
      while (it.hasNext()) {
        FrameElement e1 = it.next();
        Element callback = new Element(e1, v8);
        childNodes.push(callback);
      }
      TinyLog.i("element", "array:" + childNodes.length());
    }

    return childNodes;
  }

  @Override
  protected V8Value createTwin() {
    return null;
  }

  /**
   * Sizes come from the measured dp values and positions from the scaled coordinates; Document
   * binds none of these four getters.
   */
  public int getHeight() {
    return tmlElement.getMeasuredHeightDp();
  }

  public int getWidth() {
    return tmlElement.getMeasuredWidthDp();
  }

  public int getX() {
    return tmlElement.getScaledX();
  }

  public int getY() {
    return tmlElement.getScaledY();
  }
}
