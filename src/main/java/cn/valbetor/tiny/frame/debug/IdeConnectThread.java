/*
 * Opens the TCP connection to the IDE the user picked. It stores the chosen ip and port in
 * TinyDebug's static fields and connects with a 5-second timeout. It then starts the heartbeat,
 * command-receiver and log-sender threads, which all share one TinyDebug instance.
 */
package cn.valbetor.tiny.frame.debug;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

class IdeConnectThread extends Thread {
    final IpClickListener clickListener;
    final HashMap ideInfo;

    IdeConnectThread(IpClickListener clickListener, HashMap ideInfo) {
        super();
        this.clickListener = clickListener;
        this.ideInfo = ideInfo;
    }

    @Override
    public void run() {
        TinyDebug.socket = new Socket();
        try {
            // These static fields must be set before connecting, because startServerSocket
            // reconnects with exactly these values when the connect below fails.
            TinyDebug.socket_ip = (String)ideInfo.get("ip");
            TinyDebug.socket_port =Integer.parseInt((String)ideInfo.get("port"));
            try {
                TinyDebug.socket.connect(new InetSocketAddress((String)ideInfo.get("ip"), Integer.parseInt((String)ideInfo.get("port"))), 5000);
            }catch (Exception e1){
                TinyDebug.socket = null;
                clickListener.ipSelectionTask.discoveryThread.debug.startServerSocket();
                e1.printStackTrace();
            }
            // Set before the three worker threads start, because they loop only while running is
            // true. It is set even after a failed connect, so the heartbeat's failed sends go on
            // triggering reconnects.
            clickListener.ipSelectionTask.discoveryThread.debug.running = true;
            //进入心跳
            new Thread(new HeartbeatTask(clickListener.ipSelectionTask.discoveryThread.debug)).start();
            //启动指令接受
            new Thread(new CommandReceiverThread(clickListener.ipSelectionTask.discoveryThread.debug)).start();
            //启动log发送
            new Thread(new LogSenderThread(clickListener.ipSelectionTask.discoveryThread.debug)).start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
