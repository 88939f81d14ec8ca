/*
 * Runnable wrapper that calls destroy on the given placeholder fragment whenever it is run or
 * posted.
 */
package cn.valbetor.tiny.frame.ui;

class FragmentDestroyTask implements Runnable {
  final Navigator navigator;
  final PlaceholderFragment fragment;

  FragmentDestroyTask(Navigator navigator, PlaceholderFragment fragment) {
    this.navigator = navigator;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.destroy();
  }
}
