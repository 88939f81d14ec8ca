/*
 * Posted half a second after a pull-up when a bottom event is bound, it fires the element's
 * onBottom.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

class BottomEventRunnable implements Runnable {

	final PullRefreshListener owner;

	BottomEventRunnable(PullRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.element.onBottom();
	}
}
