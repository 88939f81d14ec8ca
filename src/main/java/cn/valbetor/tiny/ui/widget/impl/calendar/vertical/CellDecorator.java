package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

/**
 * 日期单元装饰接口
 */
public interface CellDecorator {
	/**
	 * Decorates a {@link CalendarCellView view}.
	 *
	 * @param cellView The cell to be decorated.
	 */
	void decorate(CalendarCellView cellView);
}
