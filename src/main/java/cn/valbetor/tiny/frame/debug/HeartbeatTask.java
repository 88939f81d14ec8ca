/*
 * Keeps the IDE connection alive from its own thread. While the shared TinyDebug is running, it
 * sends a HeartbeatPacket whenever nothing has been sent for longer than timeoutMillis. If that
 * send fails, it asks TinyDebug to restart the server socket and reconnect.
 */
package cn.valbetor.tiny.frame.debug;

import android.util.Log;

import java.io.IOException;

class HeartbeatTask implements Runnable {
    final TinyDebug debug;
    long            sleepMillis;
    long            timeoutMillis;

    HeartbeatTask(TinyDebug debug) {
        this.debug = debug;
        sleepMillis = 10;
        timeoutMillis = 2000;
    }

    @Override
    public void run() {
        while (debug.running) {
            long currTime = System.currentTimeMillis();
            // With the defaults, a heartbeat goes out once more than 2000 ms have passed since
            // lastSendTime; otherwise the loop sleeps 10 ms and checks again.
            if ((currTime - debug.lastSendTime) > timeoutMillis) {
                try {
                    debug.sendObject(new HeartbeatPacket());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("TinyDebug", "要求启动socketserver");
                    debug.startServerSocket();
                }
                // The time is updated after a failed send as well, so a reconnect attempt happens
                // at most once per timeout window.
                debug.lastSendTime = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
