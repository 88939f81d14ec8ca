/*
 * Handles a date picked in a DatePickerDialog. It formats the date with the element's format
 * attribute, stores the result as the element's value attribute, and reports the same text through
 * onTextChange.
 */
package cn.valbetor.tiny.ui;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import cn.valbetor.tiny.tml.dom.impl.StyledElement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
  
  final Date date;
  
  DateSetListener(Date date) {
    this.date = date;
  }

  @Override
  public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
    String format = date.element.getAttribute("format");
    // A missing or empty format falls back to a four-digit year, two-digit month and two-digit day
    // joined by hyphens.
    if (TextUtils.isEmpty(format))
      format = "yyyy-MM-dd";

    // The formatter uses the default locale, while the Calendar below is created with
    // Locale.CHINA.
    SimpleDateFormat formatter = new SimpleDateFormat(format);

    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    calendar.set(Calendar.YEAR, myyear);
    // DatePicker's month is zero-based, like Calendar.MONTH, so it is set without adjustment; the
    // time-of-day fields keep the current time.
    calendar.set(Calendar.MONTH, monthOfYear);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

    String value = formatter.format(calendar.getTime());
    ((StyledElement) date.element).setAttribute("value", value);
    date.element.onTextChange(value, 0, 0);
  }
}
