/*
 * A date input that opens a DatePickerDialog on each touch-down unless its "disable" attribute is
 * "true". The dialog is seeded from the year, month and day fields, which the constructor sets to
 * today's date.
 */
package cn.valbetor.tiny.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.MotionEvent;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.Calendar;
import java.util.Locale;

public class Date extends Input {

    protected boolean pressed = false;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
    private int year;
    private int month;
    private int day;
    TmlElement element;

    public Date(Context context, TmlElement element) {
        super(context, element);
        this.element = element;
        handler.post(new DateDisableTask(this));

        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new java.util.Date());
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so it is
        // passed on unchanged.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (element.getAttribute("disable") != null && element.getAttribute("disable").equals("true")) {
                    flag = false;
                    break;
                }
                DatePickerDialog dateDialog = new DatePickerDialog(this.getContext(), dateSetListener, year, month, day);
                dateDialog.show();
                // Returning false leaves the down event to the children, so the field still
                // receives the touch while the dialog shows.
                flag = false;
                break;
            default:
                flag = super.onInterceptTouchEvent(ev);
        }
        return flag;
    }

}
