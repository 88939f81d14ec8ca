/*
 * Sets the pull, refreshing and release labels on the object returned by listView.a(true, false);
 * the footer task uses a(false, true) instead.
 */
package cn.valbetor.tiny.ui;

class DataListHeaderLabelsTask implements Runnable {
  
  final DataList dataList;
  final String pullLabel;
  final String refreshingLabel;
  final String releaseLabel;
  
  DataListHeaderLabelsTask(DataList dataList, String pullLabel, String refreshingLabel, String releaseLabel) {
    this.dataList = dataList;
    this.pullLabel = pullLabel;
    this.refreshingLabel = refreshingLabel;
    this.releaseLabel = releaseLabel;
  }
  
  @Override
  public void run() {
    // The three setters take the constructor's strings unchanged, with no null or empty check
    // here.
    dataList.listView.a(true, false).setPullLabel(pullLabel);
    dataList.listView.a(true, false).setRefreshingLabel(refreshingLabel);
    dataList.listView.a(true, false).setReleaseLabel(releaseLabel);
  }
}
