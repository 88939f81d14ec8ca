/*
 * Runnable that sets a new maximum length in two places: the Input's maxLength field, which cursor
 * clamping uses, and a length filter that replaces the edit text's current filters.
 */
package cn.valbetor.tiny.ui;

import android.text.InputFilter;

class InputMaxLengthTask implements Runnable {
    final Input input;
    final int maxLength;

    InputMaxLengthTask(Input inputVar, int i) {
        this.input = inputVar;
        this.maxLength = i;
    }

    @Override public void run() {
        input.maxLength = this.maxLength;
        input.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }
}
