/*
 * Renders a drop-down selector for a markup element. The constructor collects the element's option
 * children (node type 2) into an ElementListAdapter. A click or focus() opens a single-choice
 * AlertDialog over that adapter, and picking an entry writes the option's value into the element's
 * value attribute and redraws. Drawing and measuring both look up the caption of the option whose
 * value matches the element's value, and fall back to the tip attribute. preLayout must run before
 * measuring and drawing, so that textPaint carries the element's font size, color, style and
 * shadow.
 */
package cn.valbetor.tiny.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.Shadow;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.SelectElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.List;

public class Select extends Box implements DialogInterface.OnClickListener {

	/**
	 * Shared by onMeasure and dispatchDraw and configured in preLayout. dispatchDraw recolors it
	 * only when a value attribute and a color exist, or when it falls back to the tip, so its
	 * color can carry over from an earlier draw.
	 */
	protected TextPaint textPaint = new TextPaint();
	/**
	 * Scratch rectangle that onMeasure fills through getTextBounds.
	 */
	protected Rect textBounds = new Rect();
	/**
	 * Position of the last row picked in the dialog, passed back as the checked row when the
	 * dialog reopens; -1 means no row is checked. It is not derived from the value attribute, so a
	 * value set elsewhere leaves it unchanged.
	 */
	private int selectedIndex = -1;
	private AlertDialog dialog;
	private ElementListAdapter adapter;

	@SuppressWarnings("deprecation")
	public Select(Context context, TmlElement element) {
		super(context, element);

		// Options are added in child order, so dialog row positions match option children in
		// document order; onClick relies on this through adapter.getItem(which).
		this.adapter = new ElementListAdapter(this.getContext(), this.element,
				android.R.layout.simple_spinner_item);
		List<Node> child = (List<Node>) this.element.getChildNodes();
		for (Node node : child) {

			if (node instanceof TmlElement) {
				TmlElement elementNode = (TmlElement) node;
				// node type 2 marks an option entry
				if (elementNode.getNodeType() == 2) {
					this.adapter.addItem(elementNode);
				}
			}
		}
		// Set before the flags below, since setting a click listener makes the view clickable.
		this.setOnClickListener(new SelectClickListener(this));
		// Only the exact string "true" disables the select; a missing attribute or any other value
		// leaves it clickable and focusable.
		if (this.element.getAttribute("disable") != null
				&& this.element.getAttribute("disable").equals("true")) {
			setClickable(false);
			setFocusable(false);
		} else {
			setClickable(true);
			setFocusable(true);
		}
		this.setOnFocusChangeListener(new FocusHandler());
	}

	/**
	 * Builds a new dialog on every call, titled with the tip when one is present; row taps are
	 * reported to this object's onClick.
	 */
	public void showDialog() {
		AlertDialog.Builder ds = new AlertDialog.Builder(getContext());
		if (element.getAttribute("tip") != null) {
			ds.setTitle(element.getAttribute("tip"));
		}
		dialog = ds.setSingleChoiceItems(adapter, selectedIndex, this).show();
	}

	@Override
	public void blur() {
		super.blur();
		clearFocus();
	}

	/**
	 * If several options match the value, the caption of the last one wins, because the loop keeps
	 * overwriting text. With no matching caption the tip is drawn in light grey, and with neither
	 * an empty string is drawn.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		String text = "";
		if (this.element.getAttribute("value") != null) {
			Color2 color = this.element.getRenderState().getColor();
			if (color != null)
				textPaint.setColor(color.getArgb());
			String value = this.element.getAttribute("value");
			List<Node> child = (List<Node>) this.element.getChildNodes();
			for (Node node : child) {
				if (node instanceof TmlElement) {
					TmlElement elementNode = (TmlElement) node;
					if (elementNode.getNodeType() == 2
							&& elementNode.getAttribute("value") != null) {
						if (elementNode.getAttribute("value").equals(value)
								&& elementNode.getAttribute("caption") != null) {
							text = elementNode.getAttribute("caption");
						}
					}
				}
			}
		}

		if (TextUtils.isEmpty(text) && this.element.getAttribute("tip") != null) {
			textPaint.setColor(Color.parseColor("#cccccc"));
			text = this.element.getAttribute("tip");
		}

		// Example: with measured width 200 and text width 60, center alignment gives x = 70; right
		// alignment with right padding 10 gives x = 130. Any other align value keeps the left
		// padding.
		int x = getPaddingLeft();
		int y;
		// text-align: 0 left, 1 center, 2 right
		int align = this.element.getRenderState().getTextAlign();
		if (align == 0) {
			x = getPaddingLeft();
		}
		if (align == 1) {
			x = (getMeasuredWidth() - Label.measureTextWidth(textPaint, text)) / 2;
		}
		if (align == 2) {
			x = getMeasuredWidth() - Label.measureTextWidth(textPaint, text) - getPaddingRight();
		}

		Border border = this.element.getRenderState().getBorder();

		int borderRadius = 0;
		if (border != null) {
			borderRadius = (int) border.radii.getTop();
		}

		// The vertical midpoint is raised by the top border radius. The font-metric term then
		// centers the glyph box on y: for top -20 and bottom 5 it adds 12.5 - 5 = 7.5.
		y = getMeasuredHeight() / 2 - borderRadius;
		Paint.FontMetrics ft = textPaint.getFontMetrics();
		canvas.drawText(text, x, y + ((ft.bottom - ft.top) / 2f - ft.bottom), textPaint);
	}

	@Override
	public void focus() {
		super.focus();
		this.showDialog();
		// Runs after the dialog is shown, so an onfocus callback raised by this request comes
		// after the dialog appears.
		requestFocus();
	}

	/**
	 * Casts element to SelectElement, so a Select built for any other element type throws
	 * ClassCastException on its first focus change.
	 */
	class FocusHandler implements android.view.View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				((SelectElement) element).onblur();
			} else {
				((SelectElement) element).onfocus();
			}
		}
	}

	/**
	 * which is the adapter position of the tapped row. The dialog is dismissed first, then the
	 * value attribute is rewritten and invalidate makes dispatchDraw show the new caption. Finally
	 * the option's own onclick runs with no motion event.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.selectedIndex = which;
		TmlElement item = (TmlElement) adapter.getItem(which);

		dialog.dismiss();
		if (element != null) {
			element.setAttribute("value", item.getAttribute("value"));
			invalidate();
		}
		item.onclick(null);
	}

	/**
	 * Keeps the size from super when a CSS width or height is set or the mode is EXACTLY.
	 * Otherwise it sizes to the text: bounds 80x20, font spacing 24, descent 5 and padding 8 on
	 * each side give 120 by 41.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Size comes from the caption of the option matching the value attribute, as drawn,
		// falling back to the tip and then a fixed placeholder.
		String value = element.getAttribute("value");
		String text = null;
		if (value != null) {
			for (Node node : (List<Node>) element.getChildNodes()) {
				if (node instanceof TmlElement) {
					TmlElement elementNode = (TmlElement) node;
					if (elementNode.getNodeType() == 2
							&& value.equals(elementNode.getAttribute("value"))
							&& elementNode.getAttribute("caption") != null) {
						text = elementNode.getAttribute("caption");
					}
				}
			}
		}
		String tip = element.getAttribute("tip");
		if (TextUtils.isEmpty(text)) {
			if (TextUtils.isEmpty(tip)) {
				text = "请选择";
			} else {
				text = tip;
			}
		}

		Length lWidthValue = element.getRenderState().getWidth();
		Length lHeightValue = element.getRenderState().getHeight();

		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		setMeasuredDimension((lWidthValue != null || (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED)) ? width
				: (textBounds.width() + (int) textPaint.getFontSpacing()
						+ getPaddingLeft() + getPaddingRight()),
				(lHeightValue != null || (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED)) ? height
						: (textBounds.height() + (int) textPaint.descent()
								+ getPaddingTop() + getPaddingBottom()));

	}

	/**
	 * Style 1 selects bold and style 2 italic; any other style leaves the paint's current typeface
	 * unchanged.
	 */
	@Override
	public void preLayout() {
		super.preLayout();
		if (element != null) {
			Shadow textShadow = element.getRenderState().getTextShadow();
			Font font = element.getRenderState().getFont();
			Color2 color = element.getRenderState().getColor();
			textPaint.setTextSize(font.getSize());
			textPaint.setAntiAlias(true);

			if (color != null)
				textPaint.setColor(color.getArgb());
			// font style: 1 bold, 2 italic
			if (font.style == 1) {
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
						Typeface.BOLD));
			}
			if (font.style == 2) {
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,
						Typeface.ITALIC));
			}
			// The shadow is applied only when the render state supplies one; a previously set
			// shadow layer is not cleared.
			if (textShadow != null)
				textPaint.setShadowLayer(textShadow.getRadius(), textShadow.getDx(),
						textShadow.getDy(), textShadow.getColor());
		}
	}
}
