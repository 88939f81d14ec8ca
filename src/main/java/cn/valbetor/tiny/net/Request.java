/*
 * Describes one network or local request and fans its results out to its listeners. The
 * constructor sets protocol from the requri prefix, and getURI turns requri into a URI. setParams
 * splits a query string into params, and the notify methods hand data, errors, progress and
 * transfer counts to the listeners through notifier objects. NetClient queues it, caches by its
 * URI string and may strip its listeners with destory.
 */
package cn.valbetor.tiny.net;

import cn.valbetor.tiny.log.TinyLog;

import java.net.URI;
import java.util.HashMap;
import java.util.Vector;

/**
 * One request and its listeners. The protocol is taken from the prefix of requri; priority
 * defaults to MAJOR, which clears NetClient's queue of lesser requests and is never cached.
 */
public class Request {

    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String FILE = "file";
    public static final String LOCAL = "local";
    public static final String FILE_EXT = "data";

    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * Only RES is looked up in NetClient's cache; RES_IMAGE and DATA are queued like any other
     * request that is not MAJOR.
     */
    public static final int MAJOR = 1000;
    public static final int RES = 98;//Resource
    public static final int RES_IMAGE = 99;
    public static final int DATA = 100;
    public String charset = "UTF-8";
    public int method = GET;
    public String requri;
    public URI uri;
    public URI file;
    public String protocol = HTTP;
    public String paramsString = "";
    public HashMap<String, String> params = new HashMap<String, String>();
    public HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * A Vector, so adds and removes from different threads are synchronized.
     */
    Vector<RequestListener> listeners = new Vector<RequestListener>();
    private NetClient client;
    public int priority = Request.MAJOR;
    public boolean serialize = false;
    public int timeout = -1;
    public boolean isUpdateResource = false;

    public static final String TAG = "Request";

    /**
     * A requri with none of the four prefixes keeps the default HTTP, and getURI then parses it
     * exactly as given.
     */
    public Request(String requri, NetClient client) {

        this.requri = requri;
        this.client = client;
        if (requri.startsWith("file:")) {
            protocol = FILE;
        } else if (requri.startsWith("local:")) {
            protocol = LOCAL;
        } else if (requri.startsWith("http:")) {
            protocol = HTTP;
        } else if (requri.startsWith("https:")) {
            protocol = HTTPS;
        }

    }

    public void addListener(RequestListener listener) {
        listeners.add(listener);
    }

    /**
     * Empties the listener list; NetClient.clearQueue calls it on each request it drops from the
     * queue.
     */
    public void destory() {
        listeners.removeAllElements();
    }

    /**
     * Rebuilt on every call and stored in uri; a requri that fails to parse leaves the previous
     * uri, null on the first call, as the result.
     */
    public URI getURI() {
        try {
            if (protocol.equals(HTTP)) {
                uri = new URI(
                        requri
                );
            } else if (protocol.equals(HTTPS)) {
                uri = new URI(
                        requri
                );
            } else if (protocol.equals(FILE)) {
                uri = new URI(
                        requri
                );
            } else if (protocol.equals(LOCAL)) {
                uri = new URI(
                        requri
                );
            } else {
                String host = client.host;
                int port = client.port;
                if (port == 80)
                    uri = new URI(
                            protocol
                                    + "://"
                                    + host
                                    + requri
                    );
                else
                    uri = new URI(
                            protocol
                                    + "://"
                                    + host
                                    + ":"
                                    + port
                                    + "/"
                                    + requri
                    );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    public boolean hasParams() {
        return (params.size() > 0);
    }

    /**
     * Data and error notifications start a new notifier thread, so listeners run off the caller's
     * thread. Progress and transfer notifications run on the caller's thread, so they reach the
     * listeners of that moment in the order they happen, before the data that follows them.
     */
    public void notifyErrorListeners(Object obj, Object... params) {
        new ErrorNotifier(this, obj, params).start();
    }

    public void notifyListeners(Object obj) {
        new DataNotifier(this, obj).start();
    }

    public void notifyListeners(byte[] datas, String type) {
        new BytesDataNotifier(this, datas, type).start();
    }

    public void notifyProgressListeners(int progress) {
        new ProgressNotifier(this, progress).run();
    }

    public void notifyTransferredListeners(long bytesWritten, long totalSize) {
        new TransferNotifier(this, bytesWritten, totalSize).run();
    }

    public void removeListener(RequestListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null or empty input returns before anything changes, keeping any earlier paramsString and
     * params. For "a=1&b&c=&a=2" it stores a as 2 and c as empty and skips b: a later duplicate
     * overwrites, and a pair without = is ignored.
     */
    public void setParams(String paramsString) {
        TinyLog.i(TAG, "request paramsString:" + paramsString);
        if (paramsString == null || paramsString.equals(""))
            return;
        this.paramsString = paramsString;
        try {
            String[] params1 = paramsString.split("&");
            for (int z = 0; z < params1.length; z++) {
                if (params1[z].contains("=")) {
                    String name = params1[z].split("=")[0];

                    String value = "";
                    try {
                        // For "c=" split drops the trailing empty part, so index 1 throws and the
                        // value stays empty; for "a=1=2" only "1" is kept.
                        value = params1[z].split("=")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Earlier entries are never cleared, so a second call merges into params
                    // rather than replacing them.
                    params.put(name, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
