/*
 * Calls a script function in the current document's V8 runtime, converting the Java arguments into
 * a V8 array and releasing that array afterwards.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;

class CallFunctionTask implements Runnable {

	final Tiny tiny;
	final Object[] args;
	final V8Function function;

	public CallFunctionTask(Tiny tiny, Object[] args, V8Function function) {
		this.tiny = tiny;
		this.args = args;
		this.function = function;
	}

	@Override
	public void run() {
		try {
			TinyLog.i("Tiny", "callFunction thread:" + Thread.currentThread().getName());
			V8 v8 = tiny.tinyContext.getCurDocument().getV8();
			// A missing or released runtime skips the call silently.
			if (v8 != null && !v8.isReleased()) {
			V8Array params = new V8Array(v8);
			// V8Object arguments go in as objects, null becomes undefined and anything else
			// becomes its toString; for example {5, null} becomes ["5", undefined].
			for (Object a : args) {
				if (a != null) {
					if (a instanceof V8Object) {
						V8Object object = (V8Object) a;
						params.push(object);
					} else {
						params.push(a.toString());
					}
				} else {
					params.push(V8.getUndefined());
				}
			}

			try {
				tiny.tinyContext.getCurDocument().getScriptExecutor().call(function, params);
			} finally {
				// Released even when the call throws, because the array holds native V8 memory.
				params.release();
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
