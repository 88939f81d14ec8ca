/*
 * Runnable that removes focus from the Input's edit text when run.
 */
package cn.valbetor.tiny.ui;

class InputClearFocusTask implements Runnable {
    final Input input;

    InputClearFocusTask(Input inputVar) {
        this.input = inputVar;
    }

    @Override public void run() {
        input.editText.clearFocus();
    }
}
