/*
 * Paints CSS-style decorations for an Android View onto a Canvas: a colour or tiled bitmap
 * background, a nine-slice border image, and per-side borders, each with optional corner radii and
 * a drop shadow. Each public method has two paths. When radii and shadow are both null, it draws
 * straight onto the given canvas at the view's scroll offset. Otherwise it shrinks the box to
 * leave room for the shadow and, if any corner is rounded, paints into an offscreen ARGB_8888
 * bitmap that it copies out at the scroll offset. The methods keep no shared state and read the
 * view's measured size, which must be non-zero wherever Bitmap.createBitmap is reached.
 */
package cn.valbetor.tiny.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.WindowManager;

import cn.valbetor.tiny.css.render.Background;
import cn.valbetor.tiny.css.render.Background9;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Shadow;

/**
 * skin绘制工具类
 */
public class CssPainter {

	/**
	 * Divides n by d and, when the quotient has a positive fractional part, adds one to the
	 * unrounded quotient, so the fraction is kept: 10/4 = 2.5 gives 3.5, while 8/4 = 2 stays 2.
	 * Callers use the result as a loop bound with i < result, so 3.5 runs four passes (i = 0..3),
	 * enough tiles to cover the span.
	 */
	public static float ceilDivide(float n, float d) {

		float v = n / d;
		// The cast truncates toward zero, so for a negative quotient such as -2.5 the difference
		// is -0.5 and the quotient is returned unchanged.
		int f = (int) v;
		if (v - f > 0)
			return v + 1;
		else
			return v;

	}

	/**
	 * Clips bm to a rounded rectangle placed at the view's left and top padding and draws the
	 * result at the canvas origin. It fills the rounded path on an offscreen bitmap the size of
	 * the measured view, then draws bm with SRC_IN so that only pixels inside the shape survive.
	 * If radii is given, it must hold at least four [rx, ry] pairs in Path.addRoundRect order:
	 * top-left, top-right, bottom-right, bottom-left. A null radii leaves every corner square.
	 */
	public static void drawRoundedBitmap(View view, Bitmap bm, Canvas canvas,
			float[][] radii) {

		float padLeft = view.getPaddingLeft();
		float padTop = view.getPaddingTop();

		// The right and bottom edges come from the bitmap size, not the view size, so the shape
		// fits the bitmap: padding 8 and a 100x50 bitmap give the rect (8, 8, 108, 58).
		float padRight = padLeft + bm.getWidth();
		float padBottom = padTop + bm.getHeight();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		float[] radiiMap = new float[8];
		if (radii != null) {
			// i advances by two inside the body, and index = i >> 1 maps i = 0, 2, 4, 6 to pairs 0
			// to 3. For example, radii[1] fills radiiMap[2] and radiiMap[3].
			for (int i = 0; i < radiiMap.length;) {
				int index = i >> 1;
				float rx = radii[index][0];
				float ry = radii[index][1];
				radiiMap[i++] = rx;
				radiiMap[i++] = ry;
			}
		}

		Bitmap outBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas tc = new Canvas(outBitmap);
		PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The filter forces anti-aliasing and bitmap filtering on every draw, including the final
		// copy with a null paint. The filter set on the caller's canvas stays there after return.
		tc.setDrawFilter(filter);
		canvas.setDrawFilter(filter);

		Path rrPath = new Path();
		rrPath.addRoundRect(new RectF(padLeft, padTop, padRight, padBottom),
				radiiMap, Path.Direction.CW);
		// The path is filled with the paint's default opaque colour. Only its alpha matters,
		// because it acts as the mask for the SRC_IN step.
		tc.drawPath(rrPath, paint);

		// SRC_IN keeps the source only where the destination already has alpha, so bm shows inside
		// the rounded shape and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		tc.drawBitmap(bm, padLeft, padTop, paint);

		// The offscreen bitmap already includes the padding offset, so it is copied at (0, 0)
		// rather than at the scroll position.
		canvas.drawBitmap(outBitmap, 0, 0, null);

	}

	/**
	 * Paints bg's colour and bitmap over the view's box and returns at once for a null bg. Without
	 * radii or shadow, it fills and tiles directly on outCanvas. Otherwise it shrinks the box for
	 * the shadow and fills it: as a rounded path on an offscreen bitmap if any corner is rounded,
	 * else as a rect carrying the shadow. It then places the bitmap inside the box and copies the
	 * offscreen bitmap out. Any exception while placing the bitmap is caught and dropped, so the
	 * fill stays drawn.
	 */
	public static void drawBackground(View view, Background bg,
			Canvas outCanvas, float[][] radii, Shadow shadow) {

		if (bg == null) {
			return;
		}

		if (radii == null && shadow == null) {
			Paint paint = new Paint();
			paint.setDither(true);

			// The origin is the scroll offset because View draws its content on a canvas
			// translated by the scroll. Drawing here keeps the background on the visible area.
			int orgX = view.getScrollX();
			int orgY = view.getScrollY();
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			if (bg.color != null) {

				paint.setColor(bg.color.getArgb());
				// A single line as thick as the view, drawn through its vertical middle, fills the
				// box. With height 40 the stroke is centred at orgY + 20 and covers orgY to orgY +
				// 40; the default butt cap adds nothing at the ends.
				paint.setStrokeWidth(height);
				outCanvas.drawLine(orgX, orgY + height / 2f, orgX + width, orgY
						+ height / 2f, paint);
			}

			if (bg.bitmap != null) {
				try {

					int w = bg.bitmap.getWidth();
					int h = bg.bitmap.getHeight();
					// Tile counts per axis. Width 100 with a 30-pixel tile gives 3.33, which
					// becomes 4.33, so the loops below draw five tiles (i = 0..4).
					float wTime = ceilDivide(width, w);
					float hTime = ceilDivide(height, h);

					// ceilDivide only falls below one for a zero or negative quotient, such as a
					// zero-width view; one tile is still drawn then.
					if (wTime < 1)
						wTime = 1;
					if (hTime < 1)
						hTime = 1;

					// offsetX 3 aligns the bitmap to the right edge and 2 centres it; any other
					// value keeps the left edge. Width 100 and w 30 with offsetX 3 move orgX right
					// by 70.
					if (bg.offsetX == 3)
						orgX = orgX + width - w;
					else if (bg.offsetX == 2)
						orgX = orgX + (width - w) / 2;

					// offsetY 4 aligns to the bottom and 2 centres; other values keep the top
					// edge.
					if (bg.offsetY == 4)
						orgY = orgY + height - h;
					else if (bg.offsetY == 2)
						orgY = orgY + (height - h) / 2;

					// The repeat codes as these branches use them: 1 draws once, 2 tiles along x,
					// 3 tiles along y, and 0 tiles in both directions.
					if (bg.repeat == 1) {

						// fit stretches the whole bitmap over the measured view through an
						// offscreen bitmap, ignoring the alignment offsets, and draws it at the
						// scroll position.
						if (bg.fit != null && "fit".equals(bg.fit)) {
							Bitmap outBitmap = Bitmap
									.createBitmap(view.getMeasuredWidth(),
											view.getMeasuredHeight(),
											Bitmap.Config.ARGB_8888);
							Canvas tc = new Canvas(outBitmap);
							// A null source rect takes the whole bitmap; the destination rect
							// scales it to the measured width and height.
							tc.drawBitmap(bg.bitmap, null, new Rect(0, 0, view
									.getMeasuredWidth(), view
									.getMeasuredHeight()), null);

							outCanvas.drawBitmap(outBitmap, view.getScrollX(), view.getScrollY(), null);

						} else {
							outCanvas.drawBitmap(bg.bitmap, orgX, orgY, paint);
						}

					} else if (bg.repeat == 2) {

						// When an alignment has moved orgX, the row is re-anchored so its last
						// whole tile ends at the right edge. Width 100, w 30 and wTime 4.33 give
						// (int) 4 × 30 = 120, so orgX = scrollX - 20.
						if (orgX != view.getScrollX()) {
							orgX = view.getScrollX() + width
									- (int) wTime * w;
						}

						for (int i = 0; i < wTime; i++) {
							outCanvas.drawBitmap(bg.bitmap, orgX + w * i, orgY,
									paint);
						}

					} else if (bg.repeat == 3) {
						// Same re-anchoring on y. Height 50 and h 20 give hTime 3.5 and (int) 3 ×
						// 20 = 60, so orgY = scrollY - 10.
						if (orgY != view.getScrollY()) {
							orgY = view.getScrollY() + height
									- (int) hTime * h;
						}

						for (int i = 0; i < hTime; i++) {
							outCanvas.drawBitmap(bg.bitmap, orgX, orgY + h * i,
									paint);
						}
					} else if (bg.repeat == 0) {

						// Tiling in both directions builds one column first: a strip as wide as
						// the bitmap and as tall as the view, with the bitmap stacked hTime times
						// from y = 0. The strip is then stamped wTime times across outCanvas.
						Bitmap outBitmap = Bitmap.createBitmap(
								bg.bitmap.getWidth(),
								view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
						Canvas tc = new Canvas(outBitmap);

						int tH = bg.bitmap.getHeight();
						for (int i = 0; i < hTime; i++) {

							tc.drawBitmap(bg.bitmap, 0, i * tH, paint);

						}

						for (int i = 0; i < wTime; i++) {

							outCanvas.drawBitmap(outBitmap, orgX + w * i,
									orgY, paint);

						}

						// The column strip is recycled after its last stamp; nothing else holds
						// it.
						outBitmap.recycle();

					}
				} catch (Exception e) {

				}
			}
		} else {

			// Radii are flattened the same way as in drawRoundedBitmap. isRoundedRect becomes true
			// only if some corner has both radii positive, so a lone [5, 0] leaves the box square.
			float[] radiiMap = new float[8];
			boolean isRoundedRect = false;
			if (radii != null) {
				for (int i = 0; i < radiiMap.length;) {
					int index = i >> 1;
					float rx = radii[index][0];
					float ry = radii[index][1];
					radiiMap[i++] = rx;
					radiiMap[i++] = ry;

					if (rx > 0 && ry > 0) {
						isRoundedRect = true;
					}
				}
			}

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);

			float left = view.getScrollX();
			float top = view.getScrollY();
			float width = view.getMeasuredWidth();
			float height = view.getMeasuredHeight();

			// Shrinks the box so the blur plus the offset fits inside the view, using half the
			// blur radius plus the offset on the side the shadow falls toward. Blur 8, offsetX 3
			// and offsetY -2 give blurOffset 4. Then dyP = round(4 + 2) = 6 moves the top down,
			// and dxN = round(4 + 3) = 7 trims the right. A 100x50 view becomes 93x44, starting 6
			// lower. A zero blur leaves the box full size.
			if (shadow != null && shadow.blurRadius() > 0) {
				float blurOffset = shadow.blurRadius() / 2f;
				float shadowOffsetX = shadow.offsetX();
				float shadowOffsetY = shadow.offsetY();
				int dxP = 0;
				int dxN = 0;
				int dyP = 0;
				int dyN = 0;
				if (shadowOffsetY > 0) {
					dxP = 0;
					dxN = 0;
					dyP = 0;
					if (blurOffset + shadowOffsetY > 0) {
						dyN = Math.round(blurOffset + shadowOffsetY);
					} else {
						dyN = 0;
					}
				} else if (shadowOffsetY != 0) {
					dxP = 0;
					dxN = 0;
					if (blurOffset - shadowOffsetY > 0) {
						dyP = Math.round(blurOffset - shadowOffsetY);
					} else {
						dyP = 0;
					}
					dyN = 0;

				} else {
					dxP = 0;
					dxN = 0;
					dyP = 0;
					dyN = 0;
				}

				// dxN trims the right side when the shadow falls right; dxP moves the left edge in
				// when it falls left.
				if (shadowOffsetX > 0) {

					if (blurOffset + shadowOffsetX > 0) {
						dxN = Math.round(blurOffset + shadowOffsetX);
					} else {
						dxN = 0;
					}
					dxP = 0;

				} else if (shadowOffsetX != 0) {
					if (blurOffset - shadowOffsetX > 0) {
						dxP = Math.round(blurOffset - shadowOffsetX);
					} else {
						dxP = 0;
					}
					dxN = 0;
				} else {
					dxP = 0;
					dxN = 0;
				}

				width = width - (dxP + dxN);
				top = top + dyP;
				left = left + dxP;
				height = height - (dyP + dyN);

			}

			Canvas drawCanvas;
			Bitmap tempBitmap = null;

			if (isRoundedRect) {

				int bitWidth = view.getMeasuredWidth();
				int bitHeight = view.getMeasuredHeight();
				// A measured width above 9999 is replaced by the default display's width before
				// the offscreen bitmap is allocated; the height stays as measured.
				if (bitWidth > 9999) {
					WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		
					bitWidth=wm.getDefaultDisplay().getWidth();
					wm.getDefaultDisplay().getHeight();
				}
	
				// The offscreen bitmap uses view-local coordinates. That is why the shape is
				// shifted back by the scroll below, and why the bitmap is copied out at the scroll
				// position.
				tempBitmap = Bitmap.createBitmap(bitWidth, bitHeight,
						Bitmap.Config.ARGB_8888);
				drawCanvas = new Canvas(tempBitmap);
				PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				drawCanvas.setDrawFilter(filter);
			} else {
				drawCanvas = null;
			}

			PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			outCanvas.setDrawFilter(filter);

			float right = left + width;
			float bottom = top + height;

			if (bg.color != null) {
				paint.setColor(bg.color.getArgb());
			} else {
				// With no colour, the fill paint is fully transparent.
				paint.setColor(0x00000000);
			}

			if (isRoundedRect) {
				// Moves the box from scroll coordinates into the offscreen bitmap's own
				// coordinates, keeping the shadow insets.
				left = left - view.getScrollX();
				top = top - view.getScrollY();
				right = left + width;
				bottom = top + height;

				Path rrPath = new Path();
				rrPath.addRoundRect(new RectF(left, top, right, bottom),
						radiiMap, Path.Direction.CW);
				// The shadow layer rides on the fill paint, so the fill and its shadow come from a
				// single draw.
				if (shadow != null)
					paint.setShadowLayer(shadow.blurRadius(), shadow.offsetX(),
							shadow.offsetY(), shadow.color());
				if (drawCanvas != null)
					drawCanvas.drawPath(rrPath, paint);

				// With an image the offscreen bitmap is copied out once, after the image.
				if (tempBitmap != null && bg.bitmap == null) {
					outCanvas.drawBitmap(tempBitmap, view.getScrollX(),
							view.getScrollY(), null);
				}
			} else {
				right = left + width;
				bottom = top + height;

				if (shadow != null)
					paint.setShadowLayer(shadow.blurRadius(), shadow.offsetX(),
							shadow.offsetY(), shadow.color());
				// The square box is drawn only if there is a colour or a shadow to show.
				if (bg.color != null || shadow != null)
					outCanvas.drawRect(left, top, right, bottom, paint);
			}

			if (bg.bitmap != null) {
				try {
					int w = bg.bitmap.getWidth();
					int h = bg.bitmap.getHeight();
					// Tile counts against the box after the shadow insets, clamped below to one
					// tile as in the plain path.
					float wTime = ceilDivide(width, w);
					float hTime = ceilDivide(height, h);

					if (wTime < (width / w)) {
						wTime += 1;
					}
					if (hTime < (height / h))
						hTime += 1;

					if (wTime < 1)
						wTime = 1;
					if (hTime < 1)
						hTime = 1;

					// Alignment uses the same codes as the plain path, measured against the shrunk
					// box.
					if (bg.offsetX != 0) {

						if (bg.offsetX == 3) {
							left = left + width - w;
						} else if (bg.offsetX == 2) {
							left = left + (width - w) / 2;
						}
					}

					if (bg.offsetY != 1) {

						if (bg.offsetY == 4) {
							top = top + height - h;
						} else if (bg.offsetY == 2) {
							top = top + (height - h) / 2;
						}
					}

					Paint bitPaint = new Paint();
					bitPaint.setAntiAlias(true);
					bitPaint.setDither(true);

					Canvas tc;
					// In the rounded case, tiles go onto the offscreen canvas with SRC_OVER over
					// the filled shape, so they reach outCanvas in the same copy as the fill.
					if (isRoundedRect && drawCanvas != null) {
						bitPaint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.SRC_OVER));
						tc = drawCanvas;
					} else {
						tc = outCanvas;
					}

					if (bg.repeat == 0) {

						// The column strip is as tall as the shrunk box, truncated to int.
						Bitmap outBitmap = Bitmap.createBitmap(
								bg.bitmap.getWidth(), (int) height,
								Bitmap.Config.ARGB_8888);
						Canvas vtc = new Canvas(outBitmap);

						int tH = bg.bitmap.getHeight();
						for (int i = 0; i < hTime; i++) {

							vtc.drawBitmap(bg.bitmap, 0, i * tH, bitPaint);

						}

						for (int i = 0; i < wTime; i++) {

							tc.drawBitmap(outBitmap, left + i * w, top,
									bitPaint);

						}

						outBitmap.recycle();

					} else if (bg.repeat == 2) {
						// Row and column tiling start at the aligned corner; unlike the plain
						// path, there is no re-anchoring to the far edge.
						for (int i = 0; i < wTime; i++) {
							float txLeft = 0 + left + w * i;
							float txTop = 0 + top;

							tc.drawBitmap(bg.bitmap, txLeft, txTop, bitPaint);
						}
					} else if (bg.repeat == 3) {
						for (int i = 0; i < hTime; i++) {
							float txLeft = 0 + left;
							float txTop = 0 + top + h * i;

							tc.drawBitmap(bg.bitmap, txLeft, txTop, bitPaint);
						}
					} else if (bg.repeat == 1) {
						float txLeft = 0 + left;
						float txTop = 0 + top;

						tc.drawBitmap(bg.bitmap, txLeft, txTop, bitPaint);

					}

					// The offscreen bitmap, now holding the fill and the bitmap, is copied out
					// and then recycled.
					if (tempBitmap != null) {
						outCanvas.drawBitmap(tempBitmap, view.getScrollX(),
								view.getScrollY(), null);
					}

					// The isRecycled check lets this run safely once per call whichever branch
					// ran.
					if (tempBitmap != null && !tempBitmap.isRecycled())
						tempBitmap.recycle();
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * Draws bg.bitmap as a nine-slice image over the view. Four corners of cornerSize() pixels are
	 * copied at their own size, the four edges stretch along one axis, and the centre stretches
	 * along both. With radii or a shadow, it first paints an opaque white shape. If the shape is
	 * rounded, it goes onto an offscreen bitmap and the slices are masked into it with SRC_IN; if
	 * not, it is a rect carrying the shadow. A null bg returns early, a zero measured size skips
	 * the image, and exceptions while slicing are swallowed.
	 */
	public static void drawBorderImage(View view, Background9 bg,
			Canvas outCanvas, float[][] radii, Shadow shadow) {

		if (bg == null) {
			return;
		}

		if (radii == null && shadow == null) {
			if (bg.bitmap != null
					&& view.getMeasuredWidth() > 0
					&& view.getMeasuredHeight() > 0) {
				try {
					Paint paint = new Paint();
					paint.setDither(true);

					int w = bg.bitmap.getWidth();
					int h = bg.bitmap.getHeight();

					int width = view.getMeasuredWidth();
					int height = view.getMeasuredHeight();

					// 9-patch corner size
					int yBox = bg.cornerSize();
					int xBox = bg.cornerSize();

					// Caps each corner at half the bitmap so the corners cannot overlap.
					// cornerSize 20 on a 30-pixel-tall bitmap gives yBox 15; integer halving of an
					// odd 31 also gives 15, leaving a one-pixel middle band.
					if (h != yBox * 2 && h < yBox * 2) {
						yBox = h / 2;
					}

					if (w != xBox * 2 && w < xBox * 2) {
						xBox = w / 2;
					}

					int orgX = view.getScrollX();
					int orgY = view.getScrollY();
					Rect rs;// source
					Rect rd;// destination
					{
						// Source cuts: T1 is the inner edge of the left or top corner, and T2 =
						// size - box is where the right or bottom corner starts. For w 60 and xBox
						// 20, the columns are 0–20, 20–40 and 40–60.
						int leftS = 0;
						int topS = 0;
						int rightS = w;
						int bottomS = h;
						int leftT1 = xBox;
						int topT1 = yBox;
						int leftT2 = rightS - leftT1;
						int topT2 = bottomS - topT1;

						// Destination corners keep their source size, and the middle spans the
						// rest. Width 200, xBox 20 and orgX 0 give dLeftIn 20 and dRightIn 180, so
						// a 20-pixel source middle stretches to 160.
						int dLeft = orgX;
						int dTop = orgY;
						int dLeftIn = xBox + orgX;
						int dTopIn = yBox + orgY;
						int dRightIn = width - xBox + orgX;
						int dBottomIn = height - yBox + orgY;
						int dRight = width + orgX;
						int dBottom = height + orgY;

						// Corners in order: top-left, bottom-left, top-right, bottom-right. These
						// are copied without scaling.
						rs = new Rect(leftS, topS, leftT1, topT1);
						rd = new Rect(dLeft, dTop, dLeftIn, dTopIn);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						rs = new Rect(leftS, topT2, leftT1, bottomS);
						rd = new Rect(dLeft, dBottomIn, dLeftIn, dBottom);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						rs = new Rect(leftT2, topS, rightS, topT1);
						rd = new Rect(dRightIn, dTop, dRight, dTopIn);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						rs = new Rect(leftT2, topT2, rightS, bottomS);
						rd = new Rect(dRightIn, dBottomIn, dRight, dBottom);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						// Left and right edge bands stretch vertically only.
						rs = new Rect(leftS, topT1, leftT1, topT2);
						rd = new Rect(dLeft, dTopIn, dLeftIn, dBottomIn);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						rs = new Rect(leftT2, topT1, rightS, topT2);
						rd = new Rect(dRightIn, dTopIn, dRight, dBottomIn);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						// Top and bottom edge bands stretch horizontally only.
						rs = new Rect(leftT1, topS, leftT2, topT1);
						rd = new Rect(dLeftIn, dTop, dRightIn, dTopIn);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						rs = new Rect(leftT1, topT2, leftT2, bottomS);
						rd = new Rect(dLeftIn, dBottomIn, dRightIn, dBottom);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);

						// The centre stretches in both directions.
						rs = new Rect(leftT1, topT1, leftT2, topT2);
						rd = new Rect(dLeftIn, dTopIn, dRightIn, dBottomIn);
						outCanvas.drawBitmap(bg.bitmap, rs, rd, paint);
					}

				} catch (Exception e) {

				}
			}

		} else {

			float[] radiiMap = new float[8];
			boolean isRoundedRect = false;
			if (radii != null) {
				for (int i = 0; i < radiiMap.length;) {
					int index = i >> 1;
					float rx = radii[index][0];
					float ry = radii[index][1];
					radiiMap[i++] = rx;
					radiiMap[i++] = ry;

					if (rx > 0 && ry > 0) {
						isRoundedRect = true;
					}
				}
			}

			Paint paint = new Paint();
			// Opaque white gives the offscreen shape full alpha for the SRC_IN mask, and gives the
			// square case a solid body to cast the shadow.
			paint.setColor(0xFFFFFFFF);
			paint.setAntiAlias(true);
			paint.setDither(true);

			float left = view.getScrollX();
			float top = view.getScrollY();
			float width = view.getMeasuredWidth();
			float height = view.getMeasuredHeight();

			// Same shadow insets as in drawBackground: half the blur plus the offset, taken from
			// the side the shadow falls toward.
			if (shadow != null && shadow.blurRadius() > 0) {
				float blurOffset = shadow.blurRadius() / 2f;
				float shadowOffsetX = shadow.offsetX();
				float shadowOffsetY = shadow.offsetY();
				int dxP = 0;
				int dxN = 0;
				int dyP = 0;
				int dyN = 0;
				if (shadowOffsetY > 0) {
					dxP = 0;
					dxN = 0;
					dyP = 0;
					if (blurOffset + shadowOffsetY > 0) {
						dyN = Math.round(blurOffset + shadowOffsetY);
					} else {
						dyN = 0;
					}
				} else if (shadowOffsetY != 0) {
					dxP = 0;
					dxN = 0;
					if (blurOffset - shadowOffsetY > 0) {
						dyP = Math.round(blurOffset - shadowOffsetY);
					} else {
						dyP = 0;
					}
					dyN = 0;

				} else {
					dxP = 0;
					dxN = 0;
					dyP = 0;
					dyN = 0;
				}

				if (shadowOffsetX > 0) {

					if (blurOffset + shadowOffsetX > 0) {
						dxN = Math.round(blurOffset + shadowOffsetX);
					} else {
						dxN = 0;
					}
					dxP = 0;

				} else if (shadowOffsetX != 0) {
					if (blurOffset - shadowOffsetX > 0) {
						dxP = Math.round(blurOffset - shadowOffsetX);
					} else {
						dxP = 0;
					}
					dxN = 0;
				} else {
					dxP = 0;
					dxN = 0;
				}

				height = height - (dyP + dyN);
				width = width - (dxP + dxN);
				top = top + dyP;
				left = left + dxP;
			}

			Canvas drawCanvas;
			Bitmap tempBitmap = null;

			if (isRoundedRect) {

				// Unlike drawBackground, the offscreen bitmap takes the measured size with no
				// width cap.
				tempBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
						view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				drawCanvas = new Canvas(tempBitmap);
				PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				drawCanvas.setDrawFilter(filter);
			} else {
				drawCanvas = null;
			}

			PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			outCanvas.setDrawFilter(filter);

			float right = left + width;
			float bottom = top + height;

			if (isRoundedRect) {
				left = left - view.getScrollX();
				top = top - view.getScrollY();
				right = left + width;
				bottom = top + height;

				Path rrPath = new Path();
				rrPath.addRoundRect(new RectF(left, top, right, bottom),
						radiiMap, Path.Direction.CW);
				if (shadow != null)
					paint.setShadowLayer(shadow.blurRadius(), shadow.offsetX(),
							shadow.offsetY(), shadow.color());
				if (drawCanvas != null)
					drawCanvas.drawPath(rrPath, paint);

				// The white mask is copied out only as the shadow's shape when there is no image,
				// as the square case draws it; with an image it goes out under the pieces below.
				if (tempBitmap != null && bg.bitmap == null && shadow != null) {
					outCanvas.drawBitmap(tempBitmap, view.getScrollX(),
							view.getScrollY(), null);
				}
			} else {
				right = left + width;
				bottom = top + height;

				if (shadow != null) {
					paint.setShadowLayer(shadow.blurRadius(), shadow.offsetX(),
							shadow.offsetY(), shadow.color());
					// In the square case, the white rect carries the shadow onto outCanvas, and
					// the slices are then drawn over it.
					outCanvas.drawRect(left, top, right, bottom, paint);
				}

			}

			if (bg.bitmap != null && view.getMeasuredWidth() > 0
					&& view.getMeasuredHeight() > 0) {
				try {

					int w = bg.bitmap.getWidth();
					int h = bg.bitmap.getHeight();

					// 9-patch corner size
					int yBox = bg.cornerSize();
					int xBox = bg.cornerSize();

					// When the bitmap is exactly two corners tall (hr false) or wide (wr false),
					// there is no middle band on that axis, so those edge slices are skipped. The
					// centre is drawn if either axis has a middle. A 40-pixel-tall bitmap with
					// cornerSize 20 gives hr false.
					boolean hr = true, wr = true;

					// 是否可以不缩放
					if (h == yBox * 2) {
						hr = false;
					} else if (h < yBox * 2) {
						yBox = h / 2;
					}

					if (w == xBox * 2) {
						wr = false;
					} else if (w < xBox * 2) {
						xBox = w / 2;
					}

					// The slice origin is the shrunk box, already shifted to offscreen coordinates
					// in the rounded case. It is truncated to int, as are right and bottom below.
					int orgX = (int) left;
					int orgY = (int) top;
					Rect rs;// source
					Rect rd;// destination
					{
						int leftS = 0;
						int topS = 0;
						int rightS = w;
						int bottomS = h;
						int leftT1 = xBox;
						int topT1 = yBox;
						int leftT2 = rightS - leftT1;
						int topT2 = bottomS - topT1;

						int dLeft = orgX;
						int dTop = orgY;
						int dLeftIn = xBox + orgX;
						int dTopIn = yBox + orgY;
						int dRightIn = (int) (width - xBox + orgX);
						int dBottomIn = (int) (height - yBox + orgY);
						int dRight = (int) right;
						int dBottom = (int) bottom;

						Canvas tc;
						Paint bitPaint = new Paint();
						bitPaint.setAntiAlias(true);
						bitPaint.setDither(true);
						// SRC_IN lets slices appear only where the white shape on the offscreen
						// bitmap has alpha, which rounds the image's corners.
						if (isRoundedRect && drawCanvas != null) {
							bitPaint.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.SRC_IN));
							tc = drawCanvas;
						} else {
							tc = outCanvas;
						}

						rs = new Rect(leftS, topS, leftT1, topT1);
						rd = new Rect(dLeft, dTop, dLeftIn, dTopIn);
						tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);

						rs = new Rect(leftS, topT2, leftT1, bottomS);
						rd = new Rect(dLeft, dBottomIn, dLeftIn, dBottom);
						tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);

						rs = new Rect(leftT2, topS, rightS, topT1);
						rd = new Rect(dRightIn, dTop, dRight, dTopIn);
						tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);

						rs = new Rect(leftT2, topT2, rightS, bottomS);
						rd = new Rect(dRightIn, dBottomIn, dRight, dBottom);
						tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);
						if (hr) {
							rs = new Rect(leftS, topT1, leftT1, topT2);
							rd = new Rect(dLeft, dTopIn, dLeftIn, dBottomIn);
							tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);

							rs = new Rect(leftT2, topT1, rightS, topT2);
							rd = new Rect(dRightIn, dTopIn, dRight, dBottomIn);
							tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);
						}
						if (wr) {
							rs = new Rect(leftT1, topS, leftT2, topT1);
							rd = new Rect(dLeftIn, dTop, dRightIn, dTopIn);
							tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);

							rs = new Rect(leftT1, topT2, leftT2, bottomS);
							rd = new Rect(dLeftIn, dBottomIn, dRightIn, dBottom);
							tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);
						}
						if (hr || wr) {
							rs = new Rect(leftT1, topT1, leftT2, topT2);
							rd = new Rect(dLeftIn, dTopIn, dRightIn, dBottomIn);
							tc.drawBitmap(bg.bitmap, rs, rd, bitPaint);
						}

						// The offscreen bitmap is copied out once after all slices, then recycled.
						if (tempBitmap != null) {
							outCanvas.drawBitmap(tempBitmap, view.getScrollX(),
									view.getScrollY(), null);
						}

						if (tempBitmap != null && !tempBitmap.isRecycled())
							tempBitmap.recycle();
					}
				} catch (Exception e) {

				}
			}
		}

	}

	/**
	 * Strokes the box's sides. A side code of -1 skips that side. Code 2 dashes it. Code 1 stamps
	 * circles (decorated path only). Code 0 draws a plain stroke in the plain path and a filled
	 * band in the decorated one. Widths come from the border.radii getters and colours from the
	 * per-side colour fields. The plain path draws one line per side, inset by half its width. The
	 * decorated path fills mitred bands for square corners, or for rounded corners fills the ring
	 * between the outer and inner rounded rects.
	 */
	public static void drawBorder(View view, Border border, Canvas outCanvas,
			float[][] radii, Shadow shadow) {

		if (border == null) {
			return;
		}

		if (radii == null && shadow == null) {

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			float left = view.getScrollX();
			float top = view.getScrollY();
			float right = view.getScrollX() + view.getMeasuredWidth();
			float bottom = view.getScrollY() + view.getMeasuredHeight();

			// Dashes are 5 on and 5 off.
			DashPathEffect effects = new DashPathEffect(
					new float[] { 5, 5 }, 0);

			float lineW = 0;
			// The value under right, with getRight() as its width, draws a vertical line at the
			// box's left edge, inset by half the stroke so the stroke stays inside. Width 4 puts
			// the line at left + 2. The block under left likewise draws at the right edge.
			if (border.right != -1) {
				lineW = border.radii.getRight();
				if (lineW > 0) {
					left += lineW / 2f;

					if (border.right == 2) {
						paint.setPathEffect(effects);
						// Each dashed side switches the view to a software layer. The change stays
						// on the view after this call.
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
					}
					paint.setStrokeWidth(border.radii.getRight());
					paint.setColor(border.rightColor.getArgb());

					outCanvas.drawLine(left, top, left, bottom, paint);
				}

			}

			if (border.left != -1) {
				lineW = border.radii.getLeft();
				if (lineW > 0) {

					right -= lineW / 2f;
					if (border.left == 2) {
						paint.setPathEffect(effects);
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
					} else {
						// The paint is shared across sides, so the effect is cleared here;
						// otherwise a dashed earlier side would dash this one too.
						paint.setPathEffect(null);
					}
					paint.setStrokeWidth(border.radii.getLeft());
					paint.setColor(border.leftColor.getArgb());
					outCanvas.drawLine(right, top, right, bottom, paint);

				}
			}

			if (border.top != -1) {
				lineW = border.radii.getTop();
				if (lineW > 0) {
					// The horizontal lines span left to right after the vertical lines moved them,
					// so they start and end at those lines' centres.
					top += lineW / 2f;

					if (border.top == 2) {
						paint.setPathEffect(effects);
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
					} else {
						paint.setPathEffect(null);
					}
					paint.setStrokeWidth(border.radii.getTop());
					paint.setColor(border.topColor.getArgb());
					outCanvas.drawLine(left, top, right, top, paint);

				}
			}

			if (border.bottom != -1) {
				lineW = border.radii.getBottom();
				if (lineW > 0) {

					bottom -= lineW / 2f;

					if (border.bottom == 2) {
						paint.setPathEffect(effects);
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
					} else {
						paint.setPathEffect(null);
					}
					paint.setStrokeWidth(border.radii.getBottom());
					paint.setColor(border.bottomColor.getArgb());
					outCanvas.drawLine(left, bottom, right, bottom, paint);

				}
			}
		} else {

			float[] radiiMap = new float[8];
			boolean isRoundedRect = false;
			if (radii != null) {
				for (int i = 0; i < radiiMap.length;) {
					int index = i >> 1;
					float rx = radii[index][0];
					float ry = radii[index][1];
					radiiMap[i++] = rx;
					radiiMap[i++] = ry;

					if (rx > 0 && ry > 0) {
						isRoundedRect = true;
					}
				}
			}

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// Absent sides count as zero width, so the band geometry below treats them as missing.
			float lineRight = 0f, lineLeft = 0f, lineTop = 0f, lineBottom = .0f;
			if (border.right != -1) {
				lineRight = border.radii.getRight();
			}
			if (border.left != -1) {
				lineLeft = border.radii.getLeft();
			}
			if (border.top != -1) {
				lineTop = border.radii.getTop();
			}
			if (border.bottom != -1) {
				lineBottom = border.radii.getBottom();
			}

			float left = view.getScrollX();
			float top = view.getScrollY();
			float right = view.getScrollX() + view.getMeasuredWidth();
			float bottom = view.getScrollY() + view.getMeasuredHeight();

			// Same shadow insets as the other methods, applied here directly to right and bottom.
			if (shadow != null && shadow.blurRadius() > 0) {
				float blurOffset = shadow.blurRadius() / 2f;
				float shadowOffsetX = shadow.offsetX();
				float shadowOffsetY = shadow.offsetY();
				int dxP = 0;
				int dxN = 0;
				int dyP = 0;
				int dyN = 0;
				if (shadowOffsetY > 0) {
					dxP = 0;
					dxN = 0;
					dyP = 0;
					if (blurOffset + shadowOffsetY > 0) {
						dyN = Math.round(blurOffset + shadowOffsetY);
					} else {
						dyN = 0;
					}
				} else if (shadowOffsetY != 0) {
					if (blurOffset - shadowOffsetY > 0) {
						dyP = Math.round(blurOffset - shadowOffsetY);
					} else {
						dyP = 0;
					}
				}

				if (shadowOffsetX > 0) {

					if (blurOffset + shadowOffsetX > 0) {
						dxN = Math.round(blurOffset + shadowOffsetX);
					} else {
						dxN = 0;
					}
				} else if (shadowOffsetX != 0) {
					if (blurOffset - shadowOffsetX > 0) {
						dxP = Math.round(blurOffset - shadowOffsetX);
					} else {
						dxP = 0;
					}
				}
				left = left + dxP;
				top = top + dyP;
				right = right - dxN;
				bottom = bottom - dyN;
			}
			paint.setAntiAlias(true);

			// Dashes are 40 on, 30 off, 30 on, 30 off.
			DashPathEffect effects = new DashPathEffect(new float[] {
					40, 30, 30, 30 }, 0);
			Path effectsPath = new Path();

			if (isRoundedRect == false) {

				if (lineRight > 0) {

					paint.setColor(border.rightColor.getArgb());
					// A solid side is a trapezoid from the outer corners to inner corners offset
					// by the neighbouring widths, so adjacent bands meet on a diagonal. With
					// lineRight 4 and lineTop 2, the inner corner at (0, 0) is (4, 2).
					if (border.right == 0) {
						Path path = new Path();

						path.moveTo(left, top);
						path.lineTo(left + lineRight, top + lineTop);
						path.lineTo(left + lineRight, bottom - lineBottom);
						path.lineTo(left, bottom);
						path.lineTo(left, top);
						path.close();

						paint.setPathEffect(null);
						outCanvas.drawPath(path, paint);
					} else {

						if (border.right == 2) {
							paint.setPathEffect(effects);
						} else if (border.right == 1) {
							effectsPath.reset();
							// The circle radius is half the width by integer shift, and stamps
							// advance by 1.5 times the width. Width 5 gives radius 2 with centres
							// 7.5 apart; width 1 gives radius 0.
							effectsPath.addCircle(0, 0, (int) lineRight >> 1,
									Path.Direction.CCW);
							paint.setPathEffect(new PathDashPathEffect(
									effectsPath, lineRight * 1.5f, 0,
									PathDashPathEffect.Style.ROTATE));
						}

						// The line runs along the band's centre, from the bottom up to the inner
						// edge of the top band.
						float x = left + lineRight / 2f;
						float y = top + lineTop;

						paint.setStrokeWidth(lineRight);
						outCanvas.drawLine(x, bottom, x, y, paint);
					}
				}

				// top
				if (lineTop > 0) {

					paint.setColor(border.topColor.getArgb());

					if (border.top == 0) {

						Path path = new Path();

						path.moveTo(left, top);
						path.lineTo(left + lineRight, top + lineTop);
						path.lineTo(right - lineLeft, top + lineTop);
						path.lineTo(right, top);
						path.lineTo(left, top);
						path.close();

						paint.setPathEffect(null);
						outCanvas.drawPath(path, paint);
					} else {

						if (border.top == 2) {
							paint.setPathEffect(effects);
						} else if (border.top == 1) {
							effectsPath.reset();
							effectsPath.addCircle(0, 0, (int) lineTop >> 1,
									Path.Direction.CCW);
							paint.setPathEffect(new PathDashPathEffect(
									effectsPath, lineTop * 1.5f, 0,
									PathDashPathEffect.Style.ROTATE));
						}

						// Here x holds the band's centre y and y holds the x end. The line runs
						// from left to right - lineLeft.
						float x = top + lineTop / 2f;
						float y = right - lineLeft;

						paint.setStrokeWidth(lineTop);
						outCanvas.drawLine(left, x, y, x, paint);
					}
				}

				if (lineLeft > 0) {

					paint.setColor(border.leftColor.getArgb());
					if (border.left == 0) {

						Path path = new Path();

						path.moveTo(right, top);
						path.lineTo(right - lineLeft, top + lineTop);
						path.lineTo(right - lineLeft, bottom - lineBottom);
						path.lineTo(right, bottom);
						path.lineTo(right, top);
						path.close();

						paint.setPathEffect(null);
						outCanvas.drawPath(path, paint);
					} else {

						if (border.left == 2) {
							paint.setPathEffect(effects);
						} else if (border.left == 1) {
							effectsPath.reset();
							effectsPath.addCircle(0, 0, (int) lineLeft >> 1,
									Path.Direction.CCW);
							paint.setPathEffect(new PathDashPathEffect(
									effectsPath, lineLeft * 1.5f, 0,
									PathDashPathEffect.Style.ROTATE));
						}
						// The line runs from top down to the inner edge of the bottom band.
						float x = right - lineLeft / 2f;
						float y = bottom - lineBottom;

						paint.setStrokeWidth(lineLeft);
						outCanvas.drawLine(x, top, x, y, paint);

					}
				}

				if (lineBottom > 0) {

					paint.setColor(border.bottomColor.getArgb());
					if (border.bottom == 0) {
						Path path = new Path();

						path.moveTo(left, bottom);
						path.lineTo(left + lineRight, bottom - lineBottom);
						path.lineTo(right - lineLeft, bottom - lineBottom);
						path.lineTo(right, bottom);
						path.lineTo(left, bottom);
						path.close();

						paint.setPathEffect(null);
						outCanvas.drawPath(path, paint);

					} else {

						if (border.bottom == 2) {
							paint.setPathEffect(effects);
						} else if (border.bottom == 1) {
							effectsPath.reset();
							effectsPath.addCircle(0, 0, (int) lineBottom >> 1,
									Path.Direction.CCW);
							paint.setPathEffect(new PathDashPathEffect(
									effectsPath, lineBottom * 1.5f, 0,
									PathDashPathEffect.Style.ROTATE));
						}
						// The line runs along the band's centre from right to left + lineRight.
						float x = bottom - lineBottom / 2f;
						float y = left + lineRight;

						paint.setStrokeWidth(lineBottom);
						outCanvas.drawLine(right, x, y, x, paint);

					}
				}

			} else {

				// radiiMap is in addRoundRect order: top-left, top-right, bottom-right,
				// bottom-left.
				float leftTopX = radiiMap[0];
				float leftTopY = radiiMap[1];
				float rightTopX = radiiMap[2];
				float rightTopY = radiiMap[3];
				float rightBottonX = radiiMap[4];
				float rightBottonY = radiiMap[5];
				float leftBottonX = radiiMap[6];
				float leftBottonY = radiiMap[7];

				Path path = new Path();
				path.addRoundRect(new RectF(left, top, right, bottom), radiiMap,
						Path.Direction.CW);

				// Inner radii are the outer radii minus the neighbouring widths, floored at 0;
				// outer 10 with width 4 gives 6. The left-hand corners subtract lineRight because
				// that width sits on the left edge, as in the square case.
				float radiiIn[] = new float[8];
				radiiIn[0] = Math.max(leftTopX - lineRight, 0);
				radiiIn[1] = Math.max(leftTopY - lineTop, 0);
				radiiIn[2] = Math.max(rightTopX - lineLeft, 0);
				radiiIn[3] = Math.max(rightTopY - lineTop, 0);
				radiiIn[4] = Math.max(rightBottonX - lineLeft, 0);
				radiiIn[5] = Math.max(rightBottonY - lineBottom, 0);
				radiiIn[6] = Math.max(leftBottonX - lineRight, 0);
				radiiIn[7] = Math.max(leftBottonY - lineBottom, 0);

				RectF rd = new RectF();

				path.computeBounds(rd, true);

				// The inner rect is added counter-clockwise against the clockwise outer one. Under
				// the default winding fill, the inside cancels, so only the ring between them is
				// filled.
				path.addRoundRect(new RectF(left + lineRight,
						top + lineTop, right - lineLeft, bottom - lineBottom),
						radiiIn, Path.Direction.CCW);

				path.close();
				// The whole ring takes the top colour, rebuilt from its components; the other
				// sides' colours and styles are not used when any corner is rounded.
				paint.setColor(Color.argb(border.topColor.getAlpha(), border.topColor.getRed(), border.topColor.getGreen(), border.topColor.getBlue()));
				outCanvas.drawPath(path, paint);
			}

		}
	}

}
