/*
 * Divides its own space among its children along one axis, chosen by orientation. Measuring gives
 * the box the full spec size; children with a CSS size along the axis are measured first and their
 * space, margins included, is subtracted, and the children without one split what is left evenly.
 * Layout then places each visible child at its gravity or, by default, after the previous ones at
 * a running offset. Children that are GONE or have no element are skipped when measuring.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import java.util.ArrayList;
import java.util.List;

public class VDivideBox extends CBox {
	// 0: children stacked top to bottom, 1: children placed left to right
	private int orientation = 0;

	
	public VDivideBox(Context ctx, TmlElement e) {
		super(ctx, e);
	}

	@Override
	public void addBox(Box child) {
		super.addBox(child);
	}

	@Override
	public void addBox(Box child, int index) {
		super.addBox(child, index);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With DO_NOT_LAYOUT set in the context's config the call is logged and returns before
		// CBox's layout runs, so no child is laid out again.
		boolean disableLayout = element.getContext().getTinyConfig().DO_NOT_LAYOUT;
		TinyLog.i("VDivideBox", disableLayout+" onLayout:" + changed + " " + l + " " + t + " " + r + " " + b);
		if(disableLayout) return;
		// The layout calls below come after CBox's, so each visible child ends at the position
		// computed here.
		super.onLayout(changed, l, t, r, b);
		
		int count = getChildCount();
		int top = getPaddingTop();
		int left = getPaddingLeft();

		if(orientation == 0) {
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();

				int pos = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
				int hPos = pos & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vPos = pos & Gravity.VERTICAL_GRAVITY_MASK;

				int y;
				// TOP, BOTTOM, LEFT and RIGHT are taken against this box's own edges with no
				// padding, and the centers use the measured size; any other value, such as 0, uses
				// the running offset plus the child's margin.
				if (vPos == Gravity.TOP) {
					y = 0;
				} else if (vPos == Gravity.CENTER_VERTICAL) {// 垂直居中
					y = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
				} else if (vPos == Gravity.BOTTOM) {
					y = getMeasuredHeight() - child.getMeasuredHeight()
							- params.topMargin - params.bottomMargin;
				} else {// use top layout
					y = top + params.topMargin;
				}

				int x;
				if (hPos == Gravity.LEFT) {
					x = 0;
				} else if (hPos == Gravity.CENTER_HORIZONTAL) {
					x = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
				} else if (hPos == Gravity.RIGHT) {
					x = getMeasuredWidth() - child.getMeasuredWidth()
							- params.leftMargin - params.rightMargin;
				} else {
					x = left + params.leftMargin;
				}

				if (child.getVisibility() != GONE) {
					child.layout(x, y, x + child.getMeasuredWidth(), y
							+ child.getMeasuredHeight());

					// Children whose position is not -1 are placed but do not push the next one
					// down: with top padding 8, a 100-pixel child with margins 5 and 5 sits at 13
					// and the next starts from 118.
					boolean indexChild = child.element.getRenderState().getPosition() != -1;

					if (!indexChild) {
						top += child.getMeasuredHeight() + params.topMargin
								+ params.bottomMargin;
					}
				}
			}
		}

		if(orientation == 1) {
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();

				int pos = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
				int hPos = pos & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vPos = pos & Gravity.VERTICAL_GRAVITY_MASK;

				int y;
				if (vPos == Gravity.TOP) {
					y = 0;
				} else if (vPos == Gravity.CENTER_VERTICAL) {// 垂直居中
					y = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
				} else if (vPos == Gravity.BOTTOM) {
					y = getMeasuredHeight() - child.getMeasuredHeight()
							- params.topMargin - params.bottomMargin;
				} else {// use top layout
					y = top + params.topMargin;
				}

				int x;
				if (hPos == Gravity.LEFT) {
					x = 0;
				} else if (hPos == Gravity.CENTER_HORIZONTAL) {
					x = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
				} else if (hPos == Gravity.RIGHT) {
					x = getMeasuredWidth() - child.getMeasuredWidth()
							- params.leftMargin - params.rightMargin;
				} else {
					x = left + params.leftMargin;
				}

				if (child.getVisibility() != GONE) {
					child.layout(x, y, x + child.getMeasuredWidth(), y
							+ child.getMeasuredHeight());

					// In horizontal mode every visible child advances left by its width plus
					// margins, whatever its position, while top stays at the top padding.
					left = left + child.getMeasuredWidth() + params.leftMargin
							+ params.rightMargin;
				}
			}
		
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long startTime = System.currentTimeMillis();
		// preMeasure runs first, and the sizes below are read from the fields
		// this.widthMeasureSpec and this.heightMeasureSpec rather than from the parameters.
		preMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		MeasureSpec.getMode(this.widthMeasureSpec);
		MeasureSpec.getMode(this.heightMeasureSpec);
		int wSize = MeasureSpec.getSize(this.widthMeasureSpec);
		int hSize = MeasureSpec.getSize(this.heightMeasureSpec);
		if(orientation==0) {
			int availWidth = wSize - getPaddingLeft() - getPaddingRight();
			int availHeight = hSize - getPaddingTop() - getPaddingBottom();
	
			List<Box> minList = new ArrayList<Box>();
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
				if (child.element == null || child.getVisibility() == GONE)
					continue;
	
				Length l = child.element.getRenderState().getHeight();
				boolean indexChild = child.element.getRenderState().getPosition() != -1;
	
				// Only children with neither a CSS height nor a position other than -1 wait for
				// the even share; the rest are measured now against all the height still left, as
				// an EXACTLY spec.
				if (l == null && !indexChild) {
					minList.add(child);
				} else {
					int width = MeasureSpec.makeMeasureSpec(availWidth
							- params.leftMargin - params.rightMargin,
							MeasureSpec.UNSPECIFIED);
					int height = MeasureSpec.makeMeasureSpec(availHeight
							- params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY);
					child.measure(width, height);
	
					// Only non-positioned children use up height: with 1000 available, a child
					// measuring 300 with margins 10 and 10 leaves 680 for the rest.
					if (!indexChild) {
						availHeight = availHeight - child.getMeasuredHeight()
								- params.topMargin - params.bottomMargin;
					}
				}
			}
	
			if (minList.size() > 0) {
				// Each child's margins come out of its share: 680 over 2 gives 340 each, so a
				// child with margins 10 and 10 gets an EXACTLY height of 320.
				int averageHeight = availHeight / minList.size();
				for (int i = 0; i < minList.size(); i++) {
					Box child = (Box) minList.get(i);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
					int width = MeasureSpec.makeMeasureSpec(availWidth
							- params.leftMargin - params.rightMargin,
							MeasureSpec.UNSPECIFIED);
					int height = MeasureSpec.makeMeasureSpec(averageHeight
							- params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY);
					child.measure(width, height);
				}
			}
		}
		
		if(orientation==1) {
			int availWidth = wSize - getPaddingLeft() - getPaddingRight();
			int availHeight = hSize - getPaddingTop() - getPaddingBottom();
	
			List<Box> minList = new ArrayList<Box>();
			for (int i = 0; i < count; i++) {
				Box child = (Box) getChildAt(i);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
				if (child.element == null || child.getVisibility() == GONE)
					continue;
	
				Length l = child.element.getRenderState().getWidth();
	
				// Position is not checked here, so every child with a CSS width is measured now
				// and reduces availWidth.
				if (l == null) {
					minList.add(child);
				} else {
					int width = MeasureSpec.makeMeasureSpec(availWidth
							- params.leftMargin - params.rightMargin,
							MeasureSpec.EXACTLY);
					int height = MeasureSpec.makeMeasureSpec(availHeight
							- params.topMargin - params.bottomMargin, MeasureSpec.UNSPECIFIED);
					child.measure(width, height);
	
					availWidth = availWidth - child.getMeasuredWidth() - params.leftMargin
							- params.rightMargin;
				}
			}
	
			if (minList.size() > 0) {
				// Integer division drops the remainder: 1000 pixels over 3 children gives 333 each
				// and leaves 1 unused.
				int averageWidth = availWidth / minList.size();
				for (int i = 0; i < minList.size(); i++) {
					Box child = (Box) minList.get(i);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
					int width = MeasureSpec.makeMeasureSpec(averageWidth
							- params.leftMargin - params.rightMargin,
							MeasureSpec.EXACTLY);
					int height = MeasureSpec.makeMeasureSpec(availHeight
							- params.topMargin - params.bottomMargin, MeasureSpec.UNSPECIFIED);
					child.measure(width, height);
				}
			}
		}
		// The box reports the spec sizes unchanged, whatever its children measured.
		setMeasuredDimension(wSize, hSize);
		TinyLog.i("VDivideBox", "==" + "TIME measure vbox:"
				+ (System.currentTimeMillis() - startTime));
	}

	@Override
	public void removeBox(Box child) {
		super.removeBox(child);

	}

	/**
	 * Values other than 0 and 1 match neither branch, so this class then neither measures nor
	 * places children.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
