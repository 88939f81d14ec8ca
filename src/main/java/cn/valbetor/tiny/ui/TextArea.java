/*
 * Wraps an EditText in a Box and keeps it in step with a TextAreaElement. Setup, text and
 * input-type changes are posted to the box's handler, so they run after the call returns.
 * onMeasure copies the element's font, color and alignment onto the field and sizes the box to the
 * value text, and the inner listeners feed edits, focus changes and the Done action back to the
 * element.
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
import cn.valbetor.tiny.tml.dom.impl.TextAreaElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.DensityUtil;

public class TextArea extends Box {
	EditText editText;
	TextChangeListener textWatcher;
	protected Rect bounds = new Rect();
	int selectionStart = 0;
	int pendingSelection = -1;

	public TextArea(Context context, TmlElement element) {
		super(context, element);
		handler.post(new TextAreaInitTask(this, context));
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		editText.clearFocus();
	}

	@Override
	public void blur() {
		super.blur();
		editText.clearFocus();
	}

	@Override
	public void focus() {
		super.focus();
		editText.requestFocus();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		Font font = element.getRenderState().getFont();
		Color2 color = element.getRenderState().getColor();
		
		// The size is converted with DensityUtil.px2dip, and setTextSize reads the number as
		// scaled pixels.
		editText.setTextSize(DensityUtil.px2dip(getContext(), font.getSize()));
		if (color != null)
			editText.setTextColor(color.getArgb());
		// Style 1 selects bold and 2 italic; any other style leaves the current typeface in place.
		if (font.style == 1) {
			editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
		if (font.style == 2) {
			editText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
		}

		int gravity = editText.getGravity();
		int align = element.getRenderState().getTextAlign();
		// Align 0 and 2 replace only the horizontal bits and keep the vertical ones, so TOP|RIGHT
		// becomes TOP|LEFT for 0; align 1 centers on both axes.
		if (align == 0) {
			gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
			editText.setGravity(gravity);
		}
		if (align == 1) {
			editText.setGravity(Gravity.CENTER);
		}
		if (align == 2) {
			editText.setGravity((gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT);
		}

		if (element != null) {
			String value = element.getAttribute("value");
			if (value != null) {
				Length cssWidth = element.getRenderState().getWidth();
				Length cssHeight = element.getRenderState().getHeight();
				
				editText.getPaint().getTextBounds(value, 0, value.length(), bounds);
				// With no CSS width the box shrinks to the text plus horizontal padding, so bounds
				// 120 with padding 10 and 10 give 140; with a CSS width it keeps the width super
				// measured. Height follows the same rule.
				int textWidth = (cssWidth == null) ? bounds.width()
						+ getPaddingLeft() + getPaddingRight() : width;
				int textHeight = (cssHeight == null) ? bounds.height()
						+ getPaddingTop() + getPaddingBottom() : height;
				setMeasuredDimension(textWidth, textHeight);
			}
		}
	}

	public void setText(String text) {
		handler.post(new TextAreaTextTask(this, text));
	}

	public void setType(String type) {
		handler.post(new TextAreaInputTypeTask(this, type));
	}

	class TextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			((TextAreaElement) element).setValue(s.toString());
			selectionStart = editText.getSelectionStart();
			element.onTextChange(s.toString(), start, count - before);
		}

	}

	class EditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only Done is consumed: it hides the soft keyboard, drops focus and returns true,
			// while any other action returns false so default handling runs.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				editText.clearFocus();
				handled = true;
			}
			return handled;
		}
	}

	class FocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus calls the element's onblur before hiding the keyboard; gaining focus
			// only calls onfocus.
			if (!hasFocus) {
				((TextAreaElement) element).onblur();
				hideKeyboard();
			} else {
				((TextAreaElement) element).onfocus();
			}
		}
	}
}
