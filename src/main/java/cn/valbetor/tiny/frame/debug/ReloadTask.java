/*
 * Reloads the given TinyFrameContext when run. TinyDebug.reload posts it to the Activity's UI
 * thread after new resources arrive.
 */
package cn.valbetor.tiny.frame.debug;

import cn.valbetor.tiny.frame.TinyFrameContext;

class ReloadTask implements Runnable {
    final TinyDebug debug;
    final TinyFrameContext context;

    ReloadTask(TinyDebug debug, TinyFrameContext context) {
        this.debug = debug;
        this.context = context;
    }

    @Override
    public void run() {
        context.reload();
    }
}
