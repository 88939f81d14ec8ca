package cn.valbetor.tiny.ui.widget;

import android.content.Context;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;
import cn.valbetor.tiny.ui.Box;

/**
 * Base of the views made for <widget type="..."> elements. The element's <param> children are
 * loaded into WidgetElement.params before the subclass constructor posts its setup task, and a
 * param set later from script reaches the widget through setParam, which hands it to setProperty.
 */
public class Widget extends Box {

	public Widget(Context context, TmlElement element) {
		super(context, element);
		if (element instanceof WidgetElement) {
			((WidgetElement) element).loadParams();
		}
	}

	public void setParam(String name, Object value) {
		setProperty(name, value);
	}

	/**
	 * Overridden by the widgets that take params at run time; the base ignores them.
	 */
	public void setProperty(String name, Object value) {
	}
}
