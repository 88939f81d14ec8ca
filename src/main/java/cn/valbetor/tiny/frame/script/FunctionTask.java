/*
 * Timer task that, each time it fires, looks up the window's current document and queues the
 * stored script function on that document's handler, so the script executor calls it there; when
 * no document is loaded, that firing is skipped.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.dom.impl.FrameDocument;

import com.eclipsesource.v8.V8Function;

import java.util.TimerTask;

class FunctionTask extends TimerTask {
    public FunctionTask(Window window, V8Function function) {
        this.window=window;
        this.function=function;
    }
    final Window window;
    V8Function function;
    public void run() {
        final FrameDocument curDocument = this.window.context.getCurDocument();
        if (curDocument == null) {
            return;
        }else{
            // The timer thread only posts the call here and does not run the script itself.
            curDocument.getContext().getHandler().post(new Runnable() {
                public void run() {
                    curDocument.getScriptExecutor().call(function, null);
                }
            });
        }
    }
}
