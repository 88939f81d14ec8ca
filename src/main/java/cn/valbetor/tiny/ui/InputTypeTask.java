/*
 * Runnable that switches the Input's edit text between password, phone-digit and plain-text input
 * types.
 */
package cn.valbetor.tiny.ui;

import android.text.InputType;

class InputTypeTask implements Runnable {
    final Input input;
    final String type;

    InputTypeTask(Input input, String type) {
        this.input = input;
        this.type = type;
    }

    /**
     * Any type other than password or digital falls back to plain text.
     */
    @Override public void run() {
        if ("password".equals(this.type)) {
            input.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("digital".equals(this.type)) {
            input.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            input.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Afterwards the cursor is placed at the end of the existing text.
        input.editText.setSelection(input.editText.getText().length());
    }
}
