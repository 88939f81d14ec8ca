/*
 * Runnable that gives the Input's edit text focus and then calls the Input's showKeyboard.
 */
package cn.valbetor.tiny.ui;

class InputFocusTask implements Runnable {
    final Input input;

    InputFocusTask(Input inputVar) {
        this.input = inputVar;
    }

    @Override public void run() {
        input.editText.requestFocus();
        this.input.showKeyboard();
    }
}
