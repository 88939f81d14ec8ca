/*
 * Script-facing window object that links Java timers and named notifications to the V8 runtime.
 * setInterval and setTimeout wrap a twinned function in a FunctionTask, each on its own
 * java.util.Timer. Intervals are tracked in two maps keyed by the timer's hash code, so
 * clearInterval and clearIntervals can cancel the timer and release the function handle on the
 * context handler. addNotification stores twinned callbacks by name and registers this window with
 * the MessageManager, and postNotification sends messages through it. onMessage copies each
 * payload into new V8 values on the handler before calling the matching callback; the callback map
 * is guarded by a lock on itself.
 */
package cn.valbetor.tiny.frame.script;

import cn.valbetor.tiny.frame.TinyFrameContext;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.message.Message;
import cn.valbetor.tiny.message.MessageManager;
import cn.valbetor.tiny.message.MessageReceiver;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class Window implements MessageReceiver {
    public static final String TAG = "window";
    TinyFrameContext context;
    V8 v8;
    /**
     * Interval id to its Timer; ids are Timer hash codes from setInterval.
     */
    private HashMap intervalTimers = new HashMap();
    /**
     * Interval id to its FunctionTask, kept so the task's twinned function can be released when
     * the interval is cleared.
     */
    private HashMap intervalTasks = new HashMap();
    /**
     * Notification name to a twinned V8Function, one per name; always read and written while
     * holding this map's lock.
     */
    HashMap notificationCallbacks = new HashMap();

    public Window(TinyFrameContext context, V8 v8) {
        this.context = context;
        this.v8 = v8;
    }

    /**
     * Registering a name again replaces the earlier callback, and the replaced twin is released
     * outside the lock.
     */
    public void addNotification(String name, final V8Function callback) {
        TinyLog.i(TAG, "addNotification:" + name + " " + callback);
        Object previous;
        synchronized (notificationCallbacks) {
            // twin() gives the map its own handle, independent of the caller's function object.
            previous = notificationCallbacks.put(name, callback.twin());
        }
        if (previous != null) {
            ((V8Function) previous).release();
        }
        MessageManager manager= MessageManager.getInstance();
        manager.start();
        manager.addReceiver(this);
    }

    /**
     * Unknown ids are ignored. cancel stops further runs, purge drops the cancelled task from the
     * timer queue, and then the task entry and its function handle are released.
     */
    public void clearInterval(int intervalId) {
        TinyLog.i(TAG, "clearInterval:" + intervalId + " " + intervalTimers.containsKey(intervalId));
        if (intervalTimers.containsKey(intervalId)) {
            Timer t = (Timer) intervalTimers.get(intervalId);
            t.cancel();
            t.purge();
            intervalTimers.remove(intervalId);
            releaseIntervalTask(intervalId);
        }
    }

    /**
     * Entries are removed through the iterator, so the key set can be emptied while it is walked
     * without a ConcurrentModificationException.
     */
    public void clearIntervals() {
        Set is = intervalTimers.keySet();
        for (Iterator localIterator = is.iterator(); localIterator.hasNext(); ) {
            int intervalId = (Integer) localIterator.next();
            Timer t = (Timer) intervalTimers.get(intervalId);
            t.cancel();
            t.purge();
            localIterator.remove();
            releaseIntervalTask(intervalId);
        }
    }

    /**
     * The release is posted to the context handler rather than done on the caller's thread. It is
     * skipped if the runtime or the function is already released.
     */
    private void releaseIntervalTask(int intervalId) {
        final FunctionTask task = (FunctionTask) intervalTasks.remove(intervalId);
        context.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!v8.isReleased() && !task.function.isReleased()) {
                    task.function.release();
                }
            }
        });
    }

    public void info(String str) {
        context.info(str);
    }

    @Override
    public void onMessage(final Message message) {
        // Messages for names with no registered callback are dropped before any work, and so are
        // messages that arrive while no document is current.
        boolean registered;
        synchronized (notificationCallbacks) {
            registered = notificationCallbacks.containsKey(message.messageName);
        }
        if (!registered) {
            return;
        }
        final FrameDocument curDocument = context.getCurDocument();
        if(curDocument==null){
            return;
        }
        context.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the posted runnable, because the runtime may have been
                // released between posting and running.
                if(v8==null||v8.isReleased()){
                    return;
                }
                TinyLog.i(TAG, "onMessage thread:" + Thread.currentThread().getName());
                V8Array args = new V8Array(v8);
                // A non-V8 payload is passed as its string form, so an Integer 5 arrives as "5".
                if (!(message.message instanceof V8Object)) {
                    args.push(String.valueOf(message.message));
                } else {
                    // A released V8Object payload leaves args empty, and the callback is still
                    // called.
                    if(!((V8Object)message.message).isReleased()){
                        // Arrays are tested first because V8Array is a subclass of V8Object.
                        if (message.message instanceof V8Array) {
                            V8Array params = (V8Array) message.message;
                            // Elements are copied into the current runtime: nested arrays and
                            // objects go through getArrayChildren or getObjectChildren, and any
                            // other element becomes a string, so [1, "a"] arrives as ["1", "a"].
                            V8Array _params = new V8Array(v8);
                            for (int i = 0; i < params.length(); i++) {
                                Object param = params.get(i);
                                if (param instanceof V8Array) {
                                    _params.push(cn.valbetor.tiny.script.Window.getArrayChildren(v8, (V8Array) param));
                                } else if (param instanceof V8Object) {
                                    _params.push(cn.valbetor.tiny.script.Window.getObjectChildren(v8, (V8Object) param));
                                } else {
                                    _params.push(param.toString());
                                }
                            }
                            args.push(_params);
                            // args already holds the value inside the JS array, so the Java handle
                            // can be released at once.
                            _params.release();
                        } else if (message.message instanceof V8Object) {
                            V8Object params = (V8Object) message.message;
                            V8Object _params = new V8Object(v8);
                            // If the payload was released, nothing is pushed, but _params is still
                            // released.
                            if(!params.isReleased()){
                                String[] keys = params.getKeys();
                                for (String key : keys) {
                                    Object param = params.get(key);
                                    if (param instanceof V8Array) {
                                        _params.add(key, cn.valbetor.tiny.script.Window.getArrayChildren(v8, (V8Array) param));
                                    } else if (param instanceof V8Object) {
                                        _params.add(key, cn.valbetor.tiny.script.Window.getObjectChildren(v8, (V8Object) param));
                                    } else {
                                        _params.add(key, param.toString());
                                    }
                                }
                                args.push(_params);
                            }
                            _params.release();
                        }
                    }
                }
                V8Function callback;
                // The callback is read again here because addNotification may have replaced it
                // between the registration check and this run.
                synchronized (notificationCallbacks) {
                    callback = (V8Function)notificationCallbacks.get(message.messageName);
                }
                curDocument.getScriptExecutor().call(callback, args);
                args.release();
            }
        });
    }

    public void postNotification(String name, Object param) {
        TinyLog.i(TAG, "postNotification:" + name + " " + param);
        MessageManager manager = MessageManager.getInstance();
        manager.start();
        Message message = new Message();
        message.messageType = 0;
        message.messageName = name;
        // A V8Object payload is twinned so the message keeps its own handle; any other value is
        // sent as it is.
        if(param instanceof V8Object){
            message.message = ((V8Object)param).twin();
        }else{
            message.message = param;
        }
        manager.sendMessage(message);
    }

    /**
     * The zero initial delay makes the first run happen immediately, followed by one run every
     * millis. Each interval gets its own Timer thread, and that timer's hashCode becomes the
     * returned id.
     */
    public int setInterval(V8Function function, long millis) {
        FunctionTask task = new FunctionTask(this, function.twin());
        Timer t = new Timer();
        t.schedule(task, 0L, millis);
        int intervalId = t.hashCode();
        intervalTimers.put(Integer.valueOf(intervalId), t);
        intervalTasks.put(Integer.valueOf(intervalId), task);
        return intervalId;
    }

    /**
     * One-shot: the wrapper runs the task once after millis and cancels the timer in finally, so
     * the timer thread stops even if run throws. Timeouts are not added to the interval maps.
     */
    public void setTimeout(V8Function function, long millis) {
        final FunctionTask task = new FunctionTask(this, function.twin());
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    t.cancel();
                }
            }
        }, millis);
    }
}
