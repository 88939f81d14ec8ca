/*
 * Queues NetRequests and hands them to RequestProcessor on one daemon thread, and keeps responses
 * in a memory map and in files in the cache directory. send answers from attachments or caches
 * through the request's notify methods, or puts the request on the queue and calls notifyAll on
 * the queue monitor. runLoop, run by NetClientThread, takes requests with takeRequest, which polls
 * and waits on that same monitor. start must be called to launch the thread, and setting stopped
 * ends both loops.
 */
package cn.valbetor.tiny.frame.net;

import android.content.Context;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.net.NetClientConfig;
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

public class NetClient2 {
	/**
	 * Capacity 200 and fair; put blocks while the queue is full.
	 */
	private final ArrayBlockingQueue queue;
	private Thread thread;
	private boolean stopped;
	/**
	 * Built by the first getInstance call; later calls ignore their arguments.
	 */
	private static NetClient2 instance = null;
	private Vector waiting = new Vector();
	public String host = null;
	public int port = 80;
	public String scheme = "http";
	private HashMap memoryCacheMap = new HashMap<String, byte[]>();
	/**
	 * File names in the cache directory, each the MD5 of a resolved URI string.
	 */
	private List fileCacheKeys = new ArrayList();
	public Context context;
	/**
	 * Keyed by resolved URI string; returned through notifySuccess to requests that set
	 * useAttachment.
	 */
	private HashMap attachments = new HashMap();
	private RequestProcessor sender;

	private boolean started = false;

	private NetClientConfig config;
	private int timeout = -1;
	private Map extras = new HashMap();

	public NetClient2(Context context, NetClientConfig config) {
		this.config = config;
		this.queue = new ArrayBlockingQueue(200, true);
		this.sender = new RequestProcessor(this);
		this.context = context;
		init();
	}

	public static NetClient2 getInstance(Context context, NetClientConfig config) {
		if (instance == null) {
			instance = new NetClient2(context, config);
		}

		return instance;
	}

	void runLoop(Thread thread) {
		NetRequest req = null;
		try {
			// The identity check keeps only the client's current thread in the loop.
			while (!this.stopped && this.thread == thread) {
				req = takeRequest();

				// A malformed URL resolves to null; it is logged as such, not thrown on.
				TinyLog.v("NetClient", "send req:"
						+ req.resolveUri());
				if (req != null) {

					sender.process(req);

				}
			}
			this.queue.clear();
			return;
		} catch (Exception e) {
			e.printStackTrace();

			// After a failure the request in progress gets a "Timeout" event, and the client
			// stops, so send ignores later requests.
			if (req != null) {
				req.notifyEvent("Timeout");
			}

			if (!this.stopped)
				this.stopped = true;
		}
	}

	private void writeFileCache(NetRequest req, String urlStr, byte[] data) {
		if (NetClientConfig.fileCache) {
			// 1000 is NetRequest's default cacheMode, so by default nothing is cached.
			if (req.cacheMode == 1000) {
				return;
			}

			File comeFile = null;
			try {
				File file = context.getCacheDir();
				String filename = DigestUtil.MD5(urlStr);

				comeFile = new File(file.getAbsolutePath() + "/" + filename);
				comeFile.createNewFile();

				FileOutputStream fops = new FileOutputStream(comeFile);
				try {
					fops.write(data, 0, data.length);
				} finally {
					fops.close();
				}
				
				// The key is added only after the whole file is written; on failure the partial
				// file is deleted.
				fileCacheKeys.add(filename);
			} catch (Exception e) {
				e.printStackTrace();
				if (comeFile != null) {
					comeFile.delete();
				}
			}
		}
	}

	private void writeMemoryCache(NetRequest req, String urlStr, byte[] data) {
		if (NetClientConfig.memoryCache) {
			if (req.cacheMode == 1000) {
				return;
			}

			memoryCacheMap.put(urlStr, data);
		}
	}

	private void init() {
		// Seeds the keys from existing cache files, so files written by earlier instances count as
		// cached.
		String[] result = context.getCacheDir().list();
		for (int i = 0; i < result.length; i++) {
			fileCacheKeys.add(result[i]);
		}
		this.stopped = false;
		this.thread = new NetClientThread(this);
		// Created but not started; start launches it.
		this.thread.setDaemon(true);
	}

	private NetRequest takeRequest() {
		NetRequest req;
		// Returns null only once stopped; a poll that finds nothing waits for send's notifyAll.
		while (!this.stopped) {
			req = (NetRequest) queue.poll();
			if (req != null) {
				return req;
			}

			try {
				synchronized (queue) {
					// Checked under the lock, so a request put before this point is not slept on.
					if (queue.isEmpty() && !this.stopped)
						queue.wait();
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public Context getContext() {
		return this.context;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setAttachment(NetRequest req, Object obj) {
		// Keyed like send's lookup, so the next request for the same URI with useAttachment gets
		// obj.
		attachments.put(req.resolveUri().toString(), obj);
	}

	public void cacheResponse(NetRequest request, String url, byte[] data) {
		if (NetClientConfig.memoryCache) {
			writeMemoryCache(request, url, data);
		}

		if (NetClientConfig.fileCache) {
			writeFileCache(request, url, data);
		}
	}

	public boolean isCached(NetRequest request) {

		boolean isCached;
		// 先read缓存
		isCached = memoryCacheMap.containsKey(request.resolveUri().toString())
				|| fileCacheKeys.contains(DigestUtil.MD5(request.resolveUri()
						.toString()));

		return isCached;

	}

	public int getTimeout() {
		return this.timeout;
	}

	public byte[] readCache(NetRequest request) {
		byte[] contents = null;
		
		// Memory wins over the file cache; the file is copied in 1024-byte chunks.
		if(memoryCacheMap.containsKey(request.resolveUri().toString())){
			contents = (byte[]) memoryCacheMap.get(request.resolveUri().toString());
		}else if(fileCacheKeys.contains(DigestUtil.MD5(request.resolveUri().toString()))){
			File file = context.getCacheDir();
			String filename = DigestUtil.MD5(request.resolveUri().toString());
			//读取文件
			File comeFile = new File(file.getAbsolutePath() + "/" + filename);
			ByteArrayOutputStream outFile = new ByteArrayOutputStream();
			try {
				FileInputStream fis = new FileInputStream(comeFile);
				try {
					byte[] buffer = new byte[1024];
					int len;
					while((len = fis.read(buffer)) != -1){
						outFile.write(buffer, 0, len);  
					}
				} finally {
					fis.close();
				}
				// If reading fails, null is returned so the caller fetches again.
				contents = outFile.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return contents;
	}

	public NetClientConfig getConfig() {
		return config;
	}

	public void send(NetRequest req) {
		if (!this.stopped) {
			try {
				// 是否清理所有请求
				if (req.cacheMode == 1000) {
					cancelAll();
				}

				if (req.useAttachment
						&& attachments
								.containsKey(req.resolveUri().toString())) {
					req.notifySuccess(attachments.get(req.resolveUri()
							.toString()));
					return;
				}

				// file和local直接读取
				if (req.scheme.equals("file") || req.scheme.equals("local")) {

					queue.put(req);

				} else if ((NetClientConfig.memoryCache || NetClientConfig.fileCache)) {

					if (req.cacheMode == 98) { // 先读缓存

						if (isCached(req)) {
							byte[] cached = readCache(req);
							if (cached != null) {
								req.notifyResponse(cached, null);
							} else {
								queue.put(req);
							}
						} else {
							queue.put(req);
						
						}
					} else {
						queue.put(req);
					}
				} else {	// 不支持cache
					queue.put(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Wakes takeRequest; skipped when the put threw, because of the return above.
			synchronized (queue) {
				queue.notifyAll();
			}

		}
	}

	public void start() {
		// Thread.start may run only once per thread, so this flag guards it.
		if (!this.started) {
			this.started = true;
			this.thread.start();
		}
	}

	@SuppressWarnings("unchecked")
	public void cancelAll() {
		synchronized (queue) {
			if (queue != null) {
				// Listeners are removed before the queue is emptied, so dropped requests get no
				// callback.
				Iterator itr = queue.iterator();
				while (itr.hasNext()) {
					((NetRequest) itr.next()).clearListeners();
				}
				queue.clear();
			}
		}
	}
}
