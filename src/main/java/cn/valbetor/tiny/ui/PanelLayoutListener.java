/*
 * One-shot global layout listener for a TmlPanel. It logs the time elapsed since
 * TinyContext.tml_loaded_time and passes state 0 to the document context's StateListener, if one
 * is set. It then unregisters itself, so later layout passes do not repeat this.
 */
package cn.valbetor.tiny.ui;

import android.view.ViewTreeObserver;

import cn.valbetor.tiny.StateListener;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;

class PanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final TmlPanel panel;
  
  PanelLayoutListener(TmlPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public void onGlobalLayout() {
    TinyLog.i("TmlPanel", "TIME onGlobalLayout:" + (System.currentTimeMillis() - TinyContext.tml_loaded_time));
    StateListener stl = panel.document.getContext().getStateListener();
    if (stl != null) {
      stl.stateChanged(0);
    }
    panel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }

}
