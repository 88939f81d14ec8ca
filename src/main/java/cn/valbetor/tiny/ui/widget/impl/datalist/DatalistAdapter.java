/*
 * Feeds DatalistItems, already sorted by section, to a PinnedHeaderListView. A section is the
 * character code of an item's first section character, and the first row of a section is found by
 * a linear scan. getView shows the inline catalog label only on that first row. getHeaderState and
 * configureHeader drive the floating header drawn over the list. SideBarLetterListener uses
 * getPositionForSection to jump to a letter.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.valbetor.tiny.R;

import java.util.HashMap;
import java.util.List;

public class DatalistAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.HeaderAdapter {

	/**
	 * These values match the cases 0, 1 and 2 in PinnedHeaderListView.updateHeader.
	 */
	private static final int HEADER_HIDDEN = 0;
	private static final int HEADER_VISIBLE = 1;
	private static final int HEADER_PUSHED_UP = 2;

	private List items = null;
	private int lastPosition = -1;
	private Context context;

	HashMap styleMap;

	public DatalistAdapter(Context context, List items, HashMap styleMap) {
		this.context = context;
		this.items = items;
		this.styleMap = styleMap;
	}

	@Override
	public int getHeaderState(int position) {
		if (items == null || position < 0
				|| (lastPosition != -1 && lastPosition == position))
			return HEADER_HIDDEN;

		lastPosition = -1;

		// The loop looks for the next section that has rows, trying section+1, then section+2 and
		// so on, for up to 27 steps. With A at rows 0 to 2 and C at row 3, position 2 has section
		// 'A', 'B' finds nothing and 'C' finds row 3.
		int section = getSectionForPosition(position);
		int nextSectionPos = getPositionForSection(section + 1);
		int firstPosition = -1, header_height = 1;
		for (int i = 0; i < 27; i++) {
			firstPosition = getPositionForSection(section + header_height);
			if (firstPosition != -1)
				break;
			else
				header_height++;
		}
		// The last row before the next section gets PUSHED_UP, so the list can slide the current
		// header off. In the example above, row 2 equals 3 - 1.
		if (firstPosition != -1 && position == firstPosition - 1) {
			return HEADER_PUSHED_UP;
		}
		return HEADER_VISIBLE;
	}

	@Override
	public void configureHeader(View header, int position, int alpha) {
		String title;
		// When the list is empty, the header keeps whatever text it had.
		if (items.size() > 0) {
			DatalistItem item = (DatalistItem) items.get(position);
			title = item.getSection();
			TextView headerView = (TextView) header.findViewById(R.id.catalog);
			headerView.setText(title);
		}
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// This is O(n) per call and getView calls it for each row. Sections are compared as char
		// codes after uppercasing, and -1 means no row has that section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((DatalistItem) items.get(i)).getSection()
					.toUpperCase();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// An empty or null list gives 0. The first character is not uppercased here, which matches
		// because parseItems only stores an uppercase letter or "#".
		char section = '\0';
		if (items != null && items.size() > 0) {
			section = ((DatalistItem) items.get(position)).getSection()
					.charAt(0);
		}
		return section;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		DatalistItem mContent = (DatalistItem) items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.datalist_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.catalogView = (TextView) convertView
					.findViewById(R.id.catalog);
			// The style colours are applied only when a row is newly inflated. Recycled rows keep
			// the colours they already have.
			if (styleMap != null) {
				if (styleMap.containsKey("headerBackgroundColor")) {
					String color = (String) styleMap
							.get("headerBackgroundColor");
					holder.catalogView.setBackgroundColor(Color
							.parseColor(color));
				}
				if (styleMap.containsKey("headerFontColor")) {
					String color = (String) styleMap.get("headerFontColor");
					holder.catalogView
							.setTextColor(Color.parseColor(color));
				}
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int section = getSectionForPosition(position);
		// Only the first row of each section shows the catalog label. Later rows hide it with
		// GONE, so they take no space.
		if (position == getPositionForSection(section)) {
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(mContent.getSection());
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}
		holder.titleView.setText(((DatalistItem) items.get(position))
				.getName());

		return convertView;
	}

	final static class ViewHolder {
		TextView catalogView;
		TextView titleView;
	}

}
