/*
 * Element that forwards script calls to the widget in its renderable. Params from param children
 * or from setParam are kept in the public params map and pushed to the widget once it exists. Most
 * of the map, table, calendar, datalist and pager methods forward only when the renderable exists
 * and is of the expected widget type, and do nothing otherwise. Setting currentpage both fires the
 * paged event and moves the pager.
 */
package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.ui.widget.Widget;
import cn.valbetor.tiny.ui.widget.impl.calendar.vertical.VerticalCalendarWidget;
import cn.valbetor.tiny.ui.widget.impl.datalist.DatalistWidget;
import cn.valbetor.tiny.ui.widget.impl.datatable.DataTableWidget;
import cn.valbetor.tiny.ui.widget.impl.map.MapWidget;
import cn.valbetor.tiny.ui.widget.impl.paging.PagerWidget;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;

/**
 * 组件元素，保存参数并转发给对应的widget
 * WidgetElement
 */
public class WidgetElement extends TmlElement{
	public HashMap params = new HashMap();
	/**
	 * 加载该控件中包含的参数，并将这些参数以键值对形式保存至widget
	 */
	public void loadParams(){
		List<Node> childs = (List<Node>) this.getChildNodes();
		for(Node child:childs){
			// A repeated param name overwrites the earlier value; the widget receives each value
			// as it is read.
			if(child.getNodeName().equals("param")){
				params.put(child.getAttribute("name"), child.getAttribute("value"));
				if(this.getRenderable() != null){
					((Widget)this.getRenderable()).setParam(child.getAttribute("name"), child.getAttribute("value"));
				}
			}
		}
	}

	public void setMapData(V8Array data){
		((MapWidget)this.getRenderable()).updateMarkers(data);
	}

	@Override
	public void appendChild(Node newNode){
		// Template children go through appendChildWithoutUI instead of the normal append; every
		// other node takes the default path.
		if(newNode instanceof TemplateElement){
			super.appendChildWithoutUI(newNode);
		}
		else{
			super.appendChild(newNode);
		}
	}

	public void clearMap(){
		((MapWidget)this.getRenderable()).clearMarkers();
	}


	/**
	 * Destroys the renderable when it is a MapWidget; otherwise it does nothing.
	 */
	public void refreshMap(){
		if(this.renderable != null){
			if(this.renderable instanceof MapWidget){
				((MapWidget)this.renderable).destroy();
			}
		}
	}

	public void setTableRows(V8Array data){
		if(this.renderable != null){
			if(this.renderable instanceof DataTableWidget){
				((DataTableWidget)this.renderable).appendData(data);
			}
		}
	}

	/**
	 * Has the same effect as refreshTable: both schedule a refresh on a DataTableWidget.
	 */
	public void reloadTable(){
		if(this.renderable != null){
			if(this.renderable instanceof DataTableWidget){
				((DataTableWidget)this.renderable).scheduleRefresh();
			}
		}
	}

	public void refreshTable(){
		if(this.renderable != null){
			if(this.renderable instanceof DataTableWidget){
				((DataTableWidget)this.renderable).scheduleRefresh();
			}
		}
	}

	public void setEnabledDays(V8Object days){
		if(this.renderable != null){
			if(this.renderable instanceof VerticalCalendarWidget){
				((VerticalCalendarWidget)this.renderable).setEnabledDay(days);
			}
		}
	}

	/**
	 * Passes val to the vertical calendar's removeEnabledDay.
	 */
	public void setCalendarValue(String val){
		if(this.renderable != null){
			if(this.renderable instanceof VerticalCalendarWidget){
				((VerticalCalendarWidget)this.renderable).removeEnabledDay(val);
			}
		}
	}

	public void setDatalistValue(String val){
		if(this.renderable != null){
			if(this.renderable instanceof DatalistWidget){
				((DatalistWidget)this.renderable).search(val);
			}
		}
	}

	/**
	 * Sets the pull-to-refresh mode on the data table widget's list view.
	 */
	public void setRefreshMode(PullToRefreshBase.Mode mode){
		if(this.renderable != null){
			if(this.renderable instanceof DataTableWidget){
				((DataTableWidget)this.renderable).listView.setMode(mode);
			}
		}
	}

	/**
	 * Passes the marker id, coordinates and data to the map widget's onUnusedEvent.
	 */
	public void addMapMarker(String id, Object lat, Object lng, Object data){
		if(this.renderable != null){
			if(this.renderable instanceof MapWidget){
				((MapWidget)this.renderable).onUnusedEvent(id, lat, lng, data);
			}
		}
	}

	public void setCalendarOption(String name, V8Object opts){
		if(this.renderable != null){
			if(this.renderable instanceof VerticalCalendarWidget){
				((VerticalCalendarWidget) this.renderable).addEnabledDay(name, opts);
			}
		}
	}

	public void setParam(String key, Object value){
		params.put(key, value);
		if(this.getRenderable() != null){
			((Widget)this.getRenderable()).setParam(key, value);
		}
	}

	public void bindData(V8Array data){
		if(this.renderable != null){
			if(this.renderable instanceof DataTableWidget){
				((DataTableWidget)this.renderable).setData(data);
			}
			// Both type checks run, so a renderable of either widget type receives the data.
			if(this.renderable instanceof PagerWidget){
				((PagerWidget)this.renderable).setData(data);
			}
		}
	}

	@Override
	public void setAttribute(String name, String newValue) {
		super.setAttribute(name, newValue);
		// The currentpage attribute, matched ignoring case, first fires onpaged with the parsed
		// number and then moves the pager widget to that page; for example, "3" gives onpaged(3)
		// and setPage(3). A non-numeric value throws NumberFormatException after the attribute has
		// been stored.
		if (name.toLowerCase().equals("currentpage")){
			this.onpaged(Integer.valueOf(newValue));
			@SuppressWarnings("unused")
			TinyContext context = ((TmlDocument)this.ownerDocument).getContext();
			if (renderable != null){
				((PagerWidget)this.renderable).setPage(Integer.valueOf(newValue));
			}
		}
    }
}
