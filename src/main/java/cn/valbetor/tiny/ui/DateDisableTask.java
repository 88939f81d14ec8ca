/*
 * Clears focus from the date field's EditText, then disables it.
 */
package cn.valbetor.tiny.ui;

class DateDisableTask implements Runnable {
  
  final Date date;
  
  DateDisableTask(Date date) {
    this.date = date;
  }
  
  @Override
  public void run() {
    date.editText.clearFocus();
    date.editText.setEnabled(false);
  }
}
