/*
 * Maps the Switch's focus and blur callbacks to setState(4) and setState(1) on the owner.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class SwitchToggleListener implements Switch.OnStateChangedListener {
  
  final Switch owner;
  
  SwitchToggleListener(Switch owner) {
    this.owner = owner;
  }

  @Override
  public void onFocused(View view) {
    owner.setState(4);
  }

  @Override
  public void onBlurred(View view) {
    owner.setState(1);
  }

}
