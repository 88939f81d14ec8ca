/*
 * Runs a script string through the script executor of the document that owns the WebAppInterface's
 * element, passing that element along with the script.
 */
package cn.valbetor.tiny.ui;

import cn.valbetor.tiny.tml.dom.impl.TmlDocument;

class WebAppScriptTask implements Runnable {
  
  final WebAppInterface webApp;
  final String script;
  
  WebAppScriptTask(WebAppInterface webApp, String script) {
    this.webApp = webApp;
    this.script = script;
  }
  
  @Override
  public void run() {
    ((TmlDocument) webApp.element.getOwnerDocument()).getScriptExecutor().execute(webApp.element, script);
  }
}
