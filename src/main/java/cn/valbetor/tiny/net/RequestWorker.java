/*
 * Runs one request on its own thread: it picks a loader from the request's protocol and turns
 * thrown exceptions into error notifications that carry a code.
 */
package cn.valbetor.tiny.net;

import cn.valbetor.tiny.log.TinyLog;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 执行并处理请求
 * 
 */
class RequestWorker extends Thread {

	final RequestProcessor processor;
	final Request request;

	RequestWorker(RequestProcessor processor, Request request) {
		this.processor = processor;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			// "http" and "https" go over the network and "file" reads a storage file or asset; any
			// other protocol is read as a device file by loadLocalFile.
			if (request.protocol.equals("http")) {
				processor.performHttp(request);
			} else if (request.protocol.equals("https")) {
				processor.performHttps(request);
			} else if (request.protocol.equals("file")) {// 读取本地文件
				processor.loadFileResource(request);
			} else {
				processor.loadLocalFile(request);// 读取手机文件
			}
		} catch (FileNotFoundException exception) {
			request.notifyErrorListeners("找不到文件", 2);
		} catch (SocketTimeoutException exception) {
			request.notifyErrorListeners("服务器响应超时", 1);
		} catch (ConnectTimeoutException exception) {
			request.notifyErrorListeners("服务器请求超时", 1);
		} catch (UnknownHostException exception) {
			request.notifyErrorListeners("连接超时或者服务器不可用", 2);
		} catch (Exception e) {
			TinyLog.i("RequestProcessor", "exxxxxx:" + e.getClass().getName());
			e.printStackTrace();
			if (e.getLocalizedMessage() != null) {
				request.notifyErrorListeners("连接超时或者服务器不可用" + e.getLocalizedMessage(), 0);
			} else {
				request.notifyErrorListeners("连接超时或者服务器不可用", 0);
			}
		}
	}
}
