/*
 * Describes one month block of the calendar: its month and year numbers, a date and a display
 * label. Only the label can be replaced afterwards, through the package-private setter.
 */
package cn.valbetor.tiny.ui.widget.impl.calendar.vertical;

import java.util.Date;

/**
 * 月份单元
 */
class MonthDescriptor {
	private final int month;
	private final int year;
	private final Date date;
	private String label;

	public MonthDescriptor(
			int month, int year, Date date, String label) {
		this.month = month;
		this.year = year;
		this.date = date;
		this.label = label;
	}

	public int getMonth() {
		return month;
	}

	void setLabel(String label) {
		this.label = label;
	}

	public int getYear() {
		return year;
	}

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return "MonthDescriptor{"
				+ "label='"
				+ label
				+ '\''
				+ ", month="
				+ month
				+ ", year="
				+ year
				+ '}';
	}
}
