/*
 * Runs the data list element's onBottom handler, reached through the refresh listener's init task.
 */
package cn.valbetor.tiny.ui;

class DataListBottomTask implements Runnable {

  final DataListRefreshListener parent;

  DataListBottomTask(DataListRefreshListener parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    parent.parent.element.onBottom();
  }
}
