/*
 * onDraw splits the height into equal slots, one for each entry of letters, and draws each letter
 * centred in its slot, in bold for the slot held in choose. dispatchTouchEvent maps the touch y to
 * a slot index. It fires the listener only when that index changes and lies in range, and keeps
 * choose in step so the bold letter follows the finger. Lifting or cancelling clears choose and
 * the background. Colours come from the optional style map, with defaults when a key is absent.
 */
package cn.valbetor.tiny.ui.widget.impl.datalist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * Letter bar beside the data list: draws A–Z and "#" top to bottom and reports the letter under
 * the finger while it is pressed or dragged.
 */
public class SideBar extends View {

	/**
	 * Public and mutable. onDraw and the touch mapping both divide by its length, so drawing and
	 * hit-testing follow whatever it holds.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Raw map; the values under the keys read here are cast to String and parsed with
	 * Color.parseColor.
	 */
	private HashMap styleMap;
	/**
	 * Index of the letter under the finger, or -1 when none is pressed.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * "headerFontColor" colours the letters, "headerBackgroundColor" the bar while it is touched.
	 */
	public void setStyleMap(HashMap styleMap) {
		this.styleMap = styleMap;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	private int styleColor(String key, int defaultColor) {
		if (styleMap != null && styleMap.containsKey(key)) {
			return Color.parseColor((String) styleMap.get(key));
		}
		return defaultColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: 540 px over 27 letters gives 20 px slots, and any remainder is left
		// blank at the bottom.
		int singleHeight = height / letters.length;
		int color = styleColor("headerFontColor", Color.rgb(0x33, 0x33, 0x33));
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(singleHeight * 0.8f);
			paint.setColor(color);
			if (i == choose) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setFakeBoldText(true);
			}
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// y is the text baseline at the bottom of slot i; in that example slot 0 sits at 20 px
			// and slot 26 at 540 px.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int oldChoose = choose;
		// Example: y = 250 in a 540 px bar gives 250 / 540 * 27 = 12.5, truncated to 12, which is
		// "M".
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(styleColor("headerBackgroundColor", Color.TRANSPARENT));
			// Further moves within the same slot, and touches past the bottom of the bar, neither
			// notify the listener nor redraw.
			if (oldChoose != c && c >= 0 && c < letters.length) {
				if (listener != null) {
					listener.onLetterChanged(letters[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture, including later moves, coming to
		// this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onLetterChanged(String s);
	}
}
