/*
 * Creates one V8 runtime on this thread and releases its locker so another thread can acquire it.
 * It then adds the runtime to the pool's unused list and logs the used and unused counts.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;

class V8PoolAddThread extends Thread {
	final TinyV8RuntimePool runtimePool;

	V8PoolAddThread(TinyV8RuntimePool pool) {
		super();
		this.runtimePool = pool;
	}

	@Override
	public void run() {
		V8 v8 = V8.createV8Runtime();
		v8.getLocker().release();
		runtimePool.unusedRuntimes.add(v8);
		TinyLog.i(
				"TinyV8Runtime",
				Thread.currentThread().getName() + " "
						+ runtimePool.usedRuntimes.size() + " Runtimes using..."
						+ runtimePool.unusedRuntimes.size() + " Runtimes left...");
	}
}
