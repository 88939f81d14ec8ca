/*
 * Exposes one TML DOM element to scripts as a V8 object, so script calls on it act on the wrapped
 * TmlElement. Simple calls such as focus, play or getWidth go straight to the element.
 * Type-specific calls first check the element's concrete class, such as ListElement,
 * WidgetElement, HtmlViewElement or PagingElement, and skip calls that don't match. List calls
 * also skip when the element has no renderer yet. Script values arrive as Object and are turned
 * into strings and numbers with toString and parse calls. getElementsByTagName builds new wrappers
 * in the same V8 runtime for the child elements it finds.
 */
package cn.valbetor.tiny.script;

import android.text.TextUtils;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.css.Declaration;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.ListElement;
import cn.valbetor.tiny.tml.dom.impl.PagingElement;
import cn.valbetor.tiny.tml.dom.impl.PasswordElement;
import cn.valbetor.tiny.tml.dom.impl.SpanElement;
import cn.valbetor.tiny.tml.dom.impl.TextFlowElement;
import cn.valbetor.tiny.tml.dom.impl.FullSizeElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;
import cn.valbetor.tiny.tml.dom.impl.FrameBaseElement;
import cn.valbetor.tiny.tml.dom.impl.EmbedElement;
import cn.valbetor.tiny.tml.dom.impl.HtmlViewElement;
import cn.valbetor.tiny.tml.dom.impl.ImageElement;
import cn.valbetor.tiny.tml.dom.impl.TmlInputElement;
import cn.valbetor.tiny.ui.Box;
import cn.valbetor.tiny.ui.DataList;
import cn.valbetor.tiny.ui.HtmlView;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.List;

public class Element extends V8Object {
	private V8 v8;
	/**
	 * The element every call acts on; it is set once in the constructor and never replaced.
	 */
	private TmlElement tmlElement;
	private List eventListener;
	public static final String TAG="jsElement";

	/**
	 * super(v8) creates the backing JS object in this runtime; the runtime is also kept so that
	 * getElementsByTagName can build arrays and child wrappers in it.
	 */
	public Element(TmlElement tmlElement, V8 v8) {
		super(v8);
		this.v8 = v8;
		this.tmlElement = tmlElement;
	}

	public void init(V8Object worker, String... paramers) {

	}

	public void addAnimation(String name, float start, float end, int duration,
			int repeatCount, int calcType) {
		// Same as the seven-argument form with a delay of 0.
		tmlElement.addAnimation(name, start, end, duration, repeatCount,
				calcType,0);
	}

	public void addAnimation(String name, float start, float end, int duration,
			int repeatCount, int calcType, int delayTime) {
		tmlElement.addAnimation(name, start, end, duration, repeatCount,
				calcType, delayTime);
	}

	/**
	 * Script-friendly form: values may be numbers or strings, and repeat count, calc type and
	 * delay are all fixed at 0.
	 */
	public void addAnimation(String name, Object start, Object end, Object duration) {
		// An empty start string is passed on as a null start value. Non-numeric end or duration
		// values throw NumberFormatException from parseFloat.
		if (TextUtils.isEmpty(start.toString())) {


			// The duration is parsed as a float and truncated, so "250.7" becomes 250.
			tmlElement.addAnimation(name, null, Float.parseFloat(end.toString()),(int)Float.parseFloat(duration.toString()),0,0,0);
		}else{
			tmlElement.addAnimation(name, Float.parseFloat(start.toString()),
					Float.parseFloat(end.toString()), (int)Float.parseFloat(duration.toString()), 0, 0,0);
		}
	}

	public void addEventListener(String eventType, V8Function eventCall) {
		TinyLog.i(TAG, "addEventListener:" + tmlElement + " " + eventType + " "
				+ eventCall);
		tmlElement.bindEventCall(eventType, eventCall);

	}

	public void blur() {
		tmlElement.blur();
	}
	
	public void focus() {
		tmlElement.focus();
	}

	public void submit() {
	}

	public void setAttribute(String attrName, Object attrVal) {
		// "class" goes through setClass and not the generic attribute setter. The value is always
		// stringified first, so the number 3 becomes "3".
		if (attrName.equals("class")) {
			tmlElement.setClass(attrName, attrVal.toString());
		} else {
			tmlElement.setAttribute(attrName, attrVal.toString());
		}
	}

	public Object getAttribute(String attrName) {
		// Reading "value" is special-cased: a password field returns its real value from
		// getPasswordValue.
		if (attrName.equals("value")) {
			if (tmlElement instanceof PasswordElement) {
				return ((PasswordElement) tmlElement).getPasswordValue();
			}
			// For other elements, a missing or empty value reads as "" so the script never gets
			// null for "value".
			if (tmlElement.getAttribute(attrName) == null|| tmlElement.getAttribute(attrName).equals("")) {

				return "";
			}
		}
		// Other attribute names return whatever the element holds, which may be null.
		return tmlElement.getAttribute(attrName);
	}

	public Object attributeForName(String attrName) {
		return getAttribute(attrName);
	}

	public void setStyle(String stylePropName, Object styleValue) {
		// Wraps the single property and value in a Declaration with no parent rule and adds it as
		// an inline style on the element.
		Declaration dec = new Declaration(null);
		dec.setPropertyName(stylePropName);
		dec.addValue(styleValue.toString());
		tmlElement.addInlineStyle(dec);
		// These follow-up steps run after the inline style is added, so resetVisibility and
		// relayoutText see the new value.
		if (stylePropName.equals("visibility")) {
			tmlElement.resetVisibility();
		}
		if(stylePropName.equals("background-image")){
		}
		
		// Clears the element's background9 field once a new background9-image has been set.
		if (stylePropName.equals("background9-image")) {
			tmlElement.background9=null;
		}
		if (tmlElement instanceof TextFlowElement) {
			((TextFlowElement) tmlElement).relayoutText();
		}
		TinyLog.i(TAG, "setStyle:" + stylePropName + " " + styleValue+" "+tmlElement);

		// Invalidates the element last, after every style-dependent update has run.
		tmlElement.invalidate();
	}

	public Object getStyle(String stylePropName) {
		return tmlElement.getStyle(stylePropName);
	}

	public int getWidth() {
		return tmlElement.getWidth();
	}

	public int getHeight() {
		return tmlElement.getHeight();
	}

	public void setSelection(int start, int len) {
		if (tmlElement instanceof TmlInputElement) {
			((TmlInputElement) tmlElement).setSelection(start, len);
		}
	}

	public void insertInnerTML(String ainnertml, String tml) {
		TinyLog.i(TAG, "insertInnerTML:" + ainnertml + " " + tml.trim());
		// Only "up" (index 0) and "down" (index -1) are recognised; any other position string
		// inserts nothing.
		if (ainnertml.equals("up"))
			tmlElement.insertTML(tml, 0);
		if (ainnertml.equals("down"))
			tmlElement.insertTML(tml, -1);
	}

	public void insertInnerTMLByIndex(Object index, String str) {
		TinyLog.i(TAG, "insertInnerTMLByIndex:" + index + " " + str.trim());
		
		// The index must be an integer string once stringified; "1.5" or "abc" throws
		// NumberFormatException.
		int i = Integer.parseInt(index.toString());
		tmlElement.insertTML(str, i);
	}

	public V8Array getElementsByTagName(String tagName) {
		TinyLog.i("element", "array:"+tagName);
		List l = tmlElement.getElementsByTagName(tagName);
		V8Array args = new V8Array(v8);
		// A null result from the element gives an empty array, not null.
		if (l != null) {
			for (TmlElement e : (List<TmlElement>) l) {
				Element te = new Element(e, v8);
				// push stores the object in the JS array; releasing the Java handle right after
				// drops only this side's reference, and the array keeps the object alive.
				args.push(te);
				te.release();
			}
			TinyLog.i("element", "array:"+args.length());
		}
		// The caller owns the returned array and is responsible for releasing it.
		return args;
	}

	public void removeChild(String tagName) {
		tmlElement.removeChild(tagName);
	}

	public void removeChildren() {
		tmlElement.removeChildren();
	}

	public void play() {
		tmlElement.play();
	}

	public void pause() {
		tmlElement.pause();
	}

	public void setData(Object source) {
		// The type checks are separate ifs, not else-if, so an element that matches more than one
		// type receives each call.
		if (tmlElement instanceof HtmlViewElement) {
			Box draw = ((HtmlViewElement) tmlElement).getRenderable();
			if (draw != null)
				((HtmlView) draw).setData(source.toString());
		}
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).setData((V8Array) source);
			}
		}
		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).bindData((V8Array) source);
		}
	}

	public Object getData() {
		// Only image elements carry data. Anything else, or an image without encoded data, returns
		// V8 undefined.
		if (tmlElement instanceof ImageElement) {
			if (((ImageElement) tmlElement).getEncodedData() != null)
				return ((ImageElement) tmlElement).getEncodedData();
			else
				return V8.getUndefined();
		}
		return V8.getUndefined();
	}

	public void appendData(Object args) {
		// Lists append to their renderer; widgets take the array as table rows, but only once they
		// have a renderer.
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).appendData((V8Array) args);
			}
		}

		if (tmlElement instanceof WidgetElement) {
			if (tmlElement.getRenderable() != null) {
				((WidgetElement) tmlElement).setTableRows((V8Array) args);
			}
		}
	}

	public void insertData(Object args, int index) {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).insertData((V8Array) args, index);
			}
		}
	}

	public void deleteByIndex(int index) {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).selectItem(index);
			}
		}
	}

	public void executeScript(String script) {
		if (tmlElement instanceof HtmlViewElement) {
			Box draw = ((HtmlViewElement) tmlElement).getRenderable();
			if (draw != null)
				((HtmlView) draw).evaluateScript(script);
		}
	}

	public void setParam(String key, Object value) {
		if (tmlElement instanceof EmbedElement) {
			((EmbedElement) tmlElement).setParam2(key, value);
		}

		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).setParam(key, value);
		}
	}

	public void openWindow(String url, Object width, Object height,Object pageId) {
		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).addMapMarker(url, width, height, pageId);
		}

	}

	public void search(Object text) {
		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).setDatalistValue(text.toString());
		}

	}

	/**
	 * Needs the wrapped element to be a WidgetElement; the cast is not guarded by a type check.
	 */
	public void addMarkers(V8Array args) {
		((WidgetElement) tmlElement).setMapData(args);
	}

	public void setEnabledDay(V8Object parm) {
		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).setEnabledDays(parm);
		}
	}

	public void removeDayInfo(String keyString) {
		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).setCalendarValue(keyString);
		}
	}

	public void setDayInfo(String keyString, V8Object object) {
		// twin() gives the widget its own handle to the same JS object, so the caller may release
		// theirs.
		if (tmlElement instanceof WidgetElement) {
			((WidgetElement) tmlElement).setCalendarOption(keyString, object.twin());
		}

	}

	public void startAnimations() {
		tmlElement.startAnimations();
	}

	public void stopAnimations() {
		tmlElement.stopAnimations();
	}

	public void clearMarkers() {
		((WidgetElement) tmlElement).clearMap();
	}

	public void setCurrentPage(Object index, Object animation) {
		// Boolean.valueOf gives true only for "true" in any case; any other animation value gives
		// false.
		if (tmlElement instanceof PagingElement) {
			((PagingElement) tmlElement).setCurrentPage(index.toString(), Boolean.valueOf(animation.toString()));
		}
	}

	public int getX() {
		return tmlElement.getX();
	}

	public int getY() {
		return tmlElement.getY();
	}

	public void scrollToElement(String tag) {

		// Looks the target up by id in the whole owner document. Nothing happens if it is not
		// found or has no renderer yet.
		TmlElement element = (TmlElement) tmlElement.getOwnerDocument().getElementById(tag);
		// For example, a target at pixel y 600 with a ratio of 2 scrolls to 300.
		if (element != null && element.getRenderable() != null) {
			// getY (getX in a span, which scrolls sideways) is in pixels; scrollTo takes page units
			// and converts them itself.
			int scroll_height = (int) (element.getRenderable().getY() / TinyContext.ratio);
			if (tmlElement instanceof SpanElement)
				scroll_height = (int) (element.getRenderable().getX() / TinyContext.ratio);
			scrollTo(scroll_height);
		}
	}

	public void scrollTo(int y) {
		// Frame and full-size elements scroll vertically. Span elements use the same number as a
		// horizontal offset.
		if (tmlElement instanceof FrameBaseElement) {
			tmlElement.scrollTo(0, y);
		}
		if (tmlElement instanceof SpanElement) {
			tmlElement.scrollTo(y, 0);
		}
		if(tmlElement instanceof FullSizeElement){
      tmlElement.scrollTo(0,y);
		}
	}

	public void startRefreshTop() {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).startLoading();
			}
		}
	}

	public void endRefreshBottom() {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).completeRefresh();
			}
		}
		
		// Widgets get reloadTable here, while endRefreshTop calls refreshTable.
		if(tmlElement instanceof WidgetElement){
    	((WidgetElement)tmlElement).reloadTable();
		}
		
	}

	public void endRefreshTop() {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).completeRefresh();
			}
		}
		
		if(tmlElement instanceof WidgetElement){
    	((WidgetElement)tmlElement).refreshTable();
		}
		
	}

	public void setRefreshTop(V8Object parm) {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).setRefreshTop(parm);
			}
		}
	}

	public void setRefreshBottom(V8Object parm) {
		if (tmlElement instanceof ListElement) {
			Box renderer = ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				((DataList) renderer).setRefreshBottom(parm);
			}
		}
	}

	public void scrollToY(Object y,Object animation) {
		if (tmlElement instanceof ListElement) {
			DataList renderer = (DataList) ((ListElement) tmlElement).getRenderable();
			if (renderer != null) {
				// A y value that isn't an integer string, such as "10.5", throws in parseInt. The
				// exception is printed and no scroll happens.
				try {
					renderer.scrollToY(Integer.parseInt(y.toString()), Boolean.valueOf(animation.toString()));
				} catch (Exception e) {
          e.printStackTrace();
				}
			}
		}
	}

}
