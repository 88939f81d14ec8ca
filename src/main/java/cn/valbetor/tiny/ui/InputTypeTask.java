package cn.valbetor.tiny.ui;

class InputTypeTask implements Runnable {
    final Input input;
    final String type;

    InputTypeTask(Input inputVar, String str) {
        this.input = inputVar;
        this.type = str;
    }

    /**
     * Any type other than password or digital falls back to plain text (1, TYPE_CLASS_TEXT).
     */
    @Override public void run() {
        if ("password".equals(this.type)) {
            input.editText.setInputType(129);
        } else if ("digital".equals(this.type)) {
            input.editText.setInputType(3);
        } else {
            input.editText.setInputType(1);
        }
        // The caret moves to the end after the type change.
        input.editText.setSelection(input.editText.getText().length());
    }
}
