/*
 * Queues Requests and processes them one at a time on a daemon writer thread, with an optional
 * response cache in memory and in the app's cache directory. sendPacket answers serialized and
 * cached results straight through the request's listeners and puts the rest on a bounded queue.
 * The writer thread runs send, takes each request and passes it to RequestProcessor. Cache entries
 * are stored by saveCache and looked up by the request's URI string, with the file copy named by
 * the MD5 digest of that string. start must be called once before queued requests are processed;
 * after stop, or after an exception in the writer loop, the client accepts nothing more.
 */
package cn.valbetor.tiny.net;

import android.content.Context;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.DigestUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

public class NetClient {
    private static final String TAG = "NetClient";
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static NetClient instance;
    /**
     * Once true it never goes back to false: sendPacket ignores new requests and the writer loop
     * ends.
     */
    private boolean done;

    private Thread packetWriterThread;
    private NetClientConfig config;
    private Vector listeners = new Vector();
    /**
     * Bounded to 200 requests; sendPacket's put blocks the caller while it is full.
     */
    private final ArrayBlockingQueue queue;
    private RequestProcessor processor;
    /**
     * host and port are read by Request.getURI only for a request whose protocol is none of the
     * four Request constants.
     */
    public String host = null;
    public int port = 80;
    public String protocol = Request.HTTP;

    /**
     * Keyed by whatever key saveCache is given, while hasCache and loadCache look up the request's
     * URI string, so only entries saved under that string are ever found.
     */
    private HashMap memoryCaches = new HashMap();
    /**
     * MD5 names of files in the cache directory, seeded from its listing in init, so files already
     * there when the client is built count as cached.
     */
    private List cacheFileNames = new ArrayList();
    /**
     * Objects per URI string, returned by sendPacket for serialize requests without queueing; this
     * class never removes entries.
     */
    private HashMap serializeCache = new HashMap();
    public Context context;
    private boolean started = false;
    private int keystoreResourceId = -1;

    private Map imageCache = new HashMap();

    public NetClient(Context context, NetClientConfig config) {

        this.config = config;
        queue = new ArrayBlockingQueue(200, true);
        processor = new RequestProcessor(this);
        this.context = context;

        // init seeds the cache name list and builds the writer thread, which stays unstarted until
        // start is called.
        init();
    }

    /**
     * The first call's context and config are kept; arguments of later calls are ignored.
     */
    public static NetClient getInstance(Context context, NetClientConfig config) {
        if (instance == null) {
            instance = new NetClient(context, config);
        }
        return instance;
    }

    private void init() {
        // Only the file names are loaded here; loadCache reads a file's contents when it is asked
        // for.
        String[] fileNames = context.getCacheDir().list();
        for (int i = 0; i < fileNames.length; i++) {
            cacheFileNames.add(fileNames[i]);
        }
        done = false;
        packetWriterThread = new NetClientWriterThread(this);
        packetWriterThread.setDaemon(true);
    }

    private Request nextRequest() {
        Request packet = null;
        while (!done) {
            packet = (Request) queue.poll();
            if (packet != null) {
                break;
            }
            try {
                synchronized (queue) {
                    // Checked under the lock, so a request put before this point is not slept on.
                    if (queue.isEmpty() && !done)
                        queue.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return packet;
    }

    /**
     * Writes value to a file named by the MD5 of key and records the name; MAJOR requests are
     * never written. A failed write closes the stream and deletes the partial file so it cannot
     * later be read as a hit.
     */
    private void saveFileCache(Request req, String key, byte[] value) {
        if (NetClientConfig.fileCache && req.priority != Request.MAJOR) {
            File f = null;
            FileOutputStream fos = null;
            try {
                File cacheDir = context.getCacheDir();
                String fileName = DigestUtil.MD5(key);
                String filePath = cacheDir.getAbsolutePath() + "/" + fileName;
                f = new File(filePath);
                f.createNewFile();
                fos = new FileOutputStream(f);
                fos.write(value, 0, value.length);
                fos.close();
                fos = null;
                // The name is recorded only after a successful write, so hasCache never reports a
                // file whose write failed.
                cacheFileNames.add(fileName);
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                if (f != null) {
                    f.delete();
                }
            }
        }
    }

    private void saveMemoryCache(Request req, String key, byte[] value) {
        if (NetClientConfig.memoryCache && req.priority != Request.MAJOR) {
            memoryCaches.put(key, value);
        }
    }

    /**
     * Runs on the writer thread until done is set or the thread is no longer packetWriterThread;
     * requests are processed strictly one after another, so a slow one delays all that follow.
     */
    final void send(Thread thread) {
        Request packet = null;
        try {
            while (!done && (packetWriterThread == thread)) {
                packet = nextRequest();
                if (packet != null) {
                    TinyLog.v(TAG, "send req:" + packet.getURI().toString());
                    processor.process(packet);
                }
            }
            // Requests left in the queue when the loop ends are discarded without notifying their
            // listeners.
            queue.clear();
        } catch (Exception e) {
            e.printStackTrace();
            // Only the request in progress hears of the failure, always as "Timeout" whatever the
            // exception was; done is then set and the client stops for good.
            if (packet != null) {
                packet.notifyErrorListeners("Timeout");
            }
            if (!done) {
                done = true;
            }
        }
    }

    public void addListener(NetRequest listener) {
        // Client-wide listeners, separate from each Request's own; both notifyListeners methods
        // call every one of them in order of registration.
        listeners.add(listener);
    }

    /**
     * Detaches each queued request's listeners before dropping it, so none of them is ever
     * notified. Queued MAJOR requests stay: with a shared client one may be another Tiny's page
     * (the lock dialog's page is sent just before its owner's first page).
     */
    public void clearQueue() {
        // An ArrayBlockingQueue iterator is weakly consistent, so removing through it while the
        // writer polls does not throw.
        synchronized (queue) {
            if (queue != null) {
                for (java.util.Iterator it = queue.iterator(); it.hasNext(); ) {
                    Request r = (Request) it.next();
                    if (r.priority == Request.MAJOR)
                        continue;
                    r.destory();
                    it.remove();
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public int getKeystore() {
        return keystoreResourceId;
    }

    public NetClientConfig getNetClientConfig() {
        return config;
    }

    /**
     * A true result does not promise that loadCache returns data, because the cached file may fail
     * to read; sendPacket therefore still checks for null.
     */
    public boolean hasCache(Request req) {
        boolean a = memoryCaches.containsKey(req.getURI().toString());
        boolean b = cacheFileNames.contains(DigestUtil.MD5(req.getURI().toString()));
        return a || b;
    }

    /**
     * The memory cache takes precedence over the file cache; returns null when neither holds the
     * URI or the cached file cannot be read.
     */
    public byte[] loadCache(Request req) {
        byte[] cash = null;
        if (memoryCaches.containsKey(req.getURI().toString())) {
            cash = (byte[]) memoryCaches.get(req.getURI().toString());
        } else if (cacheFileNames.contains(DigestUtil.MD5(req.getURI().toString()))) {
            File cacheDir = context.getCacheDir();
            String fileName = DigestUtil.MD5(req.getURI().toString());
            String filePath = cacheDir.getAbsolutePath() + "/" + fileName;
            File f = new File(filePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                byte[] buff = new byte[1024];
                int count = 0;
                while ((count = fis.read(buff)) != -1) {
                    baos.write(buff, 0, count);
                }
                // nothing is returned when the read fails
                cash = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                // Forgetting the name makes hasCache report a miss next time, so the request goes
                // to the queue instead of retrying the unreadable file.
                cacheFileNames.remove(fileName);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return cash;
    }

    public void notifyListeners(int result) {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            NetRequest listener = (NetRequest) iter.next();
            listener.onEvent(result);
        }
    }

    public void notifyListeners(int result, Object obj) {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            NetRequest listener = (NetRequest) iter.next();
            listener.onEvent(result, obj);
        }
    }

    public void removeListener(NetRequest listener) {
        listeners.remove(listener);
    }

    public void saveCache(Request req, String key, byte[] value) {
        // Each store checks its own flag again and skips MAJOR requests, so for a MAJOR request
        // this call stores nothing.
        if (NetClientConfig.memoryCache) {
            saveMemoryCache(req, key, value);
        }
        if (NetClientConfig.fileCache) {
            saveFileCache(req, key, value);
        }
    }

    public void saveSerializeCache(Request request, Object o) {
        // Stored under the URI string; sendPacket answers the next serialize request for that URI
        // from here.
        serializeCache.put(request.getURI().toString(), o);
    }

    /**
     * Ignored once done is set. A MAJOR request first empties the queue of lesser requests so it
     * does not wait behind older work. Serialized results are answered from memory without
     * queueing; file and local requests always queue; only RES requests are answered from the
     * response cache.
     */
    public void sendPacket(Request packet) {

        if (!done) {
            try {
                if (packet.priority == Request.MAJOR) {
                    // Clearing comes before the serialized check, so even a MAJOR request answered
                    // from memory drops the queued lesser requests.
                    clearQueue();
                }
                if (packet.serialize
                        && serializeCache.containsKey(packet.getURI().toString())) {
                    packet.notifyListeners(serializeCache.get(packet.getURI()
                            .toString()));
                    return;
                }

                if (packet.protocol.equals(Request.FILE) || packet.protocol.equals(Request.LOCAL)) {
                    queue.put(packet);
                } else if (NetClientConfig.memoryCache || NetClientConfig.fileCache) {
                    // A RES request whose URI is in memoryCaches gets the bytes with a null type
                    // and is never queued; a RES request whose cache file cannot be read falls
                    // back to the queue.
                    if (packet.priority == Request.RES) {
                        if (hasCache(packet)) {
                            byte[] value = loadCache(packet);
                            if (value != null) {
                                packet.notifyListeners(value, null);
                            } else {
                                queue.put(packet);
                            }
                        } else {
                            queue.put(packet);
                        }
                    } else {
                        queue.put(packet);
                    }
                } else {
                    queue.put(packet);
                }

            } catch (Exception e) {
                // If put is interrupted the request is neither queued nor notified, and the writer
                // is not woken.
                e.printStackTrace();
                return;
            }
            // Needed because the queue's put signals only its internal lock, not the object
            // monitor that nextRequest waits on.
            synchronized (queue) {
                queue.notifyAll();
            }
        }
    }

    public void setKeystore(int keystoreResourceId) {
        this.keystoreResourceId = keystoreResourceId;
    }

    public void start() {
        // The thread is started at most once, so calling start again, even after stop, has no
        // effect.
        if (!started) {
            started = true;
            packetWriterThread.start();
        }
    }

    public void stop() {
        done = true;
        // Waking the writer lets it see done and leave nextRequest at once; the loop then clears
        // the queue.
        synchronized (queue) {
            queue.notifyAll();
        }
    }

}
