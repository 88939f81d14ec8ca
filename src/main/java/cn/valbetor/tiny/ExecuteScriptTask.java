/*
 * Runs a script string through the current document's script executor, passing null as the first
 * argument; any exception is printed and not rethrown.
 */
package cn.valbetor.tiny;

import cn.valbetor.tiny.log.TinyLog;

class ExecuteScriptTask implements Runnable {

	final Tiny tiny;
	final String script;

	public ExecuteScriptTask(Tiny tiny, String script) {
		this.tiny = tiny;
		this.script = script;
	}

	@Override
	public void run() {
		try {
			TinyLog.i("Tiny",
					"executeScript thread:" + Thread.currentThread().getName());
			tiny.tinyContext.getCurDocument().getScriptExecutor()
					.execute(null, script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
