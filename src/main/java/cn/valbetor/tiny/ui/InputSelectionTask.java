/*
 * Runnable that selects length characters from start in the Input's edit text.
 */
package cn.valbetor.tiny.ui;

class InputSelectionTask implements Runnable {
    final Input input;
    final int start;
    final int length;

    InputSelectionTask(Input inputVar, int i, int i2) {
        this.input = inputVar;
        this.start = i;
        this.length = i2;
    }

    @Override public void run() {
        try {
            // An out-of-range selection throws; the exception is swallowed and the current
            // selection is left as it was.
            input.editText.setSelection(this.start, this.start + this.length);
        } catch (Exception e) {
        }
    }
}
