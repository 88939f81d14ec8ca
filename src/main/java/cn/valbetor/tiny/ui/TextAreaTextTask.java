/*
 * Replaces a TextArea's text without triggering its own watcher, keeping the cursor at the same
 * distance from the end of the text.
 */
package cn.valbetor.tiny.ui;

class TextAreaTextTask implements Runnable {
  
  final TextArea textArea;
  final String text;
  
  TextAreaTextTask(TextArea textArea, final String text) {
    this.textArea = textArea;
    this.text = text;
  }

  @Override
  public void run() {
    // Shifts the cursor by the change in length. For example, replacing "abcd" (cursor at 2) with
    // "abcdef" gives 6 - 4 + 2 = 4. A negative result clamps to 0, and a pendingSelection other
    // than -1 caps it.
    textArea.selectionStart = text.length() - textArea.editText.getText().length() + textArea.editText.getSelectionStart();
    if (textArea.selectionStart < 0) {
      textArea.selectionStart = 0;
    }
    if (textArea.pendingSelection != -1 && textArea.selectionStart > textArea.pendingSelection) {
      textArea.selectionStart = textArea.pendingSelection;
    }
    // The watcher is detached during clear and insert, so these edits are not reported as typed
    // input.
    textArea.editText.removeTextChangedListener(textArea.textWatcher);
    textArea.editText.getText().clear();
    textArea.editText.getText().insert(0, text);
    textArea.editText.addTextChangedListener(textArea.textWatcher);
    textArea.editText.setSelection(textArea.selectionStart);
  }

}
