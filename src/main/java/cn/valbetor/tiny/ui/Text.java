/*
 * Lays out and draws a flow of text pieces for a TextFlowElement. onMeasure hands the size to
 * measureContent, which drains the element's queue of TextItem boxes. For each box it sets the x
 * offset (width field), the line top (height field) and the line index (baseline field), and it
 * records each line's height in lineHeights. With a fixed width, text wider than the remaining
 * space is split by average character width and the rest is pushed back onto the queue; otherwise
 * each line grows to fit its content. dispatchDraw and touch hit-testing derive positions from the
 * same fields.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.css.render.Font;
import cn.valbetor.tiny.css.render.Color2;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.tml.dom.impl.AnchorElement;
import cn.valbetor.tiny.tml.dom.impl.TextFlowElement;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 用户<text></text>标签，多行文字都是这个widget
 *
 */
public class Text extends CBox {
	/**
	 * Styled by preLayout; drawing and hit-testing use each item's own paint instead.
	 */
	protected Paint paint = new Paint();
	/**
	 * Placed boxes in layout order, rebuilt on every measure pass.
	 */
	protected List items = new ArrayList();
	/**
	 * Height of each line, indexed by a box's baseline field.
	 */
	protected List lineHeights = new ArrayList();
	/**
	 * The subset of items whose element is an AnchorElement; only these receive touch callbacks.
	 */
	protected List clickableItems = new ArrayList();
	private Rect hitRect;

	public Text(Context context, TmlElement element) {
		super(context, element);
	}

	/**
	 * Down is consumed only when it lands on an anchor piece. Up goes to whichever piece lies
	 * under the release point, which can differ from the piece that got the down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			TextItem hit = findTouchedItem(event);
			if (hit != null) {
				hit.element.onTouchDown();
				invalidate();
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			TextItem hit = findTouchedItem(event);
			if (hit != null) {
				hit.element.onTouchUp();
				hit.dispatchTouch(event);
				invalidate();
			}
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The item's draw bounds are offset to the baseline point dispatchDraw uses for that item. The
	 * first clickable item containing the touch wins, in layout order.
	 */
	private TextItem findTouchedItem(MotionEvent event) {
		// judge the hit area by the register position
		TextItem hitItem = null;
		for (Object clickableItem : clickableItems) {
			TextItem item = (TextItem) clickableItem;
			Rect area = item.getDrawBounds();
			int x = getPaddingLeft() + item.width;
			int y = getPaddingTop() + item.height + (Integer) lineHeights.get(item.baseline) - (int) (item.getPaint().descent());
			area.offset(x, y);

			if (area.contains((int) event.getX(), (int) event.getY())) {
				hitItem = item;
				hitRect = area;
				break;
			}
		}
		return hitItem;
	}

	/**
	 * The family is looked up in Tiny.fontFaces and falls back to the default typeface. Styles
	 * other than 0, 1 and 2 leave the paint's current typeface.
	 */
	@Override
	public void preLayout() {
		super.preLayout();
		if (element != null) {
			Font font = element.getRenderState().getFont();
			Color2 color = element.getRenderState().getColor();
			paint.setTextSize(font.getSize());
			paint.setAntiAlias(true);

			if (color != null)
				paint.setColor(color.getArgb());

			String family = font.family;
			Typeface newtf = Typeface.DEFAULT;
			if(Tiny.fontFaces.get(family)!=null){
				newtf = (Typeface) Tiny.fontFaces.get(family);
			}

			// font style: 0 normal, 1 bold, 2 italic
			if (font.style == 0) {
				paint.setTypeface(Typeface.create(newtf,
						Typeface.NORMAL));
			}
			if (font.style == 1) {
				paint.setTypeface(Typeface.create(newtf,
						Typeface.BOLD));
			}
			if (font.style == 2) {
				paint.setTypeface(Typeface.create(newtf,
						Typeface.ITALIC));
			}
		}
	}

	private void clearLines() {
		items.clear();
		lineHeights.clear();
		clickableItems.clear();
	}

	/**
	 * Keeps the tallest height seen per line: an existing entry is raised, and an index past the
	 * end appends. An append lands at index idx only when idx equals the list size.
	 */
	private void updateLineHeight(int idx, int height) {
		if (lineHeights.size() > 0 && lineHeights.size() > idx) {
			if ((Integer) lineHeights.get(idx) < height) {
				lineHeights.set(idx, height);
			}
		} else {
			lineHeights.add(height);
		}
	}

	private void measureContent(int width, int height, int widthMode, int heightMode) {
		if (element != null) {
			Length lWidth = element.getRenderState().getWidth();
			Length lHeight = element.getRenderState().getHeight();
			TextItem box = null;
			clearLines();
			// The fixed-width path wraps text. It is taken when a CSS width is set or when the
			// mode is EXACTLY.
			if (lWidth != null || (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED)) {
				int remainWidth = width - getPaddingLeft() - getPaddingRight();
				int lineHeight = 0;
				int totalHeight = 0;
				int baseLineIdx = 0;
				LinkedList<TextItem> boxes = ((TextFlowElement) this.element).getBoxes();

				while (!boxes.isEmpty()) {
					box = boxes.poll();
					// A clickable box closes the current line and starts a new one; the box itself
					// is never added to items.
					if (box.isClickable()) { // begin a new line.
						lineHeights.add(lineHeight);
						totalHeight += lineHeight;
						baseLineIdx++;
						lineHeight = 0;
						remainWidth = width - getPaddingLeft() - getPaddingRight();
					} else {
						if (box.getTextBounds().height() > lineHeight) {
							lineHeight = box.getTextBounds().height();
						}
						String text = box.getText();
						// 当前行未填满，且填不下
						// for example: ...<iamge><text>xxxxxxxxxxxxxxxxxxxxx
						// </text><image>...
						if (box.getTextBounds().width() > remainWidth && remainWidth > 0 && text != null && text.length() > 0) {
							// Example: 10 characters 200 px wide give 20 px each. With 70 px
							// remaining, 3 characters are placed here and the other 7 go back to
							// the front of the queue.
							float charWidth = box.getTextBounds().width() / ((float) text.length());
							// text segment
							int charCount = (int) (remainWidth / charWidth);
							// Mid-line, less than one average char left gives charCount 0, an empty
							// slice, and the whole text moves down; a fresh line takes at least one.
							if (charCount == 0 && remainWidth == width - getPaddingLeft() - getPaddingRight()) {
								charCount = 1;
							}
							String slice = text.substring(0, charCount);
							String rest = text.substring(charCount);
							TextItem slicedBox = new TextItem(box.element, slice, false);
							boxes.addFirst(new TextItem(box.element, rest, false));
							// The x offset equals the width already used on this line.
							slicedBox.width = width - getPaddingLeft() - getPaddingRight() - remainWidth;
							slicedBox.height = totalHeight;
							slicedBox.baseline = baseLineIdx;
							addItem(slicedBox);
							totalHeight += lineHeight;
							updateLineHeight(baseLineIdx, lineHeight);
							baseLineIdx++;
							lineHeight = 0;
						} else {
							box.width = width - getPaddingLeft() - getPaddingRight() - remainWidth;
							box.height = totalHeight;
							box.baseline = baseLineIdx;
							addItem(box);
							updateLineHeight(baseLineIdx, lineHeight);
						}
					}

					// After a split this subtracts the whole original width, so remainWidth
					// usually drops to zero or below and resets to a full line for the pushed-back
					// rest.
					remainWidth -= box.getTextBounds().width();
					if (remainWidth <= 0) {
						remainWidth = width - getPaddingLeft() - getPaddingRight();
					}
				}
				// Without a CSS height, the height is the content height plus vertical padding;
				// otherwise the incoming height is kept.
				if (lHeight == null) {
					height = totalHeight + lineHeight + getPaddingTop() + getPaddingBottom();
				}
			} else { // fit content
				int maxWidth = 0;
				int lineHeight = 0;
				int totalHeight = 0;
				int baseLineIdx = 0;
				LinkedList<TextItem> boxes = ((TextFlowElement) this.element).getBoxes();
				int usedWidth = 0;
				while (!boxes.isEmpty()) {
					TextItem textBox = boxes.poll();
					if (textBox.isClickable()) { // begin a new line.
						lineHeights.add(lineHeight);
						totalHeight += lineHeight;
						baseLineIdx++;
						lineHeight = 0;
						usedWidth = 0;
					} else {
						if (textBox.getTextBounds().height() > lineHeight) {
							lineHeight = textBox.getTextBounds().height();
						}

						textBox.width = usedWidth;
						textBox.height = totalHeight;
						textBox.baseline = baseLineIdx;
						updateLineHeight(baseLineIdx, lineHeight);
						addItem(textBox);
						int boxWidth = textBox.getTextBounds().width();
						usedWidth += boxWidth;
						if (usedWidth > maxWidth) {
							maxWidth = usedWidth;
						}
					}
				}
				width = getPaddingLeft() + maxWidth + getPaddingRight();
				if (lHeight == null) {
					height = totalHeight + lineHeight + getPaddingTop() + getPaddingBottom();
				}
			}
			setMeasuredDimension(width, height);
		}
	}

	/**
	 * Anchor pieces are also registered for hit-testing.
	 */
	private void addItem(TextItem box) {
		items.add(box);
		if (box.element instanceof AnchorElement) {
			clickableItems.add(box);
		}
	}

	/**
	 * The baseline is the top padding plus the line top plus the line height minus the paint's
	 * descent. Example: padding 4, top 30, line height 20 and descent 5 give y = 49.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		List boxes = items;
		if (boxes.size() > 0) {
			for (Object o : boxes) {
				TextItem box = (TextItem) o;
				if (box.isClickable()) {

				}
				if (box.getText() != null) {
					String text = box.getText();
					int x = getPaddingLeft() + box.width;
					float y = getPaddingTop() + box.height + (Integer) lineHeights.get(box.baseline) - box.getPaint().descent();
					canvas.drawText(text, x, y, box.getPaint());
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first, so getMeasuredWidth holds the parent-derived size that measureContent
		// treats as the fixed width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		measureContent(getMeasuredWidth(), getMeasuredHeight(), widthMode, heightMode);
	}
}
