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
        byte[] pending = new byte[8192];
        int pendingLen = 0;
        Socket pendingSocket = null;
        while (debug.running) {
            Socket socket = TinyDebug.socket;
            if (socket != pendingSocket) {
                pendingLen = 0;
                pendingSocket = socket;
            }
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
                if (pendingLen + len > pending.length) {
                    pending = java.util.Arrays.copyOf(pending, Math.max(pending.length * 2, pendingLen + len));
                }
                System.arraycopy(data, 0, pending, pendingLen, len);
                pendingLen += len;
                int end = completeLength(pending, pendingLen);
                JSONTokener commands = new JSONTokener(new String(pending, 0, end, java.nio.charset.StandardCharsets.UTF_8));
                pendingLen -= end;
                System.arraycopy(pending, end, pending, 0, pendingLen);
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

    /** Byte count up to the end of the last complete top-level JSON value in buf. */
    private static int completeLength(byte[] buf, int len) {
        int depth = 0;
        int end = 0;
        boolean inString = false;
        boolean escape = false;
        for (int i = 0; i < len; i++) {
            byte b = buf[i];
            if (inString) {
                if (escape) {
                    escape = false;
                } else if (b == '\\') {
                    escape = true;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '"') {
                inString = true;
            } else if (b == '{' || b == '[') {
                depth++;
            } else if ((b == '}' || b == ']') && depth > 0) {
                depth--;
                if (depth == 0) {
                    end = i + 1;
                }
            }
        }
        return end;
    }
}
