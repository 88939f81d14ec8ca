/*
 * Syncs a Switch with its element's value attribute. Exactly "1" calls focus; anything else,
 * including null, calls blur. Listeners are notified afterwards in either case.
 */
package cn.valbetor.tiny.ui;

class SwitchRefreshTask implements Runnable {
  
  final Switch owner;
  
  SwitchRefreshTask(Switch owner) {
    this.owner = owner;
  }
  
  @Override
  public void run() {
    String str = owner.element.getAttribute("value");
    if (str != null && str.equals("1")) {
      owner.focus();
    } else {
      owner.blur();
    }
    owner.notifyStateChanged();
  }
}
