/*
 * Runs on the Timer thread once the timeout elapses and sets timedOut, which ends the location
 * wait loop.
 */
package cn.valbetor.tiny;

import java.util.TimerTask;

class TimeoutTimerTask extends TimerTask {
	final TinyLocation.LocationTimeoutTask task;

	TimeoutTimerTask(TinyLocation.LocationTimeoutTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.timedOut = true;// 搜索结束
	}
}
