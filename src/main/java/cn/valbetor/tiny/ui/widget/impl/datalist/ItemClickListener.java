/*
 * Handles a row click by reading that row's item from the adapter, so the position refers to the
 * filtered list as shown. It wraps the name in a new V8Array in the owning document's V8 runtime
 * and passes it to the element's onSelect. The array is released only after onSelect returns.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.view.View;
import android.widget.AdapterView;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Array;

class ItemClickListener implements AdapterView.OnItemClickListener{
	final DatalistWidget widget;
	ItemClickListener(DatalistWidget w){
		widget=w;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		DatalistItem item = (DatalistItem) widget.adapter.getItem(position);
		String name = item.getName();
		V8Array res = new V8Array(((TmlDocument) widget.element
				.getOwnerDocument()).getV8());
		res.push(name);
		widget.element.onSelect(res);
		res.release();
	}
	
}
