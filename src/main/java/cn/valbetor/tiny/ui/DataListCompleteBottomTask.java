/*
 * Runnable posted after a pull-up when no bottom event is bound; it calls j() on the list view.
 */
package cn.valbetor.tiny.ui;

class DataListCompleteBottomTask implements Runnable {

  final DataListRefreshListener parent;

  DataListCompleteBottomTask(DataListRefreshListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.parent.dataList.listView.j();
  }
}
