/*
 * Runs on the handler after a pull-up when no bottom event is bound, calling j on the table's list
 * view.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

class BottomDefaultRunnable implements Runnable {

	final PullRefreshListener owner;

	BottomDefaultRunnable(PullRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.widget.listView.j();
	}
}
