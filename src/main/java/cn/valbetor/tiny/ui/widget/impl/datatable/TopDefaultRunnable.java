/*
 * Posted at once after a pull-down when no top event is bound, it calls j on the table's list
 * view.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

class TopDefaultRunnable implements Runnable {

	final PullRefreshListener owner;

	TopDefaultRunnable(PullRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.widget.listView.j();
	}
}
