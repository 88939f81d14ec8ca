/*
 * Scrolls the list view back to the origin, sets its a_3 field to PULL_FROM_START, then calls k().
 */
package cn.valbetor.tiny.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DataListResetPullTask implements Runnable {
  
  final DataList dataList;
  
  DataListResetPullTask(DataList dataList) {
    this.dataList = dataList;
  }
  
  @Override
  public void run() {
    dataList.listView.scrollTo(0, 0);
    dataList.listView.a_3 = PullToRefreshBase.Mode.PULL_FROM_START;
    dataList.listView.k();
  }
}
