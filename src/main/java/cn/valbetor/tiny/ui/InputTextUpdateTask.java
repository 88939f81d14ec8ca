/*
 * Replaces the Input's text while keeping the cursor at the same distance from the end of the
 * text.
 */
package cn.valbetor.tiny.ui;

class InputTextUpdateTask implements Runnable {
    final Input input;
    final String text;

    InputTextUpdateTask(Input inputVar, String str) {
        this.input = inputVar;
        this.text = str;
    }

    @Override public void run() {
        // The cursor shifts by the change in length. For example, "abc" with the cursor at 3
        // replaced by "abcd" gives 4 - 3 + 3 = 4. The result is then clamped to 0, and to
        // maxLength when one is set.
        input.selectionStart = (this.text.length() - input.editText.getText().length()) + input.editText.getSelectionStart();
        if (input.selectionStart < 0) {
            input.selectionStart = 0;
        }
        if (input.maxLength != -1 && input.selectionStart > input.maxLength) {
            input.selectionStart = input.maxLength;
        }
        // The watcher is detached while the text is swapped, so this change made by code does not
        // fire it.
        input.editText.removeTextChangedListener(input.textWatcher);
        input.editText.getText().clear();
        input.editText.getText().insert(0, this.text);
        input.editText.addTextChangedListener(input.textWatcher);
        try {
            input.editText.setSelection(input.selectionStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
