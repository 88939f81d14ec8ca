/*
 * Fires the press on the tab's element, reached through the click listener's setup.
 */
package cn.valbetor.tiny.frame.ui;

class TabSwitchTask implements Runnable {
  final TabClickListener owner;

  TabSwitchTask(TabClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.owner.domNode.firePress();
  }
}
