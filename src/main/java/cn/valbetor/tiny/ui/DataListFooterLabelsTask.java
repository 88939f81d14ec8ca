/*
 * Sets the pull, refreshing and release labels on the object returned by listView.a(false, true);
 * the header task does the same with a(true, false).
 */
package cn.valbetor.tiny.ui;

class DataListFooterLabelsTask implements Runnable {
  
  final DataList dataList;
  final String pullLabel;
  final String refreshingLabel;
  final String releaseLabel;
  
  DataListFooterLabelsTask(DataList dataList, String pullLabel, String refreshingLabel, String releaseLabel) {
    this.dataList = dataList;
    this.pullLabel = pullLabel;
    this.refreshingLabel = refreshingLabel;
    this.releaseLabel = releaseLabel;
  }
  
  @Override
  public void run() {
    // a(false, true) is called again for each label rather than kept in a local, so each setter
    // acts on the result of its own call.
    dataList.listView.a(false, true).setPullLabel(pullLabel);
    dataList.listView.a(false, true).setRefreshingLabel(refreshingLabel);
    dataList.listView.a(false, true).setReleaseLabel(releaseLabel);
  }
}
