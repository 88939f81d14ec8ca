/*
 * Runs one NetRequest off the caller's thread: the request's scheme picks sendHttp, sendHttps,
 * loadLocalResource for file, or loadLocalFile for any other scheme, and every exception thrown is
 * turned into a notifyEvent carrying a message and a code.
 */
package cn.valbetor.tiny.frame.net;

import cn.valbetor.tiny.log.TinyLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

class RequestThread extends Thread {
    private final RequestProcessor processor;
    private final NetRequest request;

    RequestThread(RequestProcessor processor, NetRequest request) {
        this.processor = processor;
        this.request = request;
    }


    @Override
    public void run() {

        try {
            if (request.scheme.equals("http")) {
                processor.sendHttp(request);
            } else if (request.scheme.equals("https")) {
                processor.sendHttps(request);

            } else if (request.scheme.equals("file")) {
                processor.loadLocalResource(request);
            } else {
                processor.loadLocalFile(request);
            }
        } catch (SocketTimeoutException e) {
            // Timeouts get code 1, unknown hosts code 2, and all other exceptions code 0, with the
            // exception's message appended when it has one; a null scheme also lands in the last
            // catch with code 0.
            request.notifyEvent("服务器响应超时", 1);

        } catch (ConnectTimeoutException ex) {
            request.notifyEvent("服务器请求超时",1);
        } catch (UnknownHostException u) {
            request.notifyEvent("连接超时或者服务器不可用",2);
        } catch (Exception e) {
            TinyLog.i("RequestProcessor", "exxxxxx:"+e.getClass().getName());
            if (e.getLocalizedMessage() != null) {
                request.notifyEvent("连接超时或者服务器不可用" + e.getLocalizedMessage(), 0);
            } else {
                request.notifyEvent("连接超时或者服务器不可用",0);
            }
        }
    }
}
