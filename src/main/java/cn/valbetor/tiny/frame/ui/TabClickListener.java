/*
 * Handles a tab click by posting a TabSwitchTask on the tab's handler, to run 100 ms later and
 * fire the element's press.
 */
package cn.valbetor.tiny.frame.ui;

import android.view.View;

class TabClickListener implements View.OnClickListener {
  final TabButtonSetup owner;

  TabClickListener(TabButtonSetup owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.domNode.getElementsByTagName(String.valueOf(owner.domNode.getPriority()));
    owner.tab.getHandler().postDelayed(new TabSwitchTask(this), 100);
  }
}
