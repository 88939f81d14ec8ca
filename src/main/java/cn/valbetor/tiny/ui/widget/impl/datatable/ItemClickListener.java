/*
 * Turns a list row click into a script onSelect call. The row position is pushed into a fresh V8
 * array on the document's runtime, and the array is released once the call returns.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

import android.view.View;
import android.widget.AdapterView;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8Array;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final DataTableInitializer owner;

	ItemClickListener(DataTableInitializer owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		V8Array array = new V8Array(((TmlDocument) owner.element.getOwnerDocument()).getV8());
		// The position is reduced by one before script sees it, so position 1 arrives as index 0.
		array.push(position - 1);
		owner.element.onSelect(array);
		array.release();
	}
}
