package cn.valbetor.tiny.frame.debug;

import java.io.InputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 指令接收: reads the IDE's commands from the debug socket while debug is running and hands each
 * one to TinyDebug.reload. Commands come as sendObject writes them: bare JSON objects, with no
 * separator, so one read may hold several. The socket is looked up on every pass, since
 * startServerSocket replaces it on reconnect.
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
                JSONTokener commands = new JSONTokener(new String(data, 0, len, java.nio.charset.StandardCharsets.UTF_8));
                try {
                    while (commands.nextClean() != 0) {
                        commands.back();
                        debug.reload(commands.nextValue().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
