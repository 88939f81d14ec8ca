package cn.valbetor.tiny.ui;

import android.widget.ListView;

/**
 * Scrolls the list so that its content starts y px above the list's top; animated or at once.
 */
class DataListScrollTask implements Runnable {

  final DataList dataList;
  final int y;
  final boolean animation;

  DataListScrollTask(DataList dataList, int y, boolean animation) {
    this.dataList = dataList;
    this.y = y;
    this.animation = animation;
  }

  @Override
  public void run() {
    ListView listView = (ListView) dataList.listView.getRefreshableView();
    if (animation)
      listView.smoothScrollToPositionFromTop(0, -y);
    else
      listView.setSelectionFromTop(0, -y);
  }
}
