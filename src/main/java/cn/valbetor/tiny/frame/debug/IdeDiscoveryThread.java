/*
 * Finds IDEs on the local network over UDP and hands them to the UI. It sends the command string
 * to destAddressStr on DEFAULT_PORT, then collects every JSON reply whose command is startTiny
 * until a receive times out. Each match becomes a map of ip, port and url, and the list goes to an
 * IpSelectionTask on the Activity's UI thread. The Wi-Fi multicast lock is held from before the
 * send until receiving ends. Both packets use the shared debug.buffer.
 */
package cn.valbetor.tiny.frame.debug;

import android.app.Activity;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeDiscoveryThread extends Thread {
    final TinyDebug debug;
    private DatagramSocket udpSocket;
    private String command;


    public IdeDiscoveryThread(TinyDebug debug, String command) {
        super();
        this.debug = debug;
        this.command = command;
    }

    @Override
    public void run() {
        while (true) {
            // Requires debug.lock, which broadcast creates before starting this thread; it is
            // released once the receive loop ends.
            debug.lock.acquire();
            DatagramPacket sendPacket  = null;
            DatagramPacket revicePacet = null; //待接收

            try {
                udpSocket = new DatagramSocket();
                // The packet starts on debug.buffer, but setData below swaps in the command bytes,
                // so only the command string is sent.
                sendPacket = new DatagramPacket(debug.buffer, debug.buffer.length);
                String     commandStr = command;
                byte[] bytes = commandStr.getBytes() ;
                sendPacket.setData(bytes);
                sendPacket.setLength(bytes.length);
                sendPacket.setPort(TinyDebug.DEFAULT_PORT);
                sendPacket.setAddress(InetAddress.getByName(TinyDebug.destAddressStr));
                //构造接受包
                revicePacet = new DatagramPacket(debug.buffer, debug.buffer.length);
            } catch (Exception e) {
                Log.e("TinyDebug", e.toString());
            }
            try {
                udpSocket.send(sendPacket);
                Log.i("TinyDebug", "dataPacket地址为：" + sendPacket.getAddress().toString());
                Log.i("TinyDebug", "dataPacketsock地址为：" + sendPacket.getSocketAddress().toString());
                sleep(100);
            } catch (Exception e) {
                Log.e("TinyDebug", e.toString());
            }
            List ideList = new ArrayList();
            while (true) {
                try {
                    // Each receive waits at most UDP_WAIT (2000 ms). A timeout throws and breaks
                    // the loop, so collection ends 2 s after the last reply arrives.
                    udpSocket.setSoTimeout(TinyDebug.UDP_WAIT);
                    udpSocket.receive(revicePacet);
                } catch (Exception e) {
                    break;
                }
                if (revicePacet.getLength() == 0)
                    continue;
                    //接受数据
                String receiData = new String(debug.buffer, 0, revicePacet.getLength());
                Log.i("TinyDebug", "recivedata接收到数据为：" + receiData);
                String reciveDataIP = revicePacet.getAddress().toString();
                Log.i("TinyDebug", "recivedataIP地址为：" + reciveDataIP);
                Log.i("TinyDebug", "recivedata_sock地址为：" + revicePacet.getSocketAddress().toString());
                try {
                    JSONObject json = new JSONObject(receiData);
                    // Replies that are not valid JSON, lack port or url, or carry another command
                    // are skipped. Only the sender's address and the reply's port and url are
                    // kept.
                    if ("startTiny".equals(json.getString("command"))) {
                        String ip = reciveDataIP;
                        String port = json.getString("port");
                        String url  = json.getString("url");
                        if (ip.startsWith("/")) {
                            ip = ip.substring(1);
                        }
                        HashMap idetemp = new HashMap();
                        idetemp.put("ip", ip);
                        idetemp.put("port", port);
                        idetemp.put("url", url);
                        ideList.add(idetemp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            debug.lock.release();
            udpSocket.close();
            // mContext must be an Activity; the selection dialog can only be shown through its UI
            // thread.
            Activity main = (Activity) debug.mContext;
            main.runOnUiThread(new IpSelectionTask(this, ideList));
            // Returning ends the thread after one pass, so the outer loop never repeats.
            return;
        }
    }


}
