/*
 * Runs after construction, posted to the widget's handler. It parses the optional "style" param
 * into widget.styleMap with the calendar's option parser and then inflates the datalist layout
 * into the widget. setup must run last, because it looks up the inflated views and reads styleMap.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.content.Context;
import android.view.LayoutInflater;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;
import cn.valbetor.tiny.ui.widget.impl.calendar.vertical.VerticalCalendarWidget;

class DatalistInitTask implements Runnable {

	final DatalistWidget widget;
	final TmlElement element;
	final Context context;

	DatalistInitTask(DatalistWidget w, TmlElement e, Context c) {
		widget = w;
		element = e;
		context = c;
	}

	@Override
	public void run() {
		if (((WidgetElement) element).params.containsKey("style")) {
			String style = ((WidgetElement) element).params.get("style")
				.toString();
			VerticalCalendarWidget.parseOptions(widget.styleMap, style);
		}
		LayoutInflater.from(context).inflate(R.layout.datalist, widget);
		widget.setup();
		
	}

}
