package cn.valbetor.tiny.tml.dom.impl;

import cn.valbetor.tiny.ui.DataList;

/**
 * Runs on the context handler and passes the removed id to the list's DataList view through
 * setFilter.
 */
class ListRemoveTask implements Runnable {
	final String removedId;
	final ListElement list;
	ListRemoveTask(ListElement list,String id) {
		this.list=list;
		this.removedId=id;
	}
	@Override
	public void run() {
		((DataList)list.renderable).setFilter(removedId);
	}
}
