/*
 * Wraps an EditText in a Box and keeps it in step with a TmlInputElement. The setters such as
 * setText, setSelection, setType and setMaxLength, along with focus and blur, do not touch the
 * EditText directly; they queue task objects on handler, so their effect comes later. Construction
 * also only queues an InputInitTask. onMeasure copies font, color and alignment from the element's
 * render state onto the EditText and can size the box from the value text. The inner listeners
 * pass focus changes, editor actions and text edits back to the element and hide the keyboard when
 * editing ends.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlInputElement;
import cn.valbetor.tiny.util.DensityUtil;

/**
 * Input输入控件
 * 
 */

public class Input extends Box {
    /**
     * onMeasure and the keyboard helpers dereference this, so it must be assigned before the first
     * measure or focus event.
     */
    protected EditText editText;

    /**
     * Reused across measure passes to hold the bounds of the value text.
     */
    protected Rect textBounds = new Rect();

    public Input(Context context, TmlElement element) {
        super(context, element);

        // Queued rather than run inline, so setup happens after the constructor returns.
        handler.post(new InputInitTask(this, context));
    }

    // 显示键盘
    final void showKeyboard() {
        // When the element belongs to a dialog, the dialog window is set to keep the soft keyboard
        // visible; any failure along this chain is printed and ignored, so showSoftInput below
        // still runs.
        try { // 让所属对话框弹出虚拟键盘
            if (element.getContext().getTiny().getOwnerDialog() != null) {
                element.getContext().getTiny().getOwnerDialog().getWindow().setSoftInputMode(
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    // 隐藏键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding needs the EditText's window token; clearing focus afterwards also makes
        // FocusChangeListener see hasFocus false.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Cursor position, recorded by InputTextWatcher after each text change.
     */
    int selectionStart = 0;

    public void setSelection(int start, int length) {
        handler.post(new InputSelectionTask(this, start, length));
    }

    public void setEditable(boolean editable) {
        handler.post(new InputEnabledTask(this, editable));
    }

    @Override
    public void blur() {
        // super runs first, then clearing the EditText's focus is queued as a task.
        super.blur();
        handler.post(new InputClearFocusTask(this));
    }

    @Override
    public void focus() {
        super.focus();
        handler.post(new InputFocusTask(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Font font = element.getRenderState().getFont();
        Color2 color = element.getRenderState().getColor();
        // The render-state font size goes through px2dip before it reaches setTextSize.
        editText.setTextSize(DensityUtil.px2dip(getContext(), font.getSize()));
        if (color != null) editText.setTextColor(color.getArgb());
        // Only styles 1 and 2 change the typeface; any other value keeps the EditText's current
        // one.
        if (font.style == 1) {
            editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        if (font.style == 2) {
            editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        }
        int gr = editText.getGravity();
        int textAlign = element.getRenderState().getTextAlign();
        // (gr & HORIZONTAL_GRAVITY_MASK) has no vertical bits, so masking with
        // VERTICAL_GRAVITY_MASK keeps only CENTER_VERTICAL. The result is therefore always
        // CENTER_VERTICAL | LEFT whatever gr held, and the right-aligned case works the same way
        // with RIGHT.
        if (textAlign == 0) {
            // 左对齐并垂直居中
            gr = (gr & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK
                    | Gravity.LEFT;
            editText.setGravity(gr);
        }
        if (textAlign == 1) {
            editText.setGravity(Gravity.CENTER);
        }
        if (textAlign == 2) {
            // 右对齐并垂直居中
            editText.setGravity((gr & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
                    & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
        }

        // Styling is applied before super.onMeasure so that the measurement sees it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (element != null) {
            String value = element.getAttribute("value");
            // Only an element with a value attribute overrides super's size.
            if (value != null) {
                editText.getPaint().getFontMetrics();
                Length widthLength = element.getRenderState().getWidth();
                Length heightLength = element.getRenderState().getHeight();
                editText.getPaint().getTextBounds(value, 0, value.length(), textBounds);
                // With no CSS width, the width is the value's pixel bounds plus horizontal
                // padding: text 120 px wide with 8 px of padding on each side gives 136.
                if (widthLength == null) width = textBounds.width() + getPaddingLeft() + getPaddingRight();
                if (heightLength == null) {
                    // The height comes from the EditText's own measured height, not from the text
                    // bounds.
                    int textHeight = editText.getMeasuredHeight();
                    height = textHeight + getPaddingTop() + getPaddingBottom();
                }
                setMeasuredDimension(width, height);
            }

        }
    }

    /**
     * Like the other setters, this only queues a task, so the EditText gets the value later.
     */
    public void setMaxLength(int maxLength) {
        handler.post(new InputMaxLengthTask(this, maxLength));
    }

    public void setText(String text) {
        handler.post(new InputTextUpdateTask(this, text));
    }

    public void setType(String type) {
        handler.post(new InputTypeTask(this, type));
    }

    InputTextWatcher textWatcher;

    int maxLength = -1;

    class FocusChangeListener implements OnFocusChangeListener {
        /** 内容获得/失去焦点事件 */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            editText.setCursorVisible(false);
            editText.setCursorVisible(true);
            // 防止快速点击两次
            if (Image.isFastClick()) {
                return;
            }
            TinyLog.d("Input", "onFocusChange:" + hasFocus);
            // Losing focus only hides the keyboard; gaining focus notifies the element but does
            // not show the keyboard here.
            if (!hasFocus) { // 失去焦点
                TmlInputElement te = (TmlInputElement) element;
                hideKeyboard();
            }
            else { // 得到焦点
                ((TmlInputElement) element).onfocus();
            }
        }
    }

    class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // DONE and NEXT both end editing: the keyboard is hidden, focus is cleared and the
            // element's onblur fires. Returning true consumes the action, while any other action
            // returns false and falls through to the EditText's default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                // 处理事件
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                editText.clearFocus();
                element.onblur();
                return true;
            }
            return false;
        }
    }

    class InputTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ((TmlInputElement) element).setValue(s.toString());
            selectionStart = editText.getSelectionStart();
            // The last argument is the net change in length: replacing 2 characters with 5 gives
            // 3, and deleting one gives -1.
            element.onTextChange(s.toString(), start, count - before);
        }

    }
}
