/*
 * Calls hide(false) on the forwarder's navigator; FragmentStateForwarder posts it one second after
 * a state change.
 */
package cn.valbetor.tiny.frame.ui;

class FragmentHideTask implements Runnable {
  final FragmentStateForwarder owner;

  FragmentHideTask(FragmentStateForwarder owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.navigator.hide(false);
  }
}
