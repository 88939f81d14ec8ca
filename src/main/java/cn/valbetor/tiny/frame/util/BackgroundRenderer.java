/*
 * Paints CSS-like box decoration for an Android View onto its Canvas: a background colour and
 * image, a nine-slice border image, and edge borders. Each public method first turns the four
 * corner radius pairs into the eight-float array that Path.addRoundRect takes, then picks one of
 * two paths. With radii or a shadow, it shrinks the box by insets derived from the BoxShadow and,
 * when a corner is rounded, draws into an offscreen ARGB bitmap that is composited back at the
 * scroll offset. Without either, it draws straight onto the canvas at integer coordinates.
 * ceilRatio supplies the tile counts for the repeat loops.
 */
package cn.valbetor.tiny.frame.util;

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

import cn.valbetor.tiny.frame.css.render.BackgroundImage;
import cn.valbetor.tiny.frame.css.render.BoxBorder;
import cn.valbetor.tiny.frame.css.render.BoxShadow;
import cn.valbetor.tiny.frame.css.render.CachedBitmap;
import cn.valbetor.tiny.frame.css.render.ComputedStyle;

/*************************************************************************************************************
 * 画背景
 ************************************************************************************************************/
public class BackgroundRenderer{

	/**
	 * Draws the BackgroundImage's colour and then its bitmap for the view, positioned from
	 * getScrollX/getScrollY so the result sits over the visible area of a scrolled view. The
	 * varargs style is read only on the path without radii and shadow, where style[0]'s box border
	 * may move the fill down. Nothing is drawn when im is null.
	 */
	public static void drawBackground(View view, BackgroundImage im, Canvas canvas, float[][] cornerRadius, BoxShadow bs, ComputedStyle... style){
		if(im != null){
			// The rounded/shadow path works in float coordinates and may use an offscreen bitmap;
			// the else branch below handles the plain case with int coordinates.
			if(cornerRadius != null || bs != null){
				float[] cornerRadiusF = new float[8];
				boolean hasCorner = false;
				if(cornerRadius != null){
					// i advances by two per pass (once inside, once in the for header), so j takes
					// 0..3 and cornerRadius must hold four pairs, each with at least two entries.
					// hasCorner is set only when some corner has both radii positive; a corner
					// such as {5, 0} alone leaves it false.
					for(int i = 0; i < cornerRadiusF.length; i++){
						int j = i >> 1;
						float rx = cornerRadius[j][0];
						float ry = cornerRadius[j][1];
						cornerRadiusF[i++] = rx;
						cornerRadiusF[i] = ry;
						if(rx > 0 && ry > 0){
							hasCorner = true;
						}
					}
				}
				//画底色
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				float left = view.getScrollX();
				float top = view.getScrollY();
				float widthF = view.getMeasuredWidth();
				float heightF = view.getMeasuredHeight();
				// Shrinks the box so the shadow has room to show inside the view's measured
				// bounds. Example: radius 8, dy 3, dx -2 gives offset 4, spaceBottom round(4+3)=7
				// and spaceLeft round(4+2)=6. An axis whose offset is exactly 0 gets no inset on
				// either side, even though the blur radius is positive.
				if(bs != null && bs.getRadius() > 0){
					float offset = bs.getRadius() / 2f;
					float moveX = bs.getDx();
					float moveY = bs.getDy();
					int spaceTop = 0;
					int spaceBottom = 0;
					int spaceLeft = 0;
					int spaceRight = 0;
					if(moveY > 0){
						if(offset + moveY > 0){
							spaceBottom = Math.round(offset + moveY);
						}
					}else if(moveY != 0){
						if(offset - moveY > 0){
							spaceTop = Math.round(offset - moveY);
						}
					}
					if(moveX > 0){
						if(offset + moveX > 0){
							spaceRight = Math.round(offset + moveX);
						}
					}else if(moveX != 0){
						if(offset - moveX > 0){
							spaceLeft = Math.round(offset - moveX);
						}
					}
					widthF -= (spaceLeft + spaceRight);
					heightF -= (spaceTop + spaceBottom);
					top += spaceTop;
					left += spaceLeft;
				}
				int width = 0;
				int height = 0;
				Bitmap bitmap = null;
				Canvas rectCanvas = null;
				// The offscreen bitmap always covers the whole measured view, not the inset box,
				// so the shadow drawn around the inset shape still fits inside it.
				if(hasCorner) {
					width = view.getMeasuredWidth();
					height = view.getMeasuredHeight();
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					rectCanvas = new Canvas(bitmap);
					rectCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				}
				// Turns on anti-aliasing and bitmap filtering for every draw on the view's canvas
				// from here on, including the draws of later callers on the same canvas.
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				float right = left + widthF;
				float bottom = top + heightF;
				// With no colour the fill paint is transparent, but it is still drawn in the
				// rounded case, so the rounded shape and its shadow still reach the offscreen
				// bitmap.
				if(im.color != null){
					paint.setColor(im.color.getArgb());
				}else{
					paint.setColor(Color.TRANSPARENT);
				}
				if(hasCorner){
					// Converts to bitmap-local coordinates: the bitmap is later drawn at (scrollX,
					// scrollY), so the inset box starts at (spaceLeft, spaceTop) inside it.
					left = left - view.getScrollX() + 0;
					top = top - view.getScrollY() + 0;
					right = left + widthF;
					bottom = top + heightF;
					Path path = new Path();
					RectF rect = new RectF(left, top, right, bottom);
					path.addRoundRect(rect, cornerRadiusF, Path.Direction.CW);
					if(bs != null){
						paint.setShadowLayer(bs.getRadius(), bs.getDx(), bs.getDy(), bs.getColor());
					}
					if(rectCanvas != null){
						rectCanvas.drawPath(path, paint);
					}
					if(bitmap != null && im.bitmap == null){
						// Composites the rounded fill now when there is no image. If an image is
						// present, the bitmap is composited once at the end with the image inside it.
						canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
						bitmap.recycle();
					}
				}else{
					right = left + widthF;
					bottom = top + heightF;
					if(bs != null){
						paint.setShadowLayer(bs.getRadius(), bs.getDx(), bs.getDy(), bs.getColor());
					}
					// In the square case the rectangle is only drawn when it has a colour or a
					// shadow to show.
					if(im.color != null || bs != null){
						canvas.drawRect(left, top, right, bottom, paint);
					}
				}
				if(im.bitmap != null){ //画背景图
					try{
						int bw = im.bitmap.getWidth();
						int bh = im.bitmap.getHeight();
						// Tile counts per axis. Example: widthF 250, bw 100 gives 2.5, which
						// ceilRatio returns as 3.5, so a loop of i < mw draws four columns. The
						// clamps below guarantee at least one tile when the box is smaller than
						// the image.
						float mw = ceilRatio(widthF, bw);
						float mh = ceilRatio(heightF, bh);
						if(mw < widthF / bw) {
							mw += 1;
						}
						if(mh < heightF / bh) {
							mh += 1;
						}
						if(mw < 1){
							mw = 1;
						}
						if(mh < 1){
							mh = 1;
						}
						// im.width selects horizontal placement: 3 puts the image against the
						// right edge, 2 centres it, and other values keep the left edge. Example:
						// widthF 300, bw 100, value 2 gives left + 100.
						if(im.width != 0) {
							if(im.width == 3) {
								left = left + widthF - bw;
							}else if(im.width == 2) {
								left = left + (widthF - bw) / 2;
							}
						}
						// im.height works the same way vertically: 4 aligns to the bottom, 2
						// centres, and other values keep the top.
						if(im.height != 1) {
							if(im.height == 4) {
								top = top + heightF - bh;;
							}else if(im.height == 2) {
								top = top + (heightF - bh) / 2;
							}
						}
						Paint bitmapPaint = new Paint();
						bitmapPaint.setAntiAlias(true);
						bitmapPaint.setDither(true);
						// Without a rounded corner the image goes straight to the view canvas in
						// the same coordinates as the square fill.
						Canvas finalCanvas = canvas;
						// SRC_ATOP draws image pixels over the fill only where the rounded fill already
						// put alpha into the offscreen bitmap. This clips the image to the rounded shape.
						if(hasCorner && rectCanvas != null){
							bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
							finalCanvas = rectCanvas;
						}
						// Tiling in both directions first builds a one-image-wide column as tall
						// as the box, then stamps that column across. Tiles past the column's
						// height are cut off by the column bitmap's bounds.
						if(im.repeat == 0){ //平铺
							// createBitmap rejects a height that is not positive. If the shadow
							// insets leave (int)heightF at zero or below, the exception ends this
							// try block, and the final composite and recycle below still run in
							// the finally block.
							Bitmap repeatBitmap = Bitmap.createBitmap(im.bitmap.getWidth(), (int) heightF, Bitmap.Config.ARGB_8888);
							Canvas repeatCanvas = new Canvas(repeatBitmap);
							int hhh = im.bitmap.getHeight();
							// Example: heightF 250, bh 100 gives mh 3.5, so rows are drawn at y 0,
							// 100, 200 and 300; the last falls outside the 250-pixel column.
							for(int i = 0; i < mh; i++){
								repeatCanvas.drawBitmap(im.bitmap, 0, i * hhh, bitmapPaint);
							}
							for(int i = 0; i < mw; i++){
								finalCanvas.drawBitmap(repeatBitmap, left + i * bw, top, bitmapPaint);
							}
							repeatBitmap.recycle();
						}else if(im.repeat == 2){ //横向平铺
							float top2 = top + 0;
							for(int i = 0; i < mw; i++){
								finalCanvas.drawBitmap(im.bitmap, left + i * bw, top2, bitmapPaint);
							}
						}else if(im.repeat == 3){ //纵向平铺
							float left2 = left + 0;
							for(int i = 0; i < mh; i++){
								finalCanvas.drawBitmap(im.bitmap, left2, top + i * bh, bitmapPaint);
							}
						}else if(im.repeat == 1){ //不平铺
							finalCanvas.drawBitmap(im.bitmap, left + 0, top + 0, bitmapPaint);
						}
					}catch(Exception e){
					}finally{
						// Runs whether or not drawing threw: it composites the offscreen bitmap,
						// which now holds fill, shadow and clipped image, onto the view canvas,
						// then recycles it unless that already happened.
						if(bitmap != null){
							canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
						}
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
				}
			}else{
				//画底色
				Paint paint = new Paint();
				paint.setDither(true);
				// Plain case: no radii and no shadow, so the box is the full measured size at the
				// scroll offset.
				int left = (int)view.getScrollX();
				int top = (int)view.getScrollY();
				// Moves the fill down by radius.getMargin() of style[0]'s box border, the same
				// value drawBorder uses as the width of its top stroke. A null or empty style
				// array leaves top unchanged.
				if(style != null && style.length > 0 && style[0].getBoxBorder() != null){
					top += (int) style[0].getBoxBorder().radius.getMargin();
				}
				int width = (int)view.getMeasuredWidth();
				int height = (int)view.getMeasuredHeight();
				if(im.color != null){
					paint.setColor(im.color.getArgb());
					// Fills the box with one line whose stroke width equals the height, centred
					// vertically. With the default butt cap it covers exactly left..left+width and
					// top..top+height.
					paint.setStrokeWidth(height);
					canvas.drawLine(left, top + height / 2f, left + width, top + height / 2f, paint);
				}
				if(im.bitmap != null){ //画背景图
					try{
						int bw = im.bitmap.getWidth();
						int bh = im.bitmap.getHeight();
						// Unlike the rounded path there is no extra +1 adjustment here; only the
						// floor of 1 tile applies.
						float mw = ceilRatio(width, bw);
						float mh = ceilRatio(height, bh);
						if(mw < 1){
							mw = 1;
						}
						if(mh < 1){
							mh = 1;
						}
						// Keeps the unaligned corner for the "fit" case, which always spans the
						// full view.
						int fitLeft = left;
						int fitTop = top;
						if(im.width == 3) {
							left = left + width - bw;
						}else if(im.width == 2) {
							left = left + (width - bw) / 2;
						}
						if(im.height == 4) {
							top = top + height - bh;
						}else if(im.height == 2) {
							top = top + (height - bh) / 2;
						}
						if(im.repeat == 1){ //不平铺
							// "fit" scales the image to the measured view size, so it is drawn at
							// the position before the alignment offsets above.
							if("fit".equals(im.fit)) {
								Bitmap bitmap = Bitmap.createBitmap((int)view.getMeasuredWidth(), (int)view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
								Canvas otherCanvas = new Canvas(bitmap);
								otherCanvas.drawBitmap(im.bitmap, null, new Rect(0, 0, (int)view.getMeasuredWidth(), (int)view.getMeasuredHeight()), null);
								canvas.drawBitmap(bitmap, fitLeft, fitTop, null);
							}else {
								canvas.drawBitmap(im.bitmap, left, top, paint);
							}
						}else if(im.repeat == 0){ //画平铺
							// Same column-then-stamp tiling as the rounded path, but with the
							// plain paint and no compositing.
							Bitmap repeatBitmap = Bitmap.createBitmap(im.bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
							Canvas repeatCanvas = new Canvas(repeatBitmap);
							int hhh = im.bitmap.getHeight();
							for(int i = 0; i < mh; i++){
								repeatCanvas.drawBitmap(im.bitmap, 0, i * hhh, paint);
							}
							for(int i = 0; i < mw; i++){
								canvas.drawBitmap(repeatBitmap, left + i * bw, top, paint);
							}
							repeatBitmap.recycle();
						}else if(im.repeat == 2){ //画横向平铺
							// When alignment moved left away from the scroll edge, the row is
							// restarted so it ends near the right edge. Example: width 250, bw 100
							// gives mw 3.5 and (int)mw 3, so left = scrollX - 50, and four tiles
							// start at -50, 50, 150 and 250 relative to scrollX.
							if(left != view.getScrollX()){
								left = view.getScrollX() + width - ((int)mw) * bw;
							}
							for(int i = 0; i < mw; i++){
								canvas.drawBitmap(im.bitmap, left + i * bw, top, paint);
							}
						}else if(im.repeat == 3){ //画纵向平铺
							// Same restart for vertical tiling, measured from the bottom with
							// (int)mh tiles of height bh.
							if(top != view.getScrollY()){
								top = view.getScrollY() + height - ((int)mh) * bh;
							}
							for(int i = 0; i < mh; i++){
								canvas.drawBitmap(im.bitmap, left, top + i * bh, paint);
							}
						}
					}catch(Exception e){}
				}
			}
		}
	}
	/*****************************************************************************************************************************************
	 * 画边框图片
	 ****************************************************************************************************************************************/
	public static void drawBorderImage(View view, CachedBitmap im, Canvas canvas, float[][] cornerRadius, BoxShadow bs){
		if(im != null){
			// Radius pair flattening and shadow insets follow the same rules as in drawBackground.
			if(cornerRadius != null || bs != null){
				float[] cornerRadiusF = new float[8];
				boolean hasCorner = false;
				if(cornerRadius != null){
					for(int i = 0; i < cornerRadiusF.length; i++){
						int j = i >> 1;
						float rx = cornerRadius[j][0];
						float ry = cornerRadius[j][1];
						cornerRadiusF[i++] = rx;
						cornerRadiusF[i] = ry;
						if(rx > 0 && ry > 0){
							hasCorner = true;
						}
					}
				}
				//画底色
				Paint paint = new Paint();
				// The rounded shape is filled white, and only its alpha matters below: SRC_IN
				// keeps image pixels where that shape is opaque.
				paint.setColor(Color.WHITE);
				paint.setAntiAlias(true);
				paint.setDither(true);
				float left = view.getScrollX();
				float top = view.getScrollY();
				float widthF = view.getMeasuredWidth();
				float heightF = view.getMeasuredHeight();
				if(bs != null && bs.getRadius() > 0){
					float offset = bs.getRadius() / 2f;
					float moveX = bs.getDx();
					float moveY = bs.getDy();
					int spaceTop = 0;
					int spaceBottom = 0;
					int spaceLeft = 0;
					int spaceRight = 0;
					if(moveY > 0){
						if(offset + moveY > 0){
							spaceBottom = Math.round(offset + moveY);
						}
					}else if(moveY != 0){
						if(offset - moveY > 0){
							spaceTop = Math.round(offset - moveY);
						}
					}
					if(moveX > 0){
						if(offset + moveX > 0){
							spaceRight = Math.round(offset + moveX);
						}
					}else if(moveX != 0){
						if(offset - moveX > 0){
							spaceLeft = Math.round(offset - moveX);
						}
					}
					heightF -= (spaceTop + spaceBottom);
					widthF -= (spaceLeft + spaceRight);
					top += spaceTop;
					left += spaceLeft;
				}
				int width = 0;
				int height = 0;
				Bitmap bitmap = null;
				Canvas rectCanvas = null;
				// Unlike drawBackground, the offscreen bitmap is only created when the view has a
				// positive measured size.
				if(hasCorner && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0){
					width = view.getMeasuredWidth();
					height = view.getMeasuredHeight();
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					rectCanvas = new Canvas(bitmap);
					rectCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				}
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				float right = left + widthF;
				float bottom = top + heightF;
				if(hasCorner){
					left = left - view.getScrollX() + 0;
					top = top - view.getScrollY() + 0;
					right = left + widthF;
					bottom = top + heightF;
					Path path = new Path();
					RectF rect = new RectF(left, top, right, bottom);
					path.addRoundRect(rect, cornerRadiusF, Path.Direction.CW);
					if(bs != null){
						paint.setShadowLayer(bs.getRadius(), bs.getDx(), bs.getDy(), bs.getColor());
					}
					if(rectCanvas != null){
						rectCanvas.drawPath(path, paint);
					}
					// This first composite puts the white rounded shape and its shadow on the
					// canvas. The bitmap is then reused, and composited again after the image has
					// been drawn into it.
					if(bitmap != null){
						canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
						// If there is no image the bitmap is released now, because the composite
						// inside the image block below will not run.
						if(im.bitmap == null){
							bitmap.recycle();
						}
					}
				}else{
					right = left + widthF;
					bottom = top + heightF;
					// In the square case, the white rectangle is only drawn when a shadow needs a
					// shape to cast from.
					if(bs != null){
						paint.setShadowLayer(bs.getRadius(), bs.getDx(), bs.getDy(), bs.getColor());
						canvas.drawRect(left, top, right, bottom, paint);
					}
				}
				if(im.bitmap != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0){ //画边框图片
					try{
						int bw = im.bitmap.getWidth();
						int bh = im.bitmap.getHeight();
						// The repeat flags decide whether the edge and centre slices are drawn at
						// all. An image exactly twice the slice size has no middle band on that
						// axis, so those slices are skipped.
						boolean repeatX = true, repeatY = true;
						int sizeTop = im.getSize();
						int sizeBottom = im.getSize();
						int sizeLeft = im.getSize();
						int sizeRight = im.getSize();
						// Example: size 10 and bh 20 give top and bottom 10 with no middle band.
						// bh 15 is below 2*10, so both become 7 and the middle band is 1 pixel. bh
						// 30 keeps 10 and 10 with a 10-pixel middle band.
						if(bh == sizeTop * 2){
							sizeBottom = sizeTop;
							repeatY = false;
						}else if(bh < sizeTop * 2){
							sizeTop = bh / 2;
							sizeBottom = bh / 2;
						}
						if(bw == sizeLeft * 2){
							sizeRight = sizeLeft;
							repeatX = false;
						}else if(bw < sizeLeft * 2){
							sizeLeft = bw / 2;
							sizeRight = bw / 2;
						}
						// Source edges are bl, br (x) and bt, bb (y) inside the image. Destination
						// edges are left2, bc_x, br_x, br2 (x) and top2, bc_y, br_y, bb2 (y) on
						// the target canvas. Slices a-d are the corners, e and f the left and
						// right middles, g and h the top and bottom middles, and i the centre.
						int left2 = (int) left;
						int top2 = (int) top;
						int bl = sizeLeft;
						int bt = sizeTop;
						int bc_x = left2 + sizeLeft;
						int bc_y = top2 + sizeTop;
						int br = bw - sizeRight;
						int bb = bh - sizeBottom;
						int br_x = (int) (widthF - sizeRight + left2);
						int br_y = (int) (heightF - sizeBottom + top2);
						int ba = bw;
						int bbb = bh;
						int br2 = (int) right;
						int bb2 = (int) bottom;
						Paint bitmapPaint = new Paint();
						bitmapPaint.setAntiAlias(true);
						bitmapPaint.setDither(true);
						// With a rounded corner, slices go into the offscreen bitmap and SRC_IN
						// replaces the white shape with image pixels, clipping the border to the
						// rounded outline.
						Canvas finalCanvas = canvas;
						if(hasCorner && rectCanvas != null){
							bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							finalCanvas = rectCanvas;
						}
						Rect bSrc = new Rect(0, 0, bl, bt); //a
						Rect bDst = new Rect(left2, top2, bc_x, bc_y);
						finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						bSrc = new Rect(0, bb, bl, bbb); //b
						bDst = new Rect(left2, br_y, bc_x, bb2);
						finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						bSrc = new Rect(br, 0, ba, bt); //c
						bDst = new Rect(br_x, top2, br2, bc_y);
						finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						bSrc = new Rect(br, bb, ba, bbb); //d
						bDst = new Rect(br_x, br_y, br2, bb2);
						finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						// Left and right middle slices stretch vertically between the top and
						// bottom corners.
						if(repeatY){
							bSrc = new Rect(0, bt, bl, bb); //e
							bDst = new Rect(left2, bc_y, bc_x, br_y);
							finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
							bSrc = new Rect(br, bt, ba, bb); //f
							bDst = new Rect(br_x, bc_y, br2, br_y);
							finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						}
						// Top and bottom middle slices stretch horizontally between the left and
						// right corners.
						if(repeatX){
							bSrc = new Rect(bl, 0, br, bt); //g
							bDst = new Rect(bc_x, top2, br_x, bc_y);
							finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
							bSrc = new Rect(bl, bb, br, bbb); //h
							bDst = new Rect(bc_x, br_y, br_x, bb2);
							finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						}
						// The centre slice is drawn whenever either axis has a middle band.
						if(repeatX || repeatY){
							bSrc = new Rect(bl, bt, br, bb); //i
							bDst = new Rect(bc_x, bc_y, br_x, br_y);
							finalCanvas.drawBitmap(im.bitmap, bSrc, bDst, bitmapPaint);
						}
						// Second composite: the bitmap now holds the clipped border image and is
						// drawn over the earlier white shape, then released.
						if(bitmap != null){
							canvas.drawBitmap(bitmap, view.getScrollX(), view.getScrollY(), null);
						}
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
					}catch(Exception e){}
				}
			} else {
				// Plain case: no radii and no shadow. All nine slices are drawn on the view canvas
				// at the scroll offset, with no repeat flags.
				Paint paint = new Paint();
				paint.setDither(true);
				int left = (int)view.getScrollX();
				int top = (int)view.getScrollY();
				int width = (int)view.getMeasuredWidth();
				int height = (int)view.getMeasuredHeight();
				if(im.bitmap != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0){ //画边框图片
					try{
						int bw = im.bitmap.getWidth();
						int bh = im.bitmap.getHeight();
						// Slice sizes are derived as in the rounded path, but here they only set
						// the rectangles; the middle slices are drawn even when their bands are
						// empty.
						int sizeTop = im.getSize();
						int sizeBottom = im.getSize();
						int sizeLeft = im.getSize();
						int sizeRight = im.getSize();
						if(bh == sizeTop * 2){
							sizeBottom = sizeTop;
						}else if(bh < sizeTop * 2){
							sizeTop = bh / 2;
							sizeBottom = bh / 2;
						}
						if(bw == sizeLeft * 2){
							sizeRight = sizeLeft;
						}else if(bw < sizeLeft * 2){
							sizeLeft = bw / 2;
							sizeRight = bw / 2;
						}
						int left2 = (int) left;
						int top2 = (int) top;
						int bl = sizeLeft;
						int bt = sizeTop;
						int bc_x = left2 + sizeLeft;
						int bc_y = top2 + sizeTop;
						int br = bw - sizeRight;
						int bb = bh - sizeBottom;
						int br_x = (int) (width - sizeRight + left2);
						int br_y = (int) (height - sizeBottom + top2);
						int ba = bw;
						int bbb = bh;
						int br2 = (int) (left2 + width);
						int bb2 = (int) (top2 + height);

						Rect bSrc = new Rect(0, 0, bl, bt); //a
						Rect bDst = new Rect(left2, top2, bc_x, bc_y);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(0, bb, bl, bbb); //b
						bDst = new Rect(left2, br_y, bc_x, bb2);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(br, 0, ba, bt); //c
						bDst = new Rect(br_x, top2, br2, bc_y);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(br, bb, ba, bbb); //d
						bDst = new Rect(br_x, br_y, br2, bb2);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(0, bt, bl, bb); //e
						bDst = new Rect(left2, bc_y, bc_x, br_y);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(br, bt, ba, bb); //f
						bDst = new Rect(br_x, bc_y, br2, br_y);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(bl, 0, br, bt); //g
						bDst = new Rect(bc_x, top2, br_x, bc_y);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(bl, bb, br, bbb); //h
						bDst = new Rect(bc_x, br_y, br_x, bb2);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
						bSrc = new Rect(bl, bt, br, bb); //i
						bDst = new Rect(bc_x, bc_y, br_x, br_y);
						canvas.drawBitmap(im.bitmap, bSrc, bDst, paint);
					}catch(Exception e){}
				}
			}
		}
	}

	/**********************************************************************************************************************************************
	 * 画元素边框
	 **********************************************************************************************************************************************/
	public static void drawBorder(View view, BoxBorder cb, Canvas canvas, float[][] cornerRadius, BoxShadow bs){
		if(cb != null){
			if(cornerRadius != null || bs != null){
				float[] cornerRadiusF = new float[8];
				boolean hasCorner = false;
				if(cornerRadius != null){
					for(int i = 0; i < cornerRadiusF.length; i++){
						int j = i >> 1;
						float rx = cornerRadius[j][0];
						float ry = cornerRadius[j][1];
						cornerRadiusF[i++] = rx;
						cornerRadiusF[i] = ry;
						if(rx > 0 && ry > 0){
							hasCorner = true;
						}
					}
				}
				// t, b, l and r are the left, bottom, top and right widths; a skipped edge keeps
				// width 0 and is not drawn.
				float t = 0, b = 0, l = 0, r = 0;
				if(cb.top != -1){ //左
					t = cb.radius.getFontSize();
				}
				if(cb.bottom != -1){ //下
					b = cb.radius.getTop();
				}
				if(cb.left != -1){ //上
					l = cb.radius.getMargin();
				}
				if(cb.right != -1){ //右
					r = cb.radius.getDisplay();
				}
				float left = view.getScrollX();
				float top = view.getScrollY();
				float right = view.getScrollX() + view.getMeasuredWidth();
				float bottom = view.getScrollY() + view.getMeasuredHeight();
				// Same shadow insets as the other methods, but applied by moving all four box
				// edges inward rather than by shrinking a width and height.
				if(bs != null && bs.getRadius() > 0){
					float offset = bs.getRadius() / 2f;
					float moveX = bs.getDx();
					float moveY = bs.getDy();
					int spaceTop = 0;
					int spaceBottom = 0;
					int spaceLeft = 0;
					int spaceRight = 0;
					if(moveY > 0){
						if(offset + moveY > 0){
							spaceBottom = Math.round(offset + moveY);
						}
					}else if(moveY != 0){
						if(offset - moveY > 0){
							spaceTop = Math.round(offset - moveY);
						}
					}
					if(moveX > 0){
						if(offset + moveX > 0){
							spaceRight = Math.round(offset + moveX);
						}
					}else if(moveX != 0){
						if(offset - moveX > 0){
							spaceLeft = Math.round(offset - moveX);
						}
					}
					left += spaceLeft;
					top += spaceTop;
					right -= spaceRight;
					bottom -= spaceBottom;
				}

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// Dash pattern for code 2: 40 on, 30 off, 30 on, 30 off, repeating along each
				// line.
				DashPathEffect pathEffect_dashLine = new DashPathEffect(new float[]{40,30,30,30}, 0);

				Path path = new Path();
				// Without rounded corners each edge is drawn separately: solid edges as
				// trapezoids, dotted and dashed edges as stroked lines.
				if(!hasCorner){
					if(t > 0){
						paint.setColor(cb.topStyle.getArgb());
						// The solid left edge runs from the outer corners to the inner corners
						// (left+t, top+l) and (left+t, bottom-b), so its ends are mitred
						// diagonally and meet the top and bottom edges without overlap.
						if(cb.top == 0){  //左实线
							Path p = new Path();
							p.moveTo(left, top);
							p.lineTo(left + t, top + l);
							p.lineTo(left + t, bottom - b);
							p.lineTo(left, bottom);
							p.lineTo(left, top);
							p.close();
							paint.setPathEffect(null);
							canvas.drawPath(p, paint);
						}else{
							// Dots are circles of radius (int)t >> 1 stamped every t*3/2 along the
							// line. Example: t 4 gives radius 2 every 6 pixels.
							if(cb.top == 2){
								paint.setPathEffect(pathEffect_dashLine);
							}else if(cb.top == 1){
								//圆点效果
								path.reset();
								path.addCircle(0, 0, (int)t >> 1, Path.Direction.CCW);
								paint.setPathEffect(new PathDashPathEffect(path, t * 3/2, 0, PathDashPathEffect.Style.ROTATE));
							}
							// The stroke is centred on x = left + t/2, so a line of width t fills
							// exactly the left t pixels of the box. It is drawn upward from bottom
							// to the inner top edge.
							float x = left + t/2;
							float y = top + l;
							paint.setStrokeWidth(t);
							canvas.drawLine(x, bottom, x, y, paint);
						}
					}
					if(l > 0){
						paint.setColor(cb.leftStyle.getArgb());
						// Solid top edge: a trapezoid from the outer top corners to the inner
						// corners at left+t and right-r, at depth l.
						if(cb.left == 0){   //上实线
							Path p = new Path();
							p.moveTo(left, top);
							p.lineTo(left + t, top + l);
							p.lineTo(right - r, top + l);
							p.lineTo(right, top);
							p.lineTo(left, top);
							p.close();
							paint.setPathEffect(null);
							canvas.drawPath(p, paint);
						}else{
							if(cb.left == 2){
								paint.setPathEffect(pathEffect_dashLine);
							}else if(cb.left == 1){
								//圆点效果
								path.reset();
								path.addCircle(0, 0, (int)l >> 1, Path.Direction.CCW);
								paint.setPathEffect(new PathDashPathEffect(path, l * 3/2, 0, PathDashPathEffect.Style.ROTATE));
							}
							// The top line runs from the outer left to right - r, centred l/2
							// below the top.
							float y = top + l/2;
							float x = left;
							float xx = right - r;
							paint.setStrokeWidth(l);
							canvas.drawLine(x, y, xx, y, paint);
						}
					}
					if(r > 0){
						paint.setColor(cb.rightStyle.getArgb());
						// Solid right edge: a mirror of the left trapezoid, with inner corners at
						// right - r.
						if(cb.right == 0){    //右实线
							Path p = new Path();
							p.moveTo(right, top);
							p.lineTo(right - r, top + l);
							p.lineTo(right - r, bottom - b);
							p.lineTo(right, bottom);
							p.lineTo(right, top);
							p.close();
							paint.setPathEffect(null);
							canvas.drawPath(p, paint);
						}else{
							if(cb.right == 2){
								paint.setPathEffect(pathEffect_dashLine);
							}else if(cb.right == 1){
								//圆点效果
								path.reset();
								path.addCircle(0, 0, (int)r >> 1, Path.Direction.CCW);
								paint.setPathEffect(new PathDashPathEffect(path, r * 3/2, 0, PathDashPathEffect.Style.ROTATE));
							}
							// The right line is centred r/2 inside the right edge and stops at the
							// inner bottom edge, bottom - b.
							float x = right - r/2;
							float y = bottom - b;
							paint.setStrokeWidth(r);
							canvas.drawLine(x, top, x, y, paint);
						}
					}
					if(b > 0){
						paint.setColor(cb.bottomStyle.getArgb());
						// Solid bottom edge: a trapezoid from the outer bottom corners up to the
						// inner corners at bottom - b.
						if(cb.bottom == 0){    //下实线
							Path p = new Path();
							p.moveTo(left, bottom);
							p.lineTo(left + t, bottom - b);
							p.lineTo(right - r, bottom - b);
							p.lineTo(right, bottom);
							p.lineTo(left, bottom);
							p.close();
							paint.setPathEffect(null);
							canvas.drawPath(p, paint);
						}else{
							if(cb.bottom == 2){
								paint.setPathEffect(pathEffect_dashLine);
							}else if(cb.bottom == 1){
								//圆点效果
								path.reset();
								path.addCircle(0, 0, (int)b >> 1, Path.Direction.CCW);
								paint.setPathEffect(new PathDashPathEffect(path, b * 3/2, 0, PathDashPathEffect.Style.ROTATE));
							}
							// The bottom line is centred b/2 above the bottom and drawn leftward
							// from the outer right to left + t; yy holds that x coordinate.
							float y = bottom - b/2;
							float yy = left + t;
							paint.setStrokeWidth(b);
							canvas.drawLine(right, y, yy, y, paint);
						}
					}
				}else{
					// cornerRadiusF is in addRoundRect order: top-left, top-right, bottom-right
					// and bottom-left, each as an x then y radius.
					float a = cornerRadiusF[0]; //左上
					float b2 = cornerRadiusF[1];
					float c = cornerRadiusF[2]; //右上
					float d = cornerRadiusF[3];
					float e = cornerRadiusF[4]; //右下
					float f = cornerRadiusF[5];
					float g = cornerRadiusF[6];//左下
					float h = cornerRadiusF[7];
					Path p = new Path();
					RectF rect = new RectF(left, top, right, bottom);
					p.addRoundRect(rect, cornerRadiusF, Path.Direction.CW);
					// Inner corner radii are the outer radii minus the adjacent border widths,
					// floored at 0: x radii lose the left or right width and y radii lose the top
					// or bottom width. Example: top-left 10 with t 3 gives an inner x radius of 7.
					float[] externArr = {
						Math.max(a - t, 0), Math.max(b2 - l, 0),
						Math.max(c - r, 0), Math.max(d - l, 0),
						Math.max(e - r, 0), Math.max(f - b, 0),
						Math.max(g - t, 0), Math.max(h - b, 0),
					};
					RectF rectF = new RectF();
					p.computeBounds(rectF, true);
					// The inner rounded rect is wound opposite to the outer one, so under the
					// default non-zero fill rule it becomes a hole and only the ring between them
					// is painted.
					p.addRoundRect(new RectF(left + t, top + l, right - r, bottom - b), externArr, Path.Direction.CCW);
					p.close();
					// The whole ring takes cb.leftStyle, the top edge's colour; the other edge
					// colours and all style codes are not used on this path.
					paint.setColor(Color.argb(cb.leftStyle.getAlpha(), cb.leftStyle.getRed(), cb.leftStyle.getGreen(), cb.leftStyle.getBlue()));
					canvas.drawPath(p, paint);
				}
			}else{
				// Plain case: each edge is one solid stroked line centred inside the box, and
				// style codes other than -1 are not distinguished.
				Paint paint = new Paint();
				float left = view.getScrollX();
				float top = view.getScrollY();
				float right = view.getScrollX() + view.getMeasuredWidth();
				float bottom = view.getScrollY() + view.getMeasuredHeight();
				// Moving left inward by t/2 centres the stroke on the box, and the top and bottom
				// lines then start from that centre. Example: t 4 shifts left by 2.
				if(cb.top != -1){ //左
					float t = cb.radius.getFontSize();
					if(t > 0){
						left += t / 2;
						paint.setStrokeWidth(cb.radius.getFontSize());
						paint.setColor(cb.topStyle.getArgb());
						canvas.drawLine(left, top, left, bottom, paint);
					}
				}
				// Moves right inward by r/2 the same way, which also shortens the top and bottom
				// lines.
				if(cb.right != -1){ //右
					float r = cb.radius.getDisplay();
					if(r > 0){
						right -= r / 2;
						paint.setStrokeWidth(cb.radius.getDisplay());
						paint.setColor(cb.rightStyle.getArgb());
						canvas.drawLine(right, top, right, bottom, paint);
					}
				}
				// The top line spans the already-adjusted left and right, centred l/2 below the
				// top.
				if(cb.left != -1){ //上
					float l = cb.radius.getMargin();
					if(l > 0){
						float y = top + l / 2;
						paint.setStrokeWidth(cb.radius.getMargin());
						paint.setColor(cb.leftStyle.getArgb());
						canvas.drawLine(left, y, right, y, paint);
					}
				}
				// The bottom line spans the same span, centred b/2 above the bottom.
				if(cb.bottom != -1){ //下
					float b = cb.radius.getTop();
					if(b > 0){
						float y = bottom - b / 2;
						paint.setStrokeWidth(cb.radius.getTop());
						paint.setColor(cb.bottomStyle.getArgb());
						canvas.drawLine(left, y, right, y, paint);
					}
				}
			}
		}
	}

	/**
	 * Returns n1/n2 unchanged when it has no positive fractional part, otherwise adds 1 to it,
	 * keeping the fraction. Examples: 200/100 returns 2, 250/100 returns 3.5, and -2.5 is returned
	 * as is because its fractional remainder is not positive. Callers use the result as an upper
	 * bound in loops of the form i < result.
	 */
	public static float ceilRatio(float n1, float n2){
		float ratio = n1/n2;
		// Casting to int truncates toward zero, so the difference is the fractional part for
		// positive ratios. isInt is true exactly when a fraction is present.
		boolean isInt = ratio - (int)ratio > 0 ? true : false;
		if(isInt){
			ratio += 1;
		}
		return ratio;
	}
}
