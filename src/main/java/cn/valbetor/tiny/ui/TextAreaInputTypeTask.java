/*
 * Sets the TextArea's input type from a type string. "password" masks characters, "digital" adds
 * the number class, and anything else, including null, gives plain text.
 */
package cn.valbetor.tiny.ui;

import android.text.InputType;

class TextAreaInputTypeTask implements Runnable {

  final TextArea textArea;
  final String type;
  
  TextAreaInputTypeTask(TextArea textArea, String type) {
    this.textArea = textArea;
    this.type = type;
  }
  
  @Override
  public void run() {
    if ("password".equals(type)) {
      textArea.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    } else if ("digital".equals(type)) {
      textArea.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_NUMBER);
    } else {
      textArea.editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    // Places the cursor after the last character once the new type is applied.
    textArea.editText.setSelection(textArea.editText.getText().length());
  }

}
