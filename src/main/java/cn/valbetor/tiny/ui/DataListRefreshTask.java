/*
 * Calls j() on the data list's list view, the same call the two completion tasks make.
 */
package cn.valbetor.tiny.ui;

class DataListRefreshTask implements Runnable {
  
  final DataList dataList;
  
  DataListRefreshTask(DataList dataList) {
    this.dataList = dataList;
  }

  @Override
  public void run() {
    dataList.listView.j();
  }
  
}
