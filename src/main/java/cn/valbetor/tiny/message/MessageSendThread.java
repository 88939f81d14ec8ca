/*
 * Thread that runs MessageManager.send, passing itself so send can check it is current.
 */
package cn.valbetor.tiny.message;

class MessageSendThread extends Thread {
    final MessageManager manager;
    MessageSendThread(MessageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.send(this);
    }
}
