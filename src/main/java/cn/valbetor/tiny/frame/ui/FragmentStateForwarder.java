/*
 * On a state change it removes itself as the fragment's state listener, pushes the fragment onto
 * the stack for the navigator's selected index, and posts a FragmentHideTask to run one second
 * later.
 */
package cn.valbetor.tiny.frame.ui;

import cn.valbetor.tiny.StateListener;

import java.util.Stack;

class FragmentStateForwarder implements StateListener {
  final Navigator navigator;
  final PlaceholderFragment fragment;

  FragmentStateForwarder(Navigator navigator, PlaceholderFragment fragment) {
    this.navigator = navigator;
    this.fragment = fragment;
  }

  @Override
  public void stateChanged(int state) {
    fragment.setStateListener(null);
    ((Stack) navigator.fragmentStackList.get(navigator.seletedIndex)).add(fragment);
    navigator.handler.postDelayed(new FragmentHideTask(this), 1000);
  }
}
