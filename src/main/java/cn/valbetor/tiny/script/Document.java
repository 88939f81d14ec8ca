/*
 * Exposes a TML document to V8 scripts. Each lookup wraps the found TmlElement in an Element and
 * registers a global script function named Element bound to that wrapper. It then returns a new
 * script object whose prototype, Element.prototype, carries Java methods that call into the same
 * wrapper. Missing elements come back as the script's undefined value. getElementsByTagName wraps
 * every match the same way and returns them together in a script array.
 */
package cn.valbetor.tiny.script;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.List;

/**
 * 与js交互javabridge对象
 */
public class Document {
    /**
     * 日志输出时的tag常量
     */
    private static final String TAG = "scriptv8Document";
    /**
     * 脚本引擎
     */
    private V8 v8;
    /**
     * tml 文档对象
     */
    private TmlDocument tmlDocument;

    /**
     * 构造函数
     *
     * @param tmlDocument 文档对象
     */
    public Document(TmlDocument tmlDocument, V8 v8) {
        // Every wrapper and prototype is built on this runtime, so these methods must run on the
        // thread that owns it.
        this.v8 = v8;
        this.tmlDocument = tmlDocument;
    }

    /**
     * 设置dom事件监听
     *
     * @param event    事件
     * @param callback 回调函数
     */
    public void addEventListener(String event, V8Function callback) {
        ((TmlElement) tmlDocument.getDocumentElement()).bindEventCall(event, callback);
    }

    /**
     * 获取文档的根节点
     *
     * @return 根节点javabridge对象
     */
    public Object getDocumentElement() {

        // The root element gets only three prototype methods, while elements found by id or tag
        // get the full set in getElement.
        TmlElement dom_documentElement = (TmlElement) tmlDocument.getDocumentElement();

        Object element;
        if (dom_documentElement == null) {
            return V8.getUndefined();
        } else {
            final Element ele = new Element(dom_documentElement, v8);
            // Re-registering the global Element binds its init to the newest wrapper.
            // Element.prototype is read right after, so the methods added to it call into this
            // wrapper.
            v8.registerJavaMethod(ele, "init", "Element", new Class[]{V8Object.class, String[].class});

            element = new V8Object(v8);
            // executeObjectScript evaluates this text in the script, so Element must already
            // exist, which the registration above ensures.
            V8Object prototype = (V8Object) v8.executeObjectScript("Element.prototype");
            prototype.registerJavaMethod(ele, "setAttribute", "setAttribute", new Class[]{String.class, Object.class});
            prototype.registerJavaMethod(ele, "setStyle", "setStyle", new Class[]{String.class, Object.class});
            prototype.registerJavaMethod(ele, "attributeForName", "attributeForName", new Class[]{String.class});
            ((V8Object) element).setPrototype(prototype);
            // Releases only this Java handle; the script object keeps its prototype through
            // setPrototype.
            prototype.release();
        }

        return element;
    }

    /**
     * 通过id获取dom节点
     *
     * @param id dom的id属性值
     * @return 返回tml元素的javabridge对象
     */
    public Object getElementById(Object id) {
        // toString lets scripts pass numbers as well as strings, e.g. 12 looks up the id "12".
        String elementId = id.toString();
        return getElement((TmlElement) tmlDocument.getElementById(elementId), elementId);
    }

    /**
     * 返回tml元素的javabridge对象
     */
    private Object getElement(TmlElement dom_element, String elementId) {
        Object element;
        if (dom_element == null) {
            // elementId is used only in this warning, and it is null when called from
            // getElementsByTagName.
            TinyLog.w(TAG, tmlDocument.getBaseURI() + " getElementById " + elementId);
            return V8.getUndefined();
        } else {
            final Element ele = new Element(dom_element, v8);
            v8.registerJavaMethod(ele, "init", "Element", new Class[]{V8Object.class, String[].class});

            // A fresh empty object is made on every call, so two lookups of the same id return two
            // distinct script objects.
            element = new V8Object(v8);
            V8Object prototype = (V8Object) v8.executeObjectScript("Element.prototype");
            // Each class array picks the Element method by its exact parameter types. A mismatch
            // makes that registration fail, so these lists must change together with Element's
            // signatures.
            prototype.registerJavaMethod(ele, "setAttribute", "setAttribute", new Class[]{String.class, Object.class});
            prototype.registerJavaMethod(ele, "removeChild", "removeChild", new Class[]{String.class});
            prototype.registerJavaMethod(ele, "removeChildren", "removeChildren", new Class[0]);
            prototype.registerJavaMethod(ele, "setStyle", "setStyle", new Class[]{String.class, Object.class});
            prototype.registerJavaMethod(ele, "getStyle", "getStyle", new Class[]{String.class});
            prototype.registerJavaMethod(ele, "attributeForName", "attributeForName", new Class[]{String.class});
            prototype.registerJavaMethod(ele, "insertInnerTML", "insertInnerTML", new Class[]{String.class, String.class});
            prototype.registerJavaMethod(ele, "insertInnerTMLByIndex", "insertInnerTMLByIndex", new Class[]{Object.class, String.class});
            prototype.registerJavaMethod(ele, "getWidth", "getWidth", new Class[0]);
            prototype.registerJavaMethod(ele, "getHeight", "getHeight", new Class[0]);
            prototype.registerJavaMethod(ele, "focus", "focus", new Class[0]);
            prototype.registerJavaMethod(ele, "play", "play", new Class[0]);
            prototype.registerJavaMethod(ele, "pause", "pause", new Class[0]);
            prototype.registerJavaMethod(ele, "blur", "blur", new Class[0]);
            prototype.registerJavaMethod(ele, "addEventListener", "addEventListener", new Class[]{String.class, V8Function.class});
            prototype.registerJavaMethod(ele, "addAnimation", "addAnimation", new Class[]{String.class, Object.class, Object.class, Object.class});
            prototype.registerJavaMethod(ele, "startAnimations", "startAnimations", new Class[0]);
            prototype.registerJavaMethod(ele, "scrollToElement", "scrollToElement", new Class[]{String.class});
            prototype.registerJavaMethod(ele, "setData", "setData", new Class[]{Object.class});
            prototype.registerJavaMethod(ele, "appendData", "appendData", new Class[]{Object.class});
            prototype.registerJavaMethod(ele, "insertData", "insertData", new Class[]{Object.class, int.class});
            prototype.registerJavaMethod(ele, "deleteByIndex", "deleteByIndex", new Class[]{int.class});
            prototype.registerJavaMethod(ele, "endRefreshTop", "endRefreshTop", new Class[0]);
            prototype.registerJavaMethod(ele, "endRefreshBottom", "endRefreshBottom", new Class[0]);
            prototype.registerJavaMethod(ele, "startRefreshTop", "startRefreshTop", new Class[0]);
            prototype.registerJavaMethod(ele, "setRefreshTop", "setRefreshTop", new Class[]{V8Object.class});
            prototype.registerJavaMethod(ele, "setRefreshBottom", "setRefreshBottom", new Class[]{V8Object.class});
            prototype.registerJavaMethod(ele, "getData", "getData", new Class[0]);
            prototype.registerJavaMethod(ele, "setParam", "setParam", new Class[]{String.class, Object.class});
            prototype.registerJavaMethod(ele, "executeScript", "executeScript", new Class[]{String.class});
            prototype.registerJavaMethod(ele, "setEnabledDay", "setEnabledDay", new Class[]{V8Object.class});
            prototype.registerJavaMethod(ele, "setDayInfo", "setDayInfo", new Class[]{String.class, V8Object.class});
            prototype.registerJavaMethod(ele, "removeDayInfo", "removeDayInfo", new Class[]{String.class});
            prototype.registerJavaMethod(ele, "addMarkers", "addMarkers", new Class[]{V8Array.class});
            prototype.registerJavaMethod(ele, "clearMarkers", "clearMarkers", new Class[0]);
            prototype.registerJavaMethod(ele, "setCurrentPage", "setCurrentPage", new Class[]{Object.class, Object.class});
            prototype.registerJavaMethod(ele, "search", "search", new Class[]{Object.class});
            prototype.registerJavaMethod(ele, "setSelection", "setSelection", new Class[]{int.class, int.class});
            prototype.registerJavaMethod(ele, "scrollToY", "scrollToY", new Class[]{Object.class, Object.class});

            ((V8Object) element).setPrototype(prototype);
            // Same as in getDocumentElement: only the Java handle goes, and the prototype lives on
            // through the element.
            prototype.release();
        }
        return element;
    }

    /**
     * 通过tag获取dom节点
     *
     * @param tagName dom的tag值
     * @return 返回tml元素的javabridge对象数组
     */
    public V8Array getElementsByTagName(String tagName) {
        V8Array element;
        List<TmlElement> dom_element = tmlDocument.getElementsByTagName(tagName);
        // A null list and an empty list both give an empty array.
        if (dom_element != null) {
            element = new V8Array(v8);
            for (TmlElement value : dom_element) {
                V8Object item = (V8Object) getElement(value, null);
                element.push(item);
                // Each item's handle is released right after the push, since the array holds its
                // own reference to the object.
                item.release();
            }
        } else {
            element = new V8Array(v8);
        }
        return element;
    }
}
