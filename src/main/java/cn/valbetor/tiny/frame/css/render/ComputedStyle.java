/*
 * Getter-only view of resolved style values. It hands out this package's render types (lengths,
 * insets, colors, images, content, border, shadow), a float transform matrix, and int codes for
 * display, z-index, alignment and float.
 */
package cn.valbetor.tiny.frame.css.render;

public interface ComputedStyle {
	EdgeInsets getMargin();

	int getDisplay();

	float getFontSize();

	Length getTop();

	Length getBottom();

	Length getLeft();

	Length getRight();

	int getZIndex();

	Color2 getColor();

	Color2 getBackgroundColor();

	ContentSource getContent();

	BackgroundImage getBackgroundImage();

	CachedBitmap getCachedImage();

	Length getWidth();

	Length getHeight();

	EdgeInsets getPadding();

	EdgeInsets getBorder();

	BoxBorder getBoxBorder();

	float[][] getTransform();

	BoxShadow getBoxShadow();

	int getTextAlign();

	int getVerticalAlign();

	int getFloat();

}
