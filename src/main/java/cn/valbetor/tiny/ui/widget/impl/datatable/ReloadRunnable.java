/*
 * Calls j on the given data table widget's list view when run.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

class ReloadRunnable implements Runnable {

	final DataTableWidget widget;

	ReloadRunnable(DataTableWidget widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		widget.listView.j();
	}
}
