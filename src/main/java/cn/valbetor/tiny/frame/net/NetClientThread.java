/*
 * Runs NetClient2.runLoop, passing itself so the loop can tell it is still current.
 */
package cn.valbetor.tiny.frame.net;

/**
 * NetClient2的请求处理线程
 */
class NetClientThread extends Thread {
	final NetClient2 client;

	NetClientThread(NetClient2 client) {
		this.client = client;
	}

	public void run() {
		client.runLoop(this);
	}
}
