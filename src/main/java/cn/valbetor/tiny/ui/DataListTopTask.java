/*
 * Runs the data list element's onTop handler, reached through the refresh listener's init task.
 */
package cn.valbetor.tiny.ui;

class DataListTopTask implements Runnable {

  final DataListRefreshListener parent;

  DataListTopTask(DataListRefreshListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.parent.element.onTop();
  }
}
