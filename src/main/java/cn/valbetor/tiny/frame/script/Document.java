/*
 * Exposes a FrameDocument to scripts running in one V8 runtime. Each lookup builds a script object
 * on the fly: a fresh Element wraps the found FrameElement, the global Element function is
 * registered with that wrapper, and Element.prototype gets the wrapper's Java methods before it
 * becomes the new object's prototype. A missing element gives undefined, and a missing tag list
 * gives an empty array. Event callbacks are stored on the document's html element.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.Iterator;
import java.util.List;

/**
 * docuemnt DOM toolset wrapper
 * @Package cn.valbetor.tiny.frame.script
 */
public class Document {

  /**
   * Runtime in which every script object and array here is created.
   */
  private V8 v8;
  private FrameDocument tmlDocument;

  public Document(FrameDocument htmlDocument, V8 v8) {
    this.v8 = v8;
    this.tmlDocument = htmlDocument;
  }

  /**
   * register callback
   */
  public void addEventListener(String name, V8Function func) {

    FrameElement htmlElement = (FrameElement) tmlDocument.getHtmlElement();
    // With no html element the callback is dropped without any error to the script.
    if (htmlElement == null) {
      return;
    }
    // Stored as a twin, since the argument handle is released when this call returns.
    htmlElement.addEventHandler(name, func.twin());
  }

  /**
   * get document element
   */
  public Object getDocumentElement() {

    FrameElement htmlElement = (FrameElement) tmlDocument.getHtmlElement();
    if (htmlElement == null) {
      return V8.getUndefined();
    }

    Element e = new Element(htmlElement, v8);

    // Element.prototype is read below by running script, so the global Element function has to be
    // registered first.
    v8.registerJavaMethod(e, "init", "Element", new Class[]{V8Object.class,
        String[].class});


    V8Object object = new V8Object(v8);
    V8Object eObject = v8.executeObjectScript("Element.prototype");
    // This set differs from getElement: it adds attributeForName, exposes Java selectIndex under
    // the script name setSelectedIndex, and binds no addEventListener.
    eObject.registerJavaMethod(e, "setAttribute", "setAttribute", new Class[]{
        String.class, Object.class});
    eObject.registerJavaMethod(e, "setStyle", "setStyle", new Class[]{
        String.class, String.class});
    eObject.registerJavaMethod(e, "attributeForName", "attributeForName",
        new Class[]{String.class});
    eObject.registerJavaMethod(e, "getSelectedIndex", "getSelectedIndex",
        new Class[]{});
    eObject.registerJavaMethod(e, "selectIndex", "setSelectedIndex",
        new Class[]{Object.class});

    object.setPrototype(eObject);
    // Only the Java handle is released; the prototype stays reachable in V8 through object.
    eObject.release();
    return object;
  }

  public Object getElementById(String eleId) {

    // The cast expects a FrameElement or null from the lookup; null becomes undefined.
    return getElement((FrameElement) tmlDocument.getElementById(eleId));
  }

  /**
   * The script object of an element: a V8Object of this runtime whose prototype carries the
   * element's methods, or undefined for null.
   */
  private Object getElement(FrameElement callback) {
    if (callback == null) {
      return V8.getUndefined();
    }

    Element e = new Element(callback, v8);
    v8.registerJavaMethod(e, "init", "Element", new Class[]{V8Object.class,
        String[].class});

    V8Object object = new V8Object(v8);
    V8Object eObject = v8.executeObjectScript("Element.prototype");
    eObject.registerJavaMethod(e, "setAttribute", "setAttribute", new Class[]{
        String.class, Object.class});
    eObject.registerJavaMethod(e, "setStyle", "setStyle", new Class[]{
        String.class, String.class});
    eObject.registerJavaMethod(e, "getSelectedIndex", "getSelectedIndex",
        new Class[]{});
    // Here selectIndex keeps its Java name, and addEventListener lets scripts attach handlers to
    // this element.
    eObject.registerJavaMethod(e, "selectIndex", "selectIndex",
        new Class[]{Object.class});
    eObject.registerJavaMethod(e, "addEventListener", "addEventListener",
        new Class[]{String.class, V8Function.class});

    object.setPrototype(eObject);
    eObject.release();


    return object;
  }

  /**
   * Always returns a new array, empty when the lookup gives null. Items are the same script
   * objects getElementById gives.
   */
  public V8Array getElementsByTagName(String name) {
    List callbacks = tmlDocument.getElementsByTagName(name);
    V8Array childNodes;
    // Both branches create a new array in the same runtime, so the caller always gets an array and
    // never null.
    if (callbacks != null) {
      childNodes = new V8Array(v8);

      for (Iterator<FrameElement> it = callbacks.iterator(); it.hasNext();) {
        FrameElement tmlElement = it.next();
        V8Object item = (V8Object) getElement(tmlElement);
        childNodes.push(item);
        // The array keeps its own reference to the pushed item, so this Java handle can be
        // released at once without losing the entry.
        item.release();
      }
    } else {
      childNodes = new V8Array(v8);
    }
    return childNodes;
  }


}
