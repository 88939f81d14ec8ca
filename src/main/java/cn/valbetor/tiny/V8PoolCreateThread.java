/*
 * Creates one V8 runtime on this thread and releases its locker so another thread can acquire it.
 * It then adds the runtime to the pool's unused list and logs how long creation took and how many
 * unused runtimes remain.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;

class V8PoolCreateThread extends Thread {
	final TinyV8RuntimePool runtimePool;

	V8PoolCreateThread(TinyV8RuntimePool pool) {
		super();
		this.runtimePool = pool;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		V8 v8 = V8.createV8Runtime();
		v8.getLocker().release();
		runtimePool.unusedRuntimes.add(v8);
		TinyLog.i("TinyV8Runtime",
				Thread.currentThread().getName() + " create one cost:"
						+ (System.currentTimeMillis() - time) + "..."
						+ runtimePool.unusedRuntimes.size()
						+ " Runtimes left...");
	}
}
