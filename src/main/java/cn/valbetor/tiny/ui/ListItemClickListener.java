/*
 * Forwards taps on list rows to the script side. It converts the list position to a data index and
 * calls the root element's onSelect with a V8 array holding that index and the row's data object.
 */
package cn.valbetor.tiny.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final TmlListAdapter adapter;

    ListItemClickListener(TmlListAdapter tmlListAdapter) {
        this.adapter = tmlListAdapter;
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The position counts one extra leading row plus the listHead rows. For example, with one
        // listHead, position 2 becomes data index 0.
        i = (i - 1) - this.adapter.headElements.size();
        TinyLog.i("ListAdapter", "onItemClick:" + i);
        // Taps on the leading or listHead rows give a negative index and are ignored.
        if (i >= 0) {
            V8 v8 = ((TmlDocument) this.adapter.rootElement.getOwnerDocument()).getV8();
            V8Array v8Array = new V8Array(v8);
            v8Array.push(i);
            v8Array.push((V8Object) this.adapter.dataList.get(i));
            this.adapter.rootElement.onSelect(v8Array);
            v8Array.release();
        }
    }
}
