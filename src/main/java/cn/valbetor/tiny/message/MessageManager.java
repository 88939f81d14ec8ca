/*
 * Delivers Message objects to registered MessageReceivers on one daemon thread. sendMessage adds a
 * message to a bounded queue and wakes the thread. The thread runs send, takes each message in
 * arrival order and hands it to every receiver in turn. start must be called before anything is
 * delivered, and stop ends delivery once the thread next checks the done flag.
 */
package cn.valbetor.tiny.message;

import cn.valbetor.tiny.log.TinyLog;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

public class MessageManager {
    private static final String TAG = "MessageManager";
    private static MessageManager notification;
    private Vector receivers = new Vector();
    /**
     * Starts true, so the manager stays idle until start clears it.
     */
    private volatile boolean done = true;

    /**
     * Holds at most 200 pending messages, handed out first in, first out.
     */
    private final ArrayBlockingQueue queue = new ArrayBlockingQueue(200, true);
    private Thread messageSendThread;

    private MessageManager() {
        messageSendThread = new MessageSendThread(this);
        messageSendThread.setDaemon(true);
    }

    public static MessageManager getInstance() {
        if (notification == null)
            notification = new MessageManager();
        return notification;
    }

    /**
     * Returns the next queued message, or null once done is set; on an empty queue it waits on the
     * queue's monitor until sendMessage notifies.
     */
    private Message nextMessage() {
        Message packet = null;
        while (!done) {
            packet = (Message) queue.poll();
            if (packet != null) {
                break;
            }
            try {
                synchronized (queue) {
                    if (queue.isEmpty())
                        queue.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return packet;
    }

    final void send(Thread thread) {
        try {
            // The loop ends when done is set or when start has made another thread the current
            // messageSendThread.
            while (!done && (messageSendThread == thread)) {
                Message message = nextMessage();
                if (message != null) {
                    // Delivery walks a copy, so receivers added or removed during onMessage, even
                    // by a receiver itself, do not disturb this pass; the change applies from the
                    // next message.
                    Vector clone = (Vector) receivers.clone();
                    for (Iterator iterator = clone.iterator(); iterator.hasNext(); ) {
                        MessageReceiver receiver = (MessageReceiver) iterator.next();
                        receiver.onMessage(message);
                    }
                }
            }
            // Messages still queued when the loop ends are dropped, not kept for a later start.
            queue.clear();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from any receiver ends delivery altogether; a later start is needed to
            // resume it.
            if (!done) {
                done = true;
            }
        }
    }

    public void addReceiver(MessageReceiver receiver) {
        // Duplicates by equals are ignored, so a receiver registered twice is still called once
        // per message.
        if (!receivers.contains(receiver)) {
            TinyLog.i(TAG, "addReceiver:" + receiver);
            receivers.add(receiver);
        }
    }

    public void removeReceiver(MessageReceiver receiver) {
        if (receiver == null) {
            return;
        }
        if (receivers.contains(receiver)) {
            receivers.remove(receiver);
        }
    }

    public void sendMessage(Message packet) {
        // add throws IllegalStateException when 200 messages are already waiting; the notifyAll
        // then wakes a thread blocked in nextMessage.
        queue.add(packet);
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public void start() {
        if (done) {
            // cleared before the thread starts, which ends at once while done is set
            done = false;
            try {
                // A Thread can be started only once, so after a stop a fresh thread replaces the
                // finished one.
                if (messageSendThread.getState() != Thread.State.NEW) {
                    messageSendThread = new MessageSendThread(this);
                    messageSendThread.setDaemon(true);
                }
                messageSendThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // Does not wake a waiting thread; that thread leaves when the next message wakes it and it
        // finds done set.
        done = true;
    }
}
