/*
 * Creates and configures the EditText inside a TextArea when run and adds it as a child. It wires
 * the TextArea's inner text, focus and editor-action listeners, then fills the hint and initial
 * text from the element's tip and value attributes.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.FrameLayout;

class TextAreaInitTask implements Runnable {

  final TextArea textArea;
  final Context  context;

  TextAreaInitTask(TextArea textArea, Context context) {
    this.textArea = textArea;
    this.context = context;
  }

  @Override
  public void run() {
    textArea.editText = new EditText(context);
    textArea.editText.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // Removes the default EditText background and padding, so the text fills the view edge to
    // edge.
    textArea.editText.setBackgroundDrawable(null);
    textArea.editText.setPadding(0, 0, 0, 0);
    textArea.editText.setFocusable(true);
    textArea.editText.setFocusableInTouchMode(true);
    // Hint text is drawn in a fixed light grey.
    textArea.editText.setHintTextColor(Color.parseColor("#CCCCCC"));
    textArea.addView(textArea.editText);
    
    // The watcher is kept in textArea.textWatcher because TextAreaTextTask removes and re-adds
    // this same instance around programmatic edits.
    textArea.textWatcher = textArea.new TextChangeListener();
    textArea.editText.addTextChangedListener(textArea.textWatcher);
    textArea.editText.setOnFocusChangeListener(textArea.new FocusChangeListener());
    textArea.editText.setOnEditorActionListener(textArea.new EditorActionListener());

    if (textArea.element != null) {
      if (textArea.element.getAttribute("tip") != null)
        textArea.editText.setHint(textArea.element.getAttribute("tip"));
      if (textArea.element.getAttribute("type") != null) {
        String type = textArea.element.getAttribute("type");
      }
      // The value is set after the watcher is attached, so the initial text also passes through
      // TextChangeListener.
      if (textArea.element.getAttribute("value") != null)
        textArea.editText.setText(textArea.element.getAttribute("value"));
    }
  }
}
