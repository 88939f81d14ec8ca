/*
 * Central state for debugging with an IDE. broadcast starts UDP discovery, and the connected TCP
 * socket is kept in static fields that sendObject writes strings or exception reports to. reload
 * handles commands from the IDE: it downloads and unpacks a resource zip before reloading the
 * current frame, or echoes a po request back as a debug message. startServerSocket asks the IDE
 * over UDP to start its socket server and then reconnects. The running flag gates the heartbeat
 * and log loops, and stop clears it.
 */
package cn.valbetor.tiny.frame.debug;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.TinyFrame;
import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/** Debug 模式 单唯实现类.
 */
public class TinyDebug {
    /**
     * UDP port that discovery requests go to; startServerSocket sends to the same value, 9000,
     * written as a literal.
     */
    public static final int DEFAULT_PORT = 9000;
    /** UDP 接收等待超时（毫秒） */
    public static final int UDP_WAIT = 2000;

    private static final String LOG_TAG = "TinyDebug";
    /**
     * Size of buffer, so a discovery reply longer than 1024 bytes is cut to that length on
     * receive.
     */
    private static final int MAX_DATA_PACKET_LENGTH = 1024;

    /** Where discovery and the startSocket request go; a setting, so a run can point it at this machine. */
    public static String destAddressStr = "255.255.255.255";

    byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH]; //UDP 收发缓冲区
    /**
     * Volatile because connect and reconnect code sets it on one thread while the heartbeat and
     * log loops read it on others.
     */
    volatile boolean running = false;

    /**
     * Time in ms of the last heartbeat. HeartbeatTask compares it with the current time to decide
     * when the next one is due.
     */
    long lastSendTime;
    String homeURL = "file:///tabBar.xml";

    /**
     * Static, so the connection is shared process-wide and IdeConnectThread can set it directly.
     * socket_ip and socket_port hold the target that startServerSocket reconnects to.
     */
    static Socket socket  ;
    static int socket_port = 0;
    static  String  socket_ip = "" ;

    TinyFrame      tinyFrame; // debug 创建 需要 tinyframe实例 加载 ide传送过来的ui
    ProgressDialog progressDialog;
    private WifiManager      manager;
    /**
     * Created in broadcast just before IdeDiscoveryThread starts, since that thread acquires it
     * straight away.
     */
    WifiManager.MulticastLock lock;
    Context mContext;

    public TinyDebug(Context context, TinyFrame f) {
        mContext = context;
        tinyFrame = f;
        // Creating an instance switches on TinyConfig.DEBUG_WITH_IDE globally; nothing here turns
        // it off again.
        TinyConfig.DEBUG_WITH_IDE = true;
    }

    /**
     * Sends a startSocket JSON command over UDP and closes any old socket. After waiting 2 s, it
     * tries up to five times to connect to socket_ip:socket_port, with a 5 s timeout and 1 s
     * between tries. The worst case is 2 + 5 × (5 + 1) = 32 s. running becomes true only on a
     * successful connect. After five failures, socket is left as an unconnected Socket, so
     * sendObject keeps throwing and the heartbeat calls this method again.
     */
    final void startServerSocket(){
        String formatStr = "{\"command\":\"startSocket\"}";
        //启动server socket
        Log.i(LOG_TAG, "要求启动server socket");
        DatagramSocket udpSocket;
        DatagramPacket dataPacket;
        try {
            udpSocket = new DatagramSocket();
            byte[] data = formatStr.getBytes("UTF-8");
            dataPacket = new DatagramPacket(data, data.length, InetAddress.getByName(destAddressStr), 9000);
            udpSocket.send(dataPacket);
            udpSocket.close();
            // Errors while closing are ignored, because the socket is replaced right after.
            if(null!=socket){
                try{
                    socket.close();
                }catch(Exception e){}
            }
            Thread.sleep(2000);
            //连接server socket
            for(int i=0;i<5;i++){
                try {
                    Log.i(LOG_TAG, "连接socket服务器");
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(socket_ip, socket_port), 5000);
                    running = true;
                    break;
                }catch (Exception ex) {
                    Thread.sleep(1000);
                }
            }
        }catch (Exception sx){
            // Any failure in the UDP send lands here. The 2 s pause spaces out the heartbeat's
            // repeated calls to this method.
            sx.printStackTrace();
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows a progress dialog, which IpSelectionTask later dismisses, and creates the multicast
     * lock before starting the discovery thread that acquires it. mContext must be an Activity,
     * because the discovery thread casts it to one.
     */
    public void broadcast() {
        progressDialog = ProgressDialog.show(mContext, "请稍后", "正在连接IDE...");

        manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        lock = manager.createMulticastLock("test wifi");
        (new IdeDiscoveryThread(this, "{\"command\":\"startTiny\"}")).start(); //udp广播 方式连接 ide
    }

    /**
     * Takes one JSON command from the IDE. For "resource" with type "zip", it downloads url into
     * the app's external Documents directory under assets/, names the file after the last segment
     * of path, and unpacks it there. Every "resource" command then reloads the current frame
     * context on the UI thread. For "po", content is wrapped in a debug message and sent back. Any
     * exception is printed and swallowed.
     */
    public void reload(String reloadInfo) {
        try {
            JSONObject reloadJson = new JSONObject(reloadInfo);
            TinyLog.d(LOG_TAG, "receive:" + reloadInfo);
            String command = reloadJson.getString("command");
            TinyLog.i(LOG_TAG, "command:" + command);
            if ("resource".equals(command)) {
                String resType = reloadJson.getString("type");
                String resUrl = reloadJson.getString("url");
                // The leading slash guarantees that lastIndexOf("/") below finds one. For example,
                // path "demo/app.zip" gives "/demo/app.zip" and the file name "/app.zip".
                String appName = "/" + reloadJson.getString("path");
                TinyLog.i(LOG_TAG, "type1:" + resType + ", url:" + resUrl + ", path:" + appName);
                if ("zip".equals(resType)) {
                    URL urlObj = new URL(resUrl);
                    URLConnection urlConnection = urlObj.openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                    // getExternalFilesDir returns a File, which string concatenation turns into
                    // its path followed by "/assets/".
                    String localPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                            + "/assets/"; // 解压路径
                    File dic = new File(localPath);
                    if (!dic.exists()) {
                        dic.mkdirs();
                        reloadJson.getString("url");
                    }
                    InputStream resStream = httpURLConnection.getInputStream();
                    byte[] resBytes   = new byte[1024];
                    String fileName = appName.substring(appName.lastIndexOf("/"));
                    File zipFile = new File(localPath, fileName);
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                    //保存zip包
                    int readLen;
                    // Copies the whole HTTP response into the zip file in 1024-byte chunks. An
                    // existing file is overwritten, because FileOutputStream truncates it on open.
                    while ((readLen = resStream.read(resBytes)) != -1) {
                        fileOutputStream.write(resBytes, 0, readLen);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    //解压文件
                    try {
                        InputStream inputStream  = new FileInputStream(zipFile);
                                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                        ZipInputStream                   zis = new ZipInputStream(bufferedInputStream);
                        ZipEntry                         ze;
                        while ((ze = zis.getNextEntry()) != null) {
                            String filename = ze.getName();
                            String outPath  = localPath + filename;
                            // 跳过解压目录之外的条目
                            if (!new File(outPath).getCanonicalPath()
                                    .startsWith(new File(localPath).getCanonicalPath() + File.separator)) {
                                continue;
                            }
                            // Creates each entry's parent directories from outPath up to its last
                            // slash, because entries can come without separate directory entries.
                            String dirPath  = outPath.substring(0, outPath.lastIndexOf('/'));
                            File   dir      = new File(dirPath);
                                   if (!dir.exists()) {
                                       dir.mkdirs();
                                   }
                            File f = new File(outPath);
                            // A directory entry such as "img/" has outPath ending in "/", so its
                            // dirPath is the directory itself and it already exists after mkdirs.
                            // Only file entries reach the write below.
                            if (!f.isDirectory()) {
                                TinyLog.i(LOG_TAG, "outPath:" + outPath);
                                BufferedOutputStream out;
                                int                  c;
                                out = new BufferedOutputStream(new FileOutputStream(outPath));
                                // Copies byte by byte. read returns -1 at the end of the current
                                // entry, not at the end of the archive.
                                while ((c = zis.read()) != -1) {
                                    out.write(c);
                                }
                                out.flush();
                                out.close();
                            }

                        }
                        zis.close();
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //加载filePath
                TinyFrameContext context = (TinyFrameContext) Tiny.frameThreadLocal.peek();
                Activity         main    = (Activity) mContext;
                main.runOnUiThread(new ReloadTask(this, context));
            } else if ("po".equals(command)) {
                String content = reloadJson.getString("content");
                // Uses the same debug message shape as sendObject's exception report, with base64
                // "false" because content is sent as plain text.
                String result  = "{\"command\":\"debug\",\"msg\":\"" + content + "\",\"base64\":\"false\"}";
                sendObject(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one message to the shared socket as UTF-8, with no delimiter or length prefix. It
     * throws IOException when there is no connected socket, which HeartbeatTask treats as the
     * signal to reconnect. An Exception becomes a debug JSON message whose msg is the
     * Base64-encoded stack trace at priority 3. Any other object is sent as its toString.
     */
    public void sendObject(Object object) throws IOException {
        if (null == socket || socket.isClosed() || (!socket.isConnected())) {
            //connect socket error , not send
            throw new IOException("io失败");
        }
        OutputStream os = socket.getOutputStream();

        if(object instanceof Exception){
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ((Exception)object).printStackTrace(pw);
            pw.flush();sw.flush();
            String data = "{\"command\":\"debug\", \"msg\":\""+Base64.encode(sw.toString().getBytes("utf-8"))+"\", \"priority\":\"3\", \"base64\":\"true\"}";
            os.write(data.getBytes("utf-8"));
            Log.i("TinyDebug", "发送：\t" + data);
        }else{
            os.write(object.toString().getBytes("utf-8"));
            Log.i("TinyDebug", "发送：\t" + object);
        }
        os.flush();
    }

    public void stop() {
        Log.e(LOG_TAG, "stop");
        if (running) {
            // Clearing running ends the heartbeat and log sender loops after their current pass.
            // The socket itself is not closed here.
            running = false;
        }
    }
}
