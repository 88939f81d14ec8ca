/*
 * A FrameLayout per DOM element that turns the element's computed style into Android view state
 * and drawing. onMeasure calls preMeasure, which first runs preLayout to refresh renderState,
 * content frames and visibility and, once per prelayouted cycle, to set gravity, padding and
 * layout size. preMeasure then derives margins, padding and the measure specs, storing realWidth
 * and realHeight, which child boxes read as their parent's size, so a parent must be measured
 * before its children. onLayout repositions boxes whose display is 1 or 2 from their offsets, and
 * dispatchDraw paints background and border images under the children and the border over them.
 * Animators queued by addAnimation run together in startAnimations, with BoxAnimatorListener
 * toggling animationStarted.
 */
package cn.valbetor.tiny.frame.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.frame.css.render.BackgroundImage;
import cn.valbetor.tiny.frame.css.render.BoxBorder;
import cn.valbetor.tiny.frame.css.render.BoxShadow;
import cn.valbetor.tiny.frame.css.render.CachedBitmap;
import cn.valbetor.tiny.frame.css.render.ComputedStyle;
import cn.valbetor.tiny.frame.css.render.ContentSource;
import cn.valbetor.tiny.frame.css.render.EdgeInsets;
import cn.valbetor.tiny.frame.css.render.Length;
import cn.valbetor.tiny.frame.dom.Document2;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.dom.impl.FrameDocument;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.util.BackgroundRenderer;
import cn.valbetor.tiny.log.TinyLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * 与dom树节点对应的渲染控件.
 */
public class BoxView extends FrameLayout {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;

	private static final String TAG = "Box";
	/** 表示是否被focus */
	protected boolean isFocus = false;
	/** 表示是否滑过 */
	protected boolean isHover = false;
	/** 表示是否被禁用 */
	protected boolean isDisable = false;
	/** 表示是否执行了error事件 */
	protected boolean isError = false;

	protected boolean isInited = false;

	/** if this element in an absolute position. */
	protected boolean absolute = false;

	/** the real width of this view. */
	public int realWidth = -1;
	/** the real height of this view. */
	public int realHeight = -1;
	/**
	 * Spec rewritten by preMeasure and passed to super in onMeasure in place of the incoming one;
	 * -1 until the first measure.
	 */
	public int widthMeasureSpec = -1;
	public int heightMeasureSpec = -1;

	/** 对应的dom树节点 */
	protected FrameElement element;
	/**
	 * Refreshed from the element at each preLayout; null before that, and dispatchDraw skips style
	 * drawing while it is null.
	 */
	protected ComputedStyle renderState;
	protected Handler handler;
	protected FrameDocument document;

	protected BoxView contentView;

	protected LayoutTransition layoutTransition;

	/**
	 * Pending animators, emptied by startAnimations; startedAnimatorList keeps every added
	 * animator until stopAnimations ends and clears them.
	 */
	protected LinkedList animatorList = new LinkedList();
	protected LinkedList startedAnimatorList = new LinkedList();
	protected int animatorCount = 0;
	/**
	 * Set true and false by BoxAnimatorListener; while true, new animators are dropped and
	 * startAnimations returns at once.
	 */
	protected boolean animationStarted = false;

	/**
	 * Looping frame animation built from the content bitmaps, rebuilt on every preLayout that
	 * finds content.
	 */
	protected AnimationDrawable amDrawable;
	protected Timer bgTimer;
	protected int gbIndex = 0;
	protected boolean free = true;
	/**
	 * Static, so it counts one-time preLayout passes across all boxes.
	 */
	public static int layoutCount = 0;
	
	/**
	 * Guards the one-time part of preLayout; forcePreLayout clears it so the next measure
	 * reapplies that styling.
	 */
	protected boolean prelayouted=false;

	/**
	 * handler, document and the click listener are set only for a non-null element. Subclasses that use handler in
	 * their constructor need an element. The box starts as WRAP_CONTENT, and preLayout later
	 * applies the style size.
	 */
	public BoxView(Context context, FrameElement element) {
		super(context);
		this.element = element;
		if (this.element != null) {
			this.handler = this.element.getContext().getHandler();
			this.document = (FrameDocument) element.getDocument();
			setOnClickListener(new BoxClickListener(element));
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Starts as WRAP_CONTENT; preLayout and preMeasure later cast these params to
		// FrameLayout.LayoutParams and edit them in place.
		setLayoutParams(layoutParams);
	}

	/**
	 * push adds at the head of both lists, so startAnimations pops the most recently added
	 * animator first.
	 */
	public void addAnimation(Animator animator) {
		if (animationStarted) {
			return;
		}
		animatorList.push(animator);
		startedAnimatorList.push(animator);
	}

	/**
	 * add another box as child.
	 * 
	 * @param child
	 */
	public void addBox(BoxView child) {
		addView(child);
	}

	public void addBox(BoxView child, int index) {
		addView(child, index);
	}

	public void blur() {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Background and border image are drawn before the children so that children paint over
		// them.
		if (element != null && renderState != null) {

			BackgroundImage backgroundImage = renderState.getBackgroundImage();
			CachedBitmap cachedBitmap = renderState.getCachedImage();
			BoxShadow boxShadow = renderState.getBoxShadow();

			float[][] matrix = renderState.getTransform();

			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			// Nothing is painted for a zero-sized box, for example before its first measure.
			if (width > 0 && height > 0) {
				if (backgroundImage != null) {
					BackgroundRenderer.drawBackground(this, backgroundImage,
							canvas, matrix, boxShadow);
					// Clears any draw filter left on the canvas before the next drawing step.
					canvas.setDrawFilter(null);
				}

				if (cachedBitmap != null) {
					BackgroundRenderer.drawBorderImage(this, cachedBitmap,
							canvas, matrix, boxShadow);
					canvas.setDrawFilter(null);
				}
			}
		}

		// Children are drawn between the background and the border, so the border ends up on top.
		super.dispatchDraw(canvas);

		if (element != null && renderState != null) {
			BoxBorder boxBorder = renderState.getBoxBorder();
			if (boxBorder != null) {
				BoxShadow boxShadow = renderState.getBoxShadow();
				BackgroundRenderer.drawBorder(this, boxBorder, canvas,
						renderState.getTransform(), boxShadow);
				canvas.setDrawFilter(null);
			}
		}
	}

	public void focus() {
	}

	/**
	 * Takes effect at the next preLayout, normally on the next measure pass.
	 */
	public void forcePreLayout() {
		prelayouted=false;
	}

	public FrameElement getElement() {
		return element;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Children are placed first; the offsets below then move this box itself via setX and
		// setY.
		super.onLayout(changed, left, top, right, bottom);
		if (element != null) {
			int display = renderState.getDisplay();
			// only positioned boxes (display 1 or 2) are placed by offsets
			if (display != 1
					&& display != 2) {
				return;
			}
			Length top2 = renderState.getTop();
			Length left2 = renderState.getLeft();
			Length bottom2 = renderState.getBottom();
			Length right2 = renderState.getRight();

			int mtop = -1;
			int mleft = -1;
			int mbottom = -1;
			int mright = -1;
			// Only offsets with unit code 1 count; others keep the marker -1, meaning unset.
			if (left2 != null && left2.unit == 1) {
				mleft = (int) left2.value;
			}
			if (top2 != null && top2.unit == 1) {
				mtop = (int) top2.value;
			}
			if (bottom2 != null && bottom2.unit == 1) {
				mbottom = (int) bottom2.value;
			}
			if (right2 != null && right2.unit == 1) {
				mright = (int) right2.value;
			}
			// X measured back from the parent's width: parent 720, bottom 20, own width 200 gives
			// X 500.
			if (mbottom != -1) {
				setX(((ViewGroup) getParent()).getMeasuredWidth()
						- mbottom - getMeasuredWidth());
			}
			if (mright != -1) {
				setY(((ViewGroup) getParent()).getMeasuredHeight()
						- mright - getMeasuredHeight());
			}
			// A top value overrides any X set from bottom; with neither set, X returns to 0. Y
			// follows the same rule below.
			if (mtop != -1) {
				setX(mtop);
			} else if (mbottom == -1) {
				setX(0);
			}
			if (mleft != -1) {
				setY(mleft);
			} else if (mright == -1) {
				setY(0);
			}
			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		preMeasure(widthMeasureSpec, heightMeasureSpec);
		int view = getVisibility();
		// A GONE box reports 0x0 without measuring its children.
		if (view == View.GONE) {
			setMeasuredDimension(0, 0);
		} else {
			super.onMeasure(this.widthMeasureSpec, this.heightMeasureSpec);
		}
	}

	/**
	 * Do some style rendering based on RenderInfo.
	 */
	public void preLayout() {
		if (element != null) {// 如果确实有dom跟它对应
			renderState = element.getRenderInfo();// 获取对应的dom节点中已经计算好的属性值
			Length width = renderState.getWidth();
			Length height = renderState.getHeight();

			ContentSource contentSource = renderState.getContent();
			// Each content bitmap becomes one frame shown for contentSource.count milliseconds, in
			// a loop; no content removes the background.
			if (contentSource != null) {
				amDrawable = new AnimationDrawable();
				if (contentSource.items != null && contentSource.items.size() > 0) {
					Iterator iterator = contentSource.items.iterator();
					while (iterator.hasNext()) {
						Bitmap bmp = (Bitmap) iterator.next();
						BitmapDrawable bd = new BitmapDrawable(bmp);
						amDrawable.addFrame(bd, contentSource.count);
					}
				}
				amDrawable.setOneShot(false);
				setBackgroundDrawable(amDrawable);// 设置拼合后的背景
				amDrawable.start();
			} else {
				setBackgroundDrawable(null);
				amDrawable = null;
			}
			// Value 1 hides the box, 0 shows it, any other value leaves visibility unchanged.
			int zIndex = renderState.getZIndex();
			if(zIndex!=-1){
				if(zIndex==1){
					setVisibility(View.GONE);
				}
				if(zIndex==0){
					setVisibility(View.VISIBLE);
				}
			}
			
			if(!prelayouted){
				EdgeInsets margin = renderState.getMargin();
				if(margin!=null){
					setPivotX(margin.getBottom());
					setPivotY(margin.getLeft());
				}
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

				TinyLog.i("Box", "Style-> "+element.getTagName()+"["+element.getAttribute("class")+"] "+element.computeStyles().properties);
					float o = renderState.getFontSize();
					if(o!=-1){
						setAlpha(o);
					}
				// for text-aligin;
				int textAlign = renderState.getTextAlign();
				int verticalAlign = renderState.getVerticalAlign();
				int g = layoutParams.gravity;
				// Masking keeps the vertical bits and swaps only the horizontal ones: TOP|RIGHT
				// with textAlign 1 becomes TOP|CENTER_HORIZONTAL.
				if (textAlign == 0) {
					g = g & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				} else if (textAlign == 1) {
					g = g & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				} else if (textAlign == 2) {
					g = g & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				}
				if (verticalAlign == 0) {
					g = g & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
				} else if (verticalAlign == 1) {
					g = g & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
				} else if (verticalAlign == 2) {
					g = g & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
				}
				// -1 is FrameLayout's unspecified gravity, so the box falls back to the layout's
				// default placement.
				if (textAlign == -1 && verticalAlign == -1) {
					layoutParams.gravity = -1;
				} else {
					layoutParams.gravity = g;
				}

				BoxBorder boxBorder = renderState.getBoxBorder();
				if (boxBorder != null && boxBorder.radius != null) {
					EdgeInsets edgeInsets = boxBorder.radius;
					setPadding(((int) edgeInsets.getBottom()),
								((int) edgeInsets.getLeft()),
								((int) edgeInsets.getTop()),
								((int) edgeInsets.getRight()));
				}
	
				// for width&height
				if (width != null) {
					// Unit 1 uses the value as the size; unit 2 only maps 100 to MATCH_PARENT and
					// leaves other percentages to preMeasure; any other unit sets WRAP_CONTENT.
					if (width.unit == 1) {
						getLayoutParams().width = (int) width.value;
					} else if (width.unit == 2) {
						if (width.value == 100) {// 100%
							getLayoutParams().width = LayoutParams.MATCH_PARENT;
						}
					} else {
						getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					}
				}
	
				if (height != null) {
					if (height.unit == 1) {
						getLayoutParams().height = (int) height.value;
					} else if (height.unit == 2) {
						if (height.value == 100) {// 100%
							getLayoutParams().height = LayoutParams.MATCH_PARENT;
						}
					} else {
						getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					}
				}
				prelayouted=true;
				layoutCount++;
			}
		}

	}

	/**
	 * Depth-first: each box preLayouts itself before its child elements' views; children without a
	 * view are skipped along with their subtrees.
	 */
	public void preLayoutChildren() {
		preLayout();
		if(element!=null){
			List<Node2> list=element.getChildren();
				for(Node2 node:list){
					if(node instanceof FrameElement){
						FrameElement element=(FrameElement) node;
						if(element.getView()!=null){
							element.getView().preLayoutChildren();
						}
					}
				}
		}
	}
	
	protected void preMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		preLayout();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Default to the incoming spec sizes; a styled width or height below replaces them.
		realWidth = widthSize;
		realHeight = heightSize;

		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;

		// Top-level elements, whose parent is the document, keep the incoming specs unchanged.
		if (element != null && element.getParent() != null
				&& !(element.getParent() instanceof Document2)) {
			FrameElement parentElement = (FrameElement) element.getParent();
			BoxView parentView = parentElement.getView();

			Length width = renderState.getWidth();
			Length height = renderState.getHeight();

			FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) getLayoutParams();

			EdgeInsets padding = renderState.getPadding();
			int display = renderState.getDisplay();
			// Only applied when display is -1. Unit 3 values scale by the parent's real size: 10
			// with parent realWidth 400 gives 40.
			if ((padding != null) && (display == -1)) {
				// bottom
				float marginBottom = padding.getBottom();
				if (padding.getBottomUnit() == 3) {
					marginBottom = marginBottom * parentView.realWidth / 100.0f;
				}
				// left
				float marginLeft = padding.getLeft();
				if (padding.getLeftUnit() == 3) {
					marginLeft = marginLeft * parentView.realHeight / 100.0f;
				}
				// top
				float marginTop = padding.getTop();
				if (padding.getTopUnit() == 3) {
					marginTop = marginTop * parentView.realWidth / 100.0f;
				}
				// right
				float marginRight = padding.getRight();
				if (padding.getRightUnit() == 3) {
					marginRight = marginRight * parentView.realHeight / 100.0f;
				}

				layoutParams.setMargins(((int) marginBottom), ((int) marginLeft),
										((int) marginTop),
										((int) marginRight));
			}

			EdgeInsets border = renderState.getBorder();
			BoxBorder boxBorder = renderState.getBoxBorder();
			// Border sizes become padding, with the radius insets added when present; unit 3
			// scales as above.
			if (border != null) {
				float bottom = border.getBottom();
				if (border.getBottomUnit() == 3) {
					bottom = bottom * parentView.realWidth / 100.0f;
				}
				float left = border.getLeft();
				if (border.getLeftUnit() == 3) {
					left = left * parentView.realHeight / 100.0f;
				}
				float top = border.getTop();
				if (border.getTopUnit() == 3) {
					top = top * parentView.realWidth / 100.0f;
				}
				float right = border.getRight();
				if (border.getRightUnit() == 3) {
					right = right * parentView.realHeight / 100.0f;
				}
				if (boxBorder != null && boxBorder.radius != null) {
					EdgeInsets radius = boxBorder.radius;
					setPadding(((int) bottom + (int) radius.getBottom()),
								((int) left + (int) radius.getLeft()),
								((int) top + (int) radius.getTop()),
								((int) right + (int) radius.getRight()));
				} else {
					setPadding((int) bottom, (int) left, (int) top,
								(int) right);
				}
			}
			
			// mode used for both the width and the height spec
			int measureMode;
			if(width!=null) {
				// Percentage of the parent's inner width: parent realWidth 400, border bottom plus
				// top 10, no radius, value 50 gives round(390 * 0.5) = 195.
				if(width.unit==2){
					ComputedStyle style=parentElement.getRenderInfo();
					EdgeInsets border2=style.getBorder();
					BoxBorder boxBorder2=style.getBoxBorder();
					int radius=0;
					int radius2=0;
					if(boxBorder2!=null&&boxBorder2.radius!=null){
						radius=(int) boxBorder2.radius.getBottom();
						radius2=(int) boxBorder2.radius.getTop();
					}
					// The incoming width mode is kept when the parent has no width or its width
					// unit is -1; otherwise the spec is EXACTLY.
					if(parentElement.getRenderInfo().getWidth()==null){
						measureMode = widthMode;
					} else {
						measureMode = MeasureSpec.EXACTLY;
					}
					if(parentElement.getRenderInfo().getWidth()!=null&&parentElement.getRenderInfo().getWidth().unit==-1){
						measureMode = widthMode;
					}
					int w=(int) Math.round((parentView.realWidth-(border2!=null?border2.getBottom()+border2.getTop():0)-radius-radius2)*(width.value/100.0));
					widthSize=w;
				} else {
					measureMode = MeasureSpec.EXACTLY;
				}
				// Unit 1 adds the current horizontal padding: value 100 with padding 5 and 5 gives
				// 110.
				if(width.unit==1) {
					widthSize=(int) width.value+getPaddingLeft()+getPaddingRight();
				}
				// For units other than 1 and 2 the incoming size is kept but forced to EXACTLY.
				this.widthMeasureSpec=MeasureSpec.makeMeasureSpec(widthSize, measureMode);
				realWidth=widthSize;
			} else {
				measureMode = MeasureSpec.EXACTLY;
			}

			if (height != null) {
				if (height.unit == 2) {
					ComputedStyle style=parentElement.getRenderInfo();
					EdgeInsets border2=style.getBorder();
					BoxBorder boxBorder2=style.getBoxBorder();
					int radius=0;
					int radius2=0;
					if(boxBorder2!=null&&boxBorder2.radius!=null){
						radius=(int) boxBorder2.radius.getLeft();
						radius2=(int) boxBorder2.radius.getRight();
					}
					// Same rule as the width, using the parent's realHeight, border left plus
					// right and radius left plus right.
					heightSize=(int) Math.round((parentView.realHeight-(border2!=null?border2.getLeft()+border2.getRight():0)-radius-radius2)*(height.value/100.0));
				}
				if(height.unit==1) {
					// Value 50 with vertical padding 4 and 4 gives 58.
					heightSize=(int) height.value+getPaddingTop()+getPaddingBottom();
				}
				this.heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,
						measureMode);
				realHeight = heightSize;
			}
			
		}
	}

	public void removeBox(BoxView child) {
		removeView(child);
	}

	/**
	 * Empty override, so scroll requests leave this box's content where it is.
	 */
	@Override
	public void scrollTo(int x, int y) {
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(FrameElement element) {
		// Unlike the constructor this attaches no click listener, and renderState keeps its old
		// value until the next preLayout.
		this.element = element;
		if (this.element != null) {
			this.handler = this.element.getContext().getHandler();
			this.document = (FrameDocument) element.getDocument();
		}
	}

	public void startAnimations() {
		animatorCount = 0;
		if ((animationStarted) || (animatorList.size() <= 0)) {
			return;
		}
		// play is called without with or after, so all queued animators start together; the queue
		// is emptied, so a repeat call without new animators does nothing.
		AnimatorSet animatorSet = new AnimatorSet();
		while (!animatorList.isEmpty()) {
			Animator animator = (Animator) animatorList.pop();
			animatorSet.play(animator);
		}
		Animator.AnimatorListener animatorListener = new BoxAnimatorListener(this);
		animatorSet.addListener(animatorListener);
		animatorSet.setTarget(this);
		animatorSet.start();
	}

	/**
	 * Ends every animator added since the last stop, including ones still queued or already
	 * finished, then clears the flag.
	 */
	public void stopAnimations() {
		if (startedAnimatorList.size() <= 0) {
			animationStarted = false;
			return;
		} else {
			for (Iterator iterator = startedAnimatorList.iterator();iterator.hasNext();) {
				Animator animator = (Animator) iterator.next();
				animator.end();
			}

			startedAnimatorList.clear();
			animationStarted = false;
		}
	}
}
