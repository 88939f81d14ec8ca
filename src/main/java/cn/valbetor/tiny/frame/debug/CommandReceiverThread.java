package cn.valbetor.tiny.frame.debug;

import java.io.InputStream;
import java.net.Socket;

/**
 * 指令接收: reads the IDE's commands from the debug socket while debug is running and hands each
 * one (one JSON object per line or per read) to TinyDebug.reload. The socket is looked up on every
 * pass, since startServerSocket replaces it on reconnect.
 */
class CommandReceiverThread implements Runnable {
    final TinyDebug debug;

    CommandReceiverThread(TinyDebug debug) {
        this.debug = debug;
    }

    @Override
    public void run() {
        byte[] data = new byte[8192];
        while (debug.running) {
            Socket socket = TinyDebug.socket;
            int len = -1;
            try {
                if (socket != null && socket.isConnected() && !socket.isClosed()) {
                    InputStream is = socket.getInputStream();
                    len = is.read(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (len > 0) {
                for (String command : new String(data, 0, len, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                    if (command.trim().length() > 0) {
                        debug.reload(command.trim());
                    }
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
