/*
 * Builds the EditText inside an Input. It creates a borderless, padding-free, single-line field
 * that fills the Input's frame, and wires its text, focus and editor-action listeners to the
 * Input's inner classes. It then applies the element's tip, type, value, disable and maxLength
 * attributes. It writes input.editText and input.textWatcher, which the other Input tasks
 * dereference, so it has to run before any of them.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

class InputInitTask implements Runnable {
    final Input input;
    final Context context;

    InputInitTask(Input inputVar, Context context) {
        this.input = inputVar;
        this.context = context;
    }

    @Override public void run() {
        input.editText = new EditText(this.context);
        // -1 is MATCH_PARENT for both width and height.
        input.editText.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        input.editText.setBackgroundDrawable(null);
        input.editText.setPadding(0, 0, 0, 0);
        input.editText.setFocusable(true);
        input.editText.setSingleLine();
        input.editText.setFocusableInTouchMode(true);
        input.editText.setHintTextColor(Color.parseColor("#CCCCCC"));
        input.addView(input.editText);
        // The watcher is kept on the Input so InputTextUpdateTask can detach and reattach the same
        // instance while it replaces the text.
        input.textWatcher = input.new InputTextWatcher();
        input.editText.addTextChangedListener(input.textWatcher);
        input.editText.setOnFocusChangeListener(input.new FocusChangeListener());
        input.editText.setOnEditorActionListener(input.new EditorActionListener());
        // Without an element, only the bare field is set up.
        if (input.element != null) {
            if (input.element.getAttribute("tip") != null) {
                input.editText.setHint(input.element.getAttribute("tip"));
            }
            if (input.element.getAttribute("type") != null) {
                String attribute = input.element.getAttribute("type");
                // Only password and digital change the input type; any other type value keeps the
                // EditText default.
                if ("password".equals(attribute)) {
                    input.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if ("digital".equals(attribute)) {
                    input.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                }
            }
            if (input.element.getAttribute("value") != null) {
                // The initial value is set after the watcher is attached, so this setText also
                // reaches the watcher.
                input.editText.setText(input.element.getAttribute("value"));
            }
            if (input.element.getAttribute("disable") != null && input.element.getAttribute("disable").equals("true")) {
                input.editText.setEnabled(false);
            }
            if (input.element.getAttribute("maxLength") != null) {
                // The limit is stored on the Input because InputTextUpdateTask clamps the cursor
                // to it, and it is also applied as a filter; a non-numeric value throws
                // NumberFormatException.
                input.maxLength = Integer.valueOf(input.element.getAttribute("maxLength")).intValue();
                input.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.valueOf(input.element.getAttribute("maxLength")).intValue())});
            }
        }
    }
}
