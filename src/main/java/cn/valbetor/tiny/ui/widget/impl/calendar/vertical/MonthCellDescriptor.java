/*
 * Holds the display state of one day cell in a month grid: its date, whether it belongs to the
 * shown month, can be chosen, is today or is highlighted, plus a value and its place in a selected
 * range. Only selected and rangeState can change after construction.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import java.util.Date;

/**
 * 日期单元
 */
class MonthCellDescriptor {
	private final Date date;
	private final boolean currentMonth;//是否属于当前显示的月份
	private final boolean selectable;//某些日期被禁用,用以限制用户选择某些日期范围
	private final boolean today;//是否为今天
	private boolean highlighted;
	private final int value;

	//用户选中日期的高亮状态
	private boolean selected;
	/**
	 * NONE when the cell lies outside any selected range.
	 */
	private RangeState rangeState;

	/**
	 * Parameter order differs from field order: isSelected comes before isToday and isHighlighted,
	 * so callers must pass the booleans in exactly this order.
	 */
	MonthCellDescriptor(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected, boolean isToday,
                        boolean isHighlighted, int value, RangeState rangeState) {
		this.date = date;
		this.currentMonth = isCurrentMonth;
		this.selectable = isSelectable;
		this.highlighted = isHighlighted;
		this.selected = isSelected;
		this.today = isToday;
		this.value = value;
		this.rangeState = rangeState;
	}

	public Date getDate() {
		return date;
	}

	public void setRangeState(
			RangeState rangeState) {
		this.rangeState = rangeState;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isSelected() {
		return selected;
	}

	boolean isHighlighted() {
		return highlighted;
	}

	public boolean isToday() {
		return today;
	}

	public RangeState getRangeState() {
		return rangeState;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Lists every field, for debug logging.
	 */
	@Override
	public String toString() {
		return "MonthCellDescriptor{"
				+ "date="
				+ date
				+ ", value="
				+ value
				+ ", isCurrentMonth="
				+ currentMonth
				+ ", isSelected="
				+ selected
				+ ", isToday="
				+ today
				+ ", isSelectable="
				+ selectable
				+ ", isHighlighted="
				+ highlighted
				+ ", rangeState="
				+ rangeState
				+ '}';
	}

	public enum RangeState {
		/**
		 * 日期在选中区间中的位置
		 */
		NONE, FIRST, MIDDLE, LAST
	}
}
