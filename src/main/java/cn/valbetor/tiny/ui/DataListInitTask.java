/*
 * Builds the pull-to-refresh list for a DataList from its TmlElement when run. It picks a refresh
 * mode from the element's child tags, creates the PullToRefreshListView, attaches a
 * DataListRefreshListener and a TmlListAdapter, and adds the list as a child view. It assigns
 * listView, refreshMode, passThrough, adapter and gestureDetector on the DataList; the other
 * DataList tasks read listView or adapter from there.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

class DataListInitTask implements Runnable {

  final DataList dataList;
  final TmlElement element;
  final Context context;

  DataListInitTask(DataList dataList, TmlElement element, Context context) {
    this.dataList = dataList;
    this.element = element;
    this.context = context;
  }

  @Override
  public void run() {

    List loadingElements = element.getElementsByTagName("loading");
    List refreshTopElements = element.getElementsByTagName("refreshTop");
    
    // A loading child takes precedence over refreshTop: with both present, CUSTOM is chosen. With
    // neither, the plain constructor is used and refreshMode keeps whatever value it already had.
    if (loadingElements.size() > 0) {
      dataList.refreshMode = PullToRefreshBase.a.CUSTOM;
      dataList.listView = new PullToRefreshListView(context, PullToRefreshBase.Mode.BOTH, dataList.refreshMode, element);
    } else if (refreshTopElements.size() > 0) {
      dataList.refreshMode = PullToRefreshBase.a.CUSTOM_MIX;
      dataList.listView = new PullToRefreshListView(context, PullToRefreshBase.Mode.BOTH, dataList.refreshMode, element);
      // Only the CUSTOM_MIX branch allows scrolling while a refresh is in progress.
      dataList.listView.setScrollingWhileRefreshingEnabled(true);
    } else {
      dataList.listView = new PullToRefreshListView(context);   
    }

    dataList.listView.setPullToRefreshOverScrollEnabled(false);

    dataList.listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // Pulling starts disabled, overriding the Mode.BOTH passed to the constructor in the first two
    // branches.
    dataList.listView.setMode(PullToRefreshBase.Mode.DISABLED);
    dataList.listView.setOnRefreshListener(new DataListRefreshListener(this));
    // The scroll bar is hidden unless the attribute is exactly "true"; a missing attribute also
    // hides it.
    if (!"true".equals(element.getAttribute("scrollBar")))
      ((ListView) dataList.listView.getRefreshableView()).setVerticalScrollBarEnabled(false);

    String pass = element.getAttribute("slideable");
    // passThrough changes only when slideable is non-empty; Boolean.valueOf yields true only for
    // "true" in any letter case, so any other text gives false.
    if (!TextUtils.isEmpty(pass))
      dataList.passThrough = Boolean.valueOf(pass);
    // The adapter takes the list view as an argument, so it must be created after the list view
    // exists.
    dataList.adapter = new TmlListAdapter(context, element, dataList.listView);
    dataList.listView.setAdapter(dataList.adapter);
    ((ListView) dataList.listView.getRefreshableView()).setDivider(null);
    ((ListView) dataList.listView.getRefreshableView()).setSelector(new ColorDrawable(0x00000000));
    dataList.addView(dataList.listView);

    // Notifies the list only when the freshly built adapter already holds items.
    if (!dataList.adapter.items.isEmpty())
      dataList.adapter.notifyDataSetChanged();
    
    dataList.listView.setFocusable(false);
    dataList.setFocusable(false);

    dataList.gestureDetector = new GestureDetector(context, dataList.new DataListGestureListener());
    
  }
}
