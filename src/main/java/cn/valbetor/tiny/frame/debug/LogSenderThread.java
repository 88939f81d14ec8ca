/*
 * Sends Tiny.debugLogs to the IDE while TinyDebug is running. It sends the oldest entry as a
 * string and removes it only after the send succeeds. It sleeps one second when the list is empty
 * or a send fails.
 */
package cn.valbetor.tiny.frame.debug;

import cn.valbetor.tiny.Tiny;

/**
 * Log 发送器  线程实现.
 */
public class LogSenderThread extends Thread {
    final TinyDebug debug;
    public LogSenderThread(TinyDebug debug) {
        super();
        this.debug = debug;
    }
    @Override
    public void run() {
        while (debug.running) {
            if (Tiny.debugLogs.isEmpty()) {
                try {
                    sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }
            try {
                String debugstr =  Tiny.debugLogs.get(0).toString();
                debug.sendObject(debugstr);
                // Because removal comes after the send, a failed entry stays at the head and is
                // retried, which keeps logs in order.
                Tiny.debugLogs.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
