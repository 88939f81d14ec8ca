/*
 * Keeps ready V8 runtimes in an unused list and moves each one to a used list when it is handed
 * out; both lists are synchronized wrappers. Each runtime's locker is released right after
 * creation so that whichever thread takes it can acquire it. getOne tops up the pool on background
 * threads, and giveBack drops the runtime by identity, releases it, then starts an add thread.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * V8对象池
 */
public class TinyV8RuntimePool {
	List usedRuntimes = Collections.synchronizedList(new ArrayList<V8>());
	List unusedRuntimes = Collections.synchronizedList(new ArrayList<V8>());
	private static final String TAG = "TinyV8Runtime";
	private final static int AUTO_CREATE_RUNTIME_SIZE = 7;
	private final static int RUNTIME_MAX_KEEPING_SIZE = 4;

	public TinyV8RuntimePool() {
		for (int i = 0; i < AUTO_CREATE_RUNTIME_SIZE; i++) {
			V8 vm = V8.createV8Runtime();
			// Frees the runtime from the creating thread so the thread that later takes it can
			// lock it.
			vm.getLocker().release();
			unusedRuntimes.add(vm);
		}
	}
	public TinyV8RuntimePool(int count) {
		for (int i = 0; i < count; i++) {
			V8 vm = V8.createV8Runtime();
			vm.getLocker().release();
			unusedRuntimes.add(vm);
		}
	}

	/**
	 * Creates a runtime at once if none is left. When fewer than four remain, a background thread
	 * starts a refill.
	 */
	public synchronized V8 getOne(){
		if (unusedRuntimes.isEmpty()) {
			V8 vm = V8.createV8Runtime();
			vm.getLocker().release();
			unusedRuntimes.add(vm);
		}
		V8 runtime = (V8) unusedRuntimes.get(0);
		unusedRuntimes.remove(0);
		usedRuntimes.add(runtime);
		TinyLog.i(TAG,usedRuntimes.size() + " Runtimes using..."+ unusedRuntimes.size() + " Runtimes left...");
		
		// Starting from seven, the fourth call leaves three and is the first to start a refill
		// thread; every call after that which leaves fewer than four starts another.
		if (unusedRuntimes.size() < RUNTIME_MAX_KEEPING_SIZE) {
			V8PoolCreateThread thread = new V8PoolCreateThread(this);
			thread.start();
		} 
		return runtime;
	}
	
	public void giveBack(V8 runtime) {
		// found by identity: V8's equals is a script comparison on the runtime's own thread
		synchronized (usedRuntimes) {
			for (int i = usedRuntimes.size() - 1; i >= 0; i--) {
				if (usedRuntimes.get(i) == runtime) {
					usedRuntimes.remove(i);
					break;
				}
			}
		}
		// release(false) disposes of the runtime without the leak report, so it never goes back
		// into the unused list.
		runtime.release(false);
		V8PoolAddThread tread = new V8PoolAddThread(this);
		tread.start();
	}
	
}
