/*
 * Posted 500 ms after a pull-down when a top event is bound, it fires the element's onTop.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

class TopEventRunnable implements Runnable {

	final PullRefreshListener owner;

	TopEventRunnable(PullRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.element.onTop();
	}
}
