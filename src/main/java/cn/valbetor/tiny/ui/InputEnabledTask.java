/*
 * Runnable that enables or disables the Input's edit text, using the flag given at construction.
 */
package cn.valbetor.tiny.ui;

class InputEnabledTask implements Runnable {
    final Input input;
    final boolean enabled;

    InputEnabledTask(Input inputVar, boolean z) {
        this.input = inputVar;
        this.enabled = z;
    }

    @Override public void run() {
        input.editText.setEnabled(this.enabled);
    }
}
