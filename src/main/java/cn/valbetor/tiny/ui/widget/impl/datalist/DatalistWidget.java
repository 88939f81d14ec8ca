/*
 * A widget showing a sectioned, filterable list of strings. The constructor posts
 * DatalistInitTask, which inflates the layout and calls setup to wire the side bar, list, adapter
 * and pinned header. Setting the "data" property turns the V8Array into items, each given a
 * section from the first letter of its pinyin, then sorts them and hands them to the adapter.
 * setup creates the adapter and comparator that setProperty and search use, so it must have run
 * first. search narrows the shown items without replacing the full list.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.widget.Widget;

import com.eclipsesource.v8.V8Array;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DatalistWidget extends Widget {

	PinnedHeaderListView listView;
	private SideBar sideBar;
	DatalistAdapter adapter;
	private DatalistProvider provider;
	private List items;
	private SectionComparator comparator;
	HashMap styleMap = new HashMap();

	private Context context;

	public DatalistWidget(Context c, TmlElement e) {
		super(c, e);
		context = c;
		handler.post(new DatalistInitTask(this, e, c));
	}

	private List parseItems(String[] data) {
		List items = new ArrayList();
		for (int i = 0; i < data.length; i++) {
			DatalistItem item = new DatalistItem();
			item.setName(data[i]);
			String pinyin = provider.getPinYin(data[i]);
			// For example, pinyin "beijing" gives section "B". Anything whose first character is
			// not A-Z goes into "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				item.setSection(sortString.toUpperCase());
			} else {
				item.setSection("#");
			}
			items.add(item);
		}
		return items;
	}

	final void setup() {
		provider = DatalistProvider.getInstance();
		comparator = new SectionComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setStyleMap(styleMap);
		sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));
		listView = (PinnedHeaderListView) findViewById(R.id.country_lvcountry);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// items may still be null here; the adapter's getCount treats null as empty.
		adapter = new DatalistAdapter(context, items, styleMap);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new HeaderScrollListener(this));
		View header = LayoutInflater.from(context).inflate(
				R.layout.datalist_item_header, listView, false);
		TextView catalog = (TextView) header.findViewById(R.id.catalog);
		// These are the same style keys the adapter applies to the inline catalog labels, so the
		// pinned header matches them.
		if (styleMap.containsKey("headerBackgroundColor")) {
			String color = (String) styleMap.get("headerBackgroundColor");
			catalog.setBackgroundColor(Color.parseColor(color));
		}
		if (styleMap.containsKey("headerFontColor")) {
			String color = (String) styleMap.get("headerFontColor");
			catalog.setTextColor(Color.parseColor(color));
		}
		listView.setPinnedHeaderView(header);
	}

	private void filterItems(String filteredText) {
		if (items == null) {
			return;
		}
		List filteredDateList = new ArrayList();

		if (TextUtils.isEmpty(filteredText)) {
			// Empty text shows the full list itself, so the sort below reorders items in place.
			filteredDateList = items;
		} else {
			filteredDateList.clear();
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				DatalistItem item = (DatalistItem) iterator.next();
				String name = item.getName();
				String pinyin = provider.getPinYin(name);
				String shortPinyin = provider.getPinYinShort(name);
				// An item matches if its name contains the text, or if its full or short pinyin
				// starts with it, all ignoring case. For example, "bj" matches an item whose short
				// pinyin begins with "BJ".
				if (name.toUpperCase().contains(filteredText.toUpperCase())
						|| pinyin.toUpperCase().startsWith(
								filteredText.toUpperCase())
						|| shortPinyin.toUpperCase().startsWith(
								filteredText.toUpperCase())) {
					filteredDateList.add(item);
				}
			}
		}
		Collections.sort(filteredDateList, comparator);
		adapter.setItems(filteredDateList);
	}

	public void search(String text) {
		TinyLog.d("DatalistWidget", "search:" + text);
		filterItems(text);
	}

	@Override
	public void setProperty(String name, Object value) {
		super.setProperty(name, value);
		// Each array element is converted with toString, so values that are not strings arrive as
		// their string form.
		if ("data".equals(name)) {
			String[] data = new String[((V8Array) value).length()];
			for (int i = 0; i < data.length; i++) {
				data[i] = ((V8Array) value).get(i).toString();
			}

			items = parseItems(data);

			Collections.sort(items, this.comparator);
			adapter.setItems(items);
		}
	}
}
