/*
 * Runnable posted after a pull-down when no top event is bound; it calls j() on the list view.
 */
package cn.valbetor.tiny.ui;

class DataListCompleteTopTask implements Runnable {

  final DataListRefreshListener parent;

  DataListCompleteTopTask(DataListRefreshListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.parent.dataList.listView.j();
  }
}
