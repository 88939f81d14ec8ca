/*
 * Thread that runs NetClient.send, passing itself so send can check it is the current writer.
 */
package cn.valbetor.tiny.net;

class NetClientWriterThread extends Thread {
    final NetClient client;

    NetClientWriterThread(NetClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.send(this);
    }
}
