/*
 * Scrolls the list to the first row in the touched letter's section. A letter with no rows leaves
 * the list where it is.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener {

	final DatalistWidget widget;

	SideBarLetterListener(DatalistWidget w) {
		widget = w;
	}

	@Override
	public void onLetterChanged(String s) {
		int index = widget.adapter.getPositionForSection(s.charAt(0));
		if (index != -1) {
			widget.listView.setSelection(index);
		}
	}

}
