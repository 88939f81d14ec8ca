/*
 * Radio button used as a tab whose look is driven by its element's computed style. applyStyle, run
 * at the start of every measure, maps style values onto visibility, pivot, alpha, gravity, padding
 * and size; resolveMeasureSpecs then works out pixel and percentage sizes against the parent
 * element's view. dispatchDraw paints the style's background, border image and border around the
 * button's own drawing.
 */
package cn.valbetor.tiny.frame.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.valbetor.tiny.frame.css.render.BackgroundImage;
import cn.valbetor.tiny.frame.css.render.BoxBorder;
import cn.valbetor.tiny.frame.css.render.BoxShadow;
import cn.valbetor.tiny.frame.css.render.CachedBitmap;
import cn.valbetor.tiny.frame.css.render.Color2;
import cn.valbetor.tiny.frame.css.render.ComputedStyle;
import cn.valbetor.tiny.frame.css.render.EdgeInsets;
import cn.valbetor.tiny.frame.css.render.Length;
import cn.valbetor.tiny.frame.dom.Document2;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.util.BackgroundRenderer;
import cn.valbetor.tiny.log.TinyLog;

public class TabButton extends RadioButton {
  protected FrameElement domNode;
  /**
   * Style in use; it stays null until TabButtonSetup or applyStyle fetches it, and dispatchDraw
   * skips all style drawing while it is null.
   */
  protected ComputedStyle style;

  /**
   * Size and specs worked out by resolveMeasureSpecs; each is -1 until its first run.
   */
  public int measuredWidth;
  public int measuredHeight;
  public int widthSpec;
  public int heightSpec;

  public TabButton(Context context, FrameElement domNode) {
    super(context);
    this.measuredWidth = -1;
    this.measuredHeight = -1;
    this.widthSpec = -1;
    this.heightSpec = -1;
    this.domNode = domNode;
    // Layout params, text and the click handling are set by TabButtonSetup, 100 ms after the
    // document is shown.
    ((FrameDocument) domNode.getDocument()).postWhenShown(new TabButtonSetup(this, domNode), 100);
  }

  /**
   * Copies style values onto the view. Needs LinearLayout params already set, as TabButtonSetup
   * does, since their gravity is read and written.
   */
  public void applyStyle() {
    if (domNode != null) {
      style = domNode.getRenderInfo();
      Length width = style.getWidth();
      Length height = style.getHeight();
      int scale = style.getZIndex();
      // The z-index value drives visibility: 1 hides the button as GONE, 0 shows it, and -1 or any
      // other value leaves visibility as it is.
      if (scale != -1) {
        if (scale == 1) {
          setVisibility(View.GONE);
        }
        if (scale == 0) {
          setVisibility(View.VISIBLE);
        }
      }

      EdgeInsets origin = style.getMargin();
      // The margin's bottom and left values become the pivot x and y.
      if (origin != null) {
        setPivotX(origin.getBottom());
        setPivotY(origin.getLeft());
      }
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
      float opacity = style.getFontSize();
      // The font size value, unless -1, is used as the alpha.
      if (opacity != -1) {
        setAlpha(opacity);
      }
      int contentAlignment = style.getTextAlign();
      int hAlign = style.getVerticalAlign();

      int gravity = params.gravity;
      // 0x70 and 0x07 are Android's vertical and horizontal gravity masks, so each step replaces
      // one axis and keeps the other; 0x03 is LEFT. For TOP|RIGHT (0x35), text-align 1 gives 0x31,
      // then vertical-align 2 gives 0x51, which is BOTTOM|CENTER_HORIZONTAL.
      if (contentAlignment == 0) {
        gravity = gravity & 0x70 | 0x03;
      } else if (contentAlignment == 1) {
        gravity = gravity & 0x70 | Gravity.CENTER_HORIZONTAL;
      } else if (contentAlignment == 2) {
        gravity = gravity & 0x70 | Gravity.RIGHT;
      }
      if (hAlign == 0) {
        gravity = gravity & 0x07 | Gravity.TOP;
      } else if (hAlign == 1) {
        gravity = gravity & 0x07 | Gravity.CENTER_VERTICAL;
      } else if (hAlign == 2) {
        gravity = gravity & 0x07 | Gravity.BOTTOM;
      }
      // Gravity is stored only when at least one alignment is set; with both at -1 it is set to
      // -1.
      if (!(contentAlignment == -1 && hAlign == -1)) {
        params.gravity = gravity;
      } else {
        params.gravity = -1;
      }

      BoxBorder bb = style.getBoxBorder();
      if (bb != null) {
        // Radius values become padding in setPadding's left, top, right, bottom order: radius
        // bottom goes to left, left to top, top to right and right to bottom.
        if (bb.radius != null) {

          float top;
          float left;
          float right;
          float bottom;
          EdgeInsets radius = bb.radius;
          top = radius.getBottom();
          left = radius.getLeft();
          right = radius.getTop();
          bottom = radius.getRight();
          setPadding((int) top, (int) left, (int) right, (int) bottom);
        }
      }

      if (width != null) {

        // Unit 1 is taken as pixels; for unit 2 only a value of 100 changes the width, to
        // MATCH_PARENT, and other percentages leave it as it is; any other unit gives
        // WRAP_CONTENT.
        if (width.unit == 1) {
          getLayoutParams().width = (int) width.value;
        } else if (width.unit == 2) {
          if (width.value == 100) {
            getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
          }
        } else {
          getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
      }

      if (height != null) {
        // Height follows the same unit rules as width.
        if (height.unit == 1) {
          getLayoutParams().height = (int) height.value;
        } else if (height.unit == 2) {
          if (height.value == 100) {
            getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
          }
        } else {
          getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
      }
    }
  }

  /**
   * Runs applyStyle, records the parent specs and sizes as defaults and, when the element's parent
   * is another element rather than the document, replaces them with sizes worked out against that
   * parent's view.
   */
  protected void resolveMeasureSpecs(int parentWidthSpec, int parentHeightSpec) {
    applyStyle();

    int widthMode = MeasureSpec.getMode(parentWidthSpec);
    MeasureSpec.getMode(parentHeightSpec);

    int parentWidth = MeasureSpec.getSize(parentWidthSpec);
    int parentHeight = MeasureSpec.getSize(parentHeightSpec);

    int width = parentWidth;
    int height = parentHeight;

    measuredWidth = width;
    measuredHeight = height;

    widthSpec = parentWidthSpec;
    heightSpec = parentHeightSpec;

    if (domNode != null) {
      if (domNode.getParent() != null) {
        if (!(domNode.getParent() instanceof Document2)) {
          FrameElement parentElement = (FrameElement) domNode.getParent();

          BoxView pv = parentElement.getView();

          Length width2 = style.getWidth();
          Length height2 = style.getHeight();
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
          EdgeInsets padding = style.getPadding();
          int display = style.getDisplay();
          if (padding != null) {
            // Padding values become margins only when display is -1, with the same side mapping as
            // the radius above. Unit 3 marks a percentage: left and right margins scale by the
            // parent view's real width, top and bottom by its real height, so 10 of a
            // 400-pixel-wide parent gives 40.
            if (display == -1) {
              float top;
              float left;
              float right;
              float bottom;
              top = padding.getBottom();
              left = padding.getLeft();
              right = padding.getTop();
              bottom = padding.getRight();
              if (padding.getBottomUnit() == 3) {
                top = top * pv.realWidth / 100;
              }
              if (padding.getLeftUnit() == 3) {
                left = left * pv.realHeight / 100;
              }
              if (padding.getTopUnit() == 3) {
                right = right * pv.realWidth / 100;
              }
              if (padding.getRightUnit() == 3) {
                bottom = bottom * pv.realHeight / 100;
              }
              params.setMargins((int) top, (int) left, (int) right, (int) bottom);
            }
          }
          EdgeInsets border = style.getBorder();
          BoxBorder bb = style.getBoxBorder();
          // Border values become padding with the same mapping and percentage rule; when the style
          // also has a box-border radius, the radius is added per side, so border 2 plus radius 6
          // gives 8.
          if (border != null) {

            float top;
            float left;
            float right;
            float bottom;
            top = border.getBottom();
            left = border.getLeft();
            right = border.getTop();
            bottom = border.getRight();
            if (border.getBottomUnit() == 3) {
              top = top * pv.realWidth / 100;
            }
            if (border.getLeftUnit() == 3) {
              left = left * pv.realHeight / 100;
            }
            if (border.getTopUnit() == 3) {
              right = right * pv.realWidth / 100;
            }
            if (border.getRightUnit() == 3) {
              bottom = bottom * pv.realHeight / 100;
            }
            if (bb != null && bb.radius != null) {
              EdgeInsets radius = bb.radius;
              setPadding((int) top + (int) radius.getBottom(), (int) left + (int) radius.getLeft(),
                  (int) right + (int) radius.getTop(), (int) bottom + (int) radius.getRight());
            } else {
              setPadding((int) top, (int) left, (int) right, (int) bottom);
            }
          }

          // the mode worked out for the width is used for the height spec as well
          int specMode;
          if (width2 != null) {

            // A percentage width takes the parent view's real width minus the parent's border
            // bottom and top and its radius bottom and top: 50 of 400 with borders 5 and 5 gives
            // round(390 × 0.5) = 195. Needs the parent's border insets to be set.
            if (width2.unit == 2) {
              ComputedStyle style = parentElement.getRenderInfo();
              EdgeInsets style2 = style.getBorder();
              BoxBorder bb2 = style.getBoxBorder();
              int left2 = 0;
              int right2 = 0;
              if (bb2 != null) {
                left2 = (int) bb2.radius.getBottom();
                right2 = (int) bb2.radius.getTop();
              }
              // The mode stays the incoming width mode when the parent has no width or one with
              // unit -1; otherwise it is EXACTLY.
              if (parentElement.getRenderInfo().getWidth() == null) {
                specMode = widthMode;
              } else {
                specMode = MeasureSpec.EXACTLY;
              }
              if (parentElement.getRenderInfo().getWidth() != null) {
                if (parentElement.getRenderInfo().getWidth().unit == -1) {
                  specMode = widthMode;
                }
              }

              width =
                  (int)
                      Math.round((pv.realWidth - style2.getBottom() - style2.getTop() - left2
                          - right2)
                          * (width2.value / 100.0));
            } else {
              specMode = MeasureSpec.EXACTLY;
            }

            // A pixel width adds the current horizontal padding, so 100 with padding 8 and 8 gives
            // 116; units other than 1 and 2 keep the parent width with EXACTLY.
            if (width2.unit == 1) {
              width = (int) width2.value + getPaddingLeft() + getPaddingRight();
            }
            this.widthSpec = MeasureSpec.makeMeasureSpec(width, specMode);
            measuredWidth = width;
          } else {
            // With no width the width spec stays as given, but the height spec still gets EXACTLY.
            specMode = MeasureSpec.EXACTLY;
          }
          if (height2 != null) {
            if (height2.unit == 2) {
              ComputedStyle style = parentElement.getRenderInfo();
              EdgeInsets style2 = style.getBorder();
              BoxBorder bb2 = style.getBoxBorder();
              int top2 = 0;
              int bottom2 = 0;
              if (bb2 != null) {
                top2 = (int) bb2.radius.getLeft();
                bottom2 = (int) bb2.radius.getRight();
              }

              // A percentage height takes the parent view's real height minus its border left and
              // right and its radius left and right, in the same way as the width.
              height =
                  (int)
                      Math.round((pv.realHeight - style2.getLeft() - style2.getRight() - top2 - bottom2)
                          * (height2.value / 100.0));
            }

            // A pixel height adds the current vertical padding; other units keep the parent
            // height.
            if (height2.unit == 1) {
              height = (int) height2.value + getPaddingTop() + getPaddingBottom();
            }
            heightSpec = MeasureSpec.makeMeasureSpec(height, specMode);
            measuredHeight = height;
          }
        }
      }
    }
  }


  /**
   * Draws the style's background image and border image before the button's own drawing, only once
   * it has a non-zero measured size, then the box border on top, and last applies the style's text
   * colour.
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    if (domNode != null) {
      if (style != null) {
        BackgroundImage bgi = style.getBackgroundImage();
        CachedBitmap cb = style.getCachedImage();
        BoxShadow shadow = style.getBoxShadow();
        float[][] matrix = style.getTransform();
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
          if (bgi != null) {
            TinyLog.i("Tab UI",
                (domNode.getAttribute("id") + ":" + bgi.uri) + " , " + bgi.bitmap);
            BackgroundRenderer.drawBackground(this, bgi, canvas, matrix, shadow, style);
            // The draw filter is cleared after each renderer call so the next drawing starts
            // without one.
            canvas.setDrawFilter(null);
          }
          if (cb != null) {
            BackgroundRenderer.drawBorderImage(this, cb, canvas, matrix, shadow);
            canvas.setDrawFilter(null);
          }
        }
      }
    }
    super.dispatchDraw(canvas);
    if (domNode != null) {
      if (style != null) {
        BoxBorder bb = style.getBoxBorder();
        if (bb != null) {
          BoxShadow shadow = style.getBoxShadow();
          BackgroundRenderer.drawBorder(this, bb, canvas, style.getTransform(), shadow);
          canvas.setDrawFilter(null);
        }
      }
    }
    Color2 color = null;
    if (style != null) {
      color = style.getColor();
    }
    if (color != null) {
      setTextColor(color.getArgb());
    }
  }

  /**
   * Styles are resolved first because applyStyle can make the button GONE, which then measures as
   * 0 by 0.
   */
  @Override
  protected void onMeasure(int parentWidthSpec, int parentHeightSpec) {
    resolveMeasureSpecs(parentWidthSpec, parentHeightSpec);
    if (getVisibility() == View.GONE) {
      setMeasuredDimension(0, 0);
    } else {
      super.onMeasure(parentWidthSpec, parentHeightSpec);
    }
  }
}
