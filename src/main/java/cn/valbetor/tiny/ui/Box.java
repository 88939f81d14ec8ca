/*
 * FrameLayout that renders one TmlElement from its computed Style: preLayout turns the style into
 * background animation, visibility, pivot, alpha, gravity, padding and size params, and
 * preMeasure, called from each onMeasure, resolves margins, padding and percentage sizes into the
 * widthMeasureSpec/heightMeasureSpec fields that FrameLayout then measures with. Child boxes read
 * their parent box's realWidth/realHeight from those passes. dispatchDraw paints background and
 * border-image under the children and the border over them, and also drives vibration and sound
 * from the style. onLayout finally moves positioned and centred boxes by translation.
 */
package cn.valbetor.tiny.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.css.render.AnimationBackground;
import cn.valbetor.tiny.css.render.Audio;
import cn.valbetor.tiny.css.render.Background;
import cn.valbetor.tiny.css.render.Background9;
import cn.valbetor.tiny.css.render.Border;
import cn.valbetor.tiny.css.render.Insets;
import cn.valbetor.tiny.css.render.Length;
import cn.valbetor.tiny.css.render.Shadow;
import cn.valbetor.tiny.css.render.Style;
import cn.valbetor.tiny.css.render.Vibration;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.Document;
import cn.valbetor.tiny.tml.dom.Node;
import cn.valbetor.tiny.tml.dom.impl.FullSizeElement;
import cn.valbetor.tiny.tml.dom.impl.TemplateElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.TmlRoot;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;
import cn.valbetor.tiny.util.CssPainter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class Box extends FrameLayout implements Cloneable {

    private static final String TAG = "Box";
    public Box contentView;
    public TmlElement element;
    protected Timer bgTimer;
    /**
     * Set from the element by preLayout; while it is null, dispatchDraw skips all style-driven
     * painting, vibration and sound.
     */
    protected Style renderState;
    protected TmlDocument document;
    /**
     * Shared by all boxes: incremented once each time a box runs the one-time part of preLayout.
     */
    public static int layoutCount = 0;
    protected boolean isFocus = false;
    protected boolean isHover = false;
    protected boolean isDisable = false;
    protected boolean isError = false;
    protected boolean isInited = false;
    protected boolean absolute = false;
    /**
     * Pixel sizes last resolved by preMeasure, -1 before the first measure; child boxes use the
     * parent's values as the base for percentage margins, padding, widths and heights.
     */
    public int realWidth = -1;
    public int realHeight = -1;
    /**
     * Specs actually passed to FrameLayout.onMeasure: preMeasure first copies the incoming specs
     * here and may then replace them with derived ones.
     */
    public int widthMeasureSpec = -1;
    public int heightMeasureSpec = -1;
    /**
     * Animators waiting to start; startAnimations pops them all into one AnimatorSet, leaving this
     * list empty.
     */
    protected LinkedList animatorList = new LinkedList();
    /**
     * Holds the same animators after they start so stopAnimations can end them.
     */
    protected LinkedList startedAnimatorList = new LinkedList();
    protected int animatorCount = 0;
    /**
     * While true, addAnimation drops new animators and startAnimations starts nothing;
     * stopAnimations clears it.
     */
    protected boolean animationStarted = false;
    protected Handler handler;
    protected AnimationDrawable amDrawable;
    protected int gbIndex = 0;
    protected boolean free = true;
    /**
     * Guards the one-time part of preLayout (pivot, alpha, gravity, border padding, size params);
     * forcePreLayout clears it.
     */
    protected boolean prelayouted = false;
    /**
     * Makes the margin shift of centred boxes in onLayout happen only once per box; nothing in
     * this class resets it.
     */
    private boolean alignLayouted = false;
    protected LayoutTransition layoutTransition;
    private Context context;

    /**
     * Created lazily by dispatchDraw when the style has audio; key 1 holds the loaded sound id in
     * sparseArray and the playing stream id in soundStreamMap, so a box tracks one sound at a
     * time.
     */
    HashMap soundStreamMap = null;
    SparseIntArray sparseArray = null;
    SoundPool soundPool = null;

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    /**
     * A null element is allowed: handler and document stay null, and preLayout, preMeasure and
     * onLayout then skip their style-driven work.
     */
    public Box(Context context, TmlElement element) {
        super(context);
        this.context = context;
        this.element = element;
        if (this.element != null) {
            handler = this.element.getContext().getHandler();
            document = (TmlDocument) element.getOwnerDocument();
        }
        // These wrap_content params are FrameLayout.LayoutParams, the type preLayout and
        // preMeasure check for before setting gravity and margins.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Queues on both lists unless animationStarted is set; push adds at the head, so
     * startAnimations pops the newest first.
     */
    public void addAnimation(Animator animator) {
        if (!animationStarted) {
            this.animatorList.push(animator);
            this.startedAnimatorList.push(animator);
        }
    }

    public void addBox(Box box) {
        addView(box);
    }

    public void addBox(Box box, int index) {
        addView(box, index);

    }

    public void blur() {
    }

    /**
     * Object.clone gives a shallow copy: fields such as element, renderState and the animator
     * lists are shared with the original.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Draws in three layers: background and border-image first, then the children through super,
     * then the border on top so no child covers it. Vibration and sound from the style are also
     * driven here, so they are re-triggered on every redraw that carries them.
     */
    protected void dispatchDraw(Canvas canvas) {
        Background background = null;
        Background9 background9 = null;
        Border border = null;
        if (element != null) {
            if (renderState != null) {
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                Shadow shadow = renderState.getBoxShadow();
                float[][] radii = renderState.getBorderRadius();
                // Backgrounds are skipped while the measured width or height is still zero.
                if (this.getMeasuredWidth() > 0 && this.getMeasuredHeight() > 0) {
                    if (background != null) {
                        CssPainter.drawBackground(this, background, canvas, radii, shadow);
                        // Resets any draw filter left on the canvas so it does not affect the
                        // children drawn next.
                        canvas.setDrawFilter(null);
                    }
                    if (background9 != null) {
                        CssPainter.drawBorderImage(this, background9, canvas, radii, shadow);
                        canvas.setDrawFilter(null);
                    }
                }
            }
        }

        // Children are drawn between the background layer and the border.
        super.dispatchDraw(canvas);
        Audio audio = null;
        if (element != null) {
            if (renderState != null) {
                border = renderState.getBorder();
                if (border != null) {
                    Shadow shadow = renderState.getBoxShadow();
                    CssPainter.drawBorder(this, border, canvas, renderState.getBorderRadius(), shadow);
                    canvas.setDrawFilter(null);
                }
            }
        }

        Vibration vibraiton = null;
        if (renderState != null) {
            vibraiton = renderState.getVibration();
        }
        // Vibration "true" starts a 300 ms buzz with no initial delay: loop "true" passes repeat
        // index 0 so the pattern repeats until cancelled, while loop "false" or an empty loop
        // passes -1 for one buzz; any other loop text does nothing. Vibration "false" cancels the
        // vibrator.
        if (vibraiton != null) {
            String vibration = vibraiton.getVibration();
            String loop = vibraiton.getLoop();

            if (!TextUtils.isEmpty(vibration)) {
                if (vibration.equals("true")) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (!TextUtils.isEmpty(loop)) {
                        if (loop.equals("true")) {
                            vibrator.vibrate(new long[]{0, 300}, 0);
                        } else if (loop.equals("false")) {
                            vibrator.vibrate(new long[]{0, 300}, -1);
                        }
                    } else {
                        vibrator.vibrate(new long[]{0, 300}, -1);
                    }
                } else if (vibration.equals("false")) {
                    //关闭振动器

                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.cancel();
                }
            }
        }
        if (renderState != null) {
            audio = renderState.getAudio();
        }
        // Sound state is made once and reused; the pool plays at most two streams at the same
        // time.
        if (audio != null) {
            if (soundStreamMap == null) {
                soundStreamMap = new HashMap();
            }
            if (sparseArray == null) {
                sparseArray = new SparseIntArray();
            }
            if (soundPool == null) {
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            }
            String play = audio.getPlay();
            // Play "true" loads the sample from the app's assets on each such draw and stores the
            // new id under key 1.
            if (!TextUtils.isEmpty(play) && play.equals("true")) {
                Context context = this.context;
                String packageName = context.getPackageName();
                try {
                    Context itemContext;
                    itemContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                    AssetManager assets = itemContext.getAssets();
                    AssetFileDescriptor fileDescriptor = assets.openFd(audio.getSoundRes());
                    int soundId = soundPool.load(fileDescriptor, 1);
                    fileDescriptor.close();
                    sparseArray.put(1, soundId);
                    // SoundPool.load returns before the sample is decoded, so this pause gives it
                    // time to be ready for play below.
                    Thread.sleep(200);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // SoundPool treats loop -1 as endless and n above 0 as n extra plays; a repeat
                // count of 0 plays nothing here. Any stream already recorded under key 1 is
                // stopped first, so this box never has two of its streams running.
                if (audio.getRepeatCount() == -1 || audio.getRepeatCount() > 0) {
                    if (soundStreamMap.size() > 0) {
                        soundPool.stop((Integer) soundStreamMap.get(1));
                        soundStreamMap.clear();
                    }
                    int channel = soundPool.play(sparseArray.get(1), 20, 20, 1, audio.getRepeatCount(), 1);
                    soundStreamMap.put(1, channel);

                }
            } else if (!TextUtils.isEmpty(play) && play.equals("false")) {
                if (soundStreamMap.size() > 0) {

                    soundPool.stop((Integer) soundStreamMap.get(1));
                    soundStreamMap.clear();
                }
            }
        }
    }

    public void focus() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stream ids are cleared together with the pool, so a later "false" play value finds
        // nothing to stop, and a later "true" loads the sample into the new pool.
        super.onDetachedFromWindow();
        // The pool is created again on the next draw that has audio.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            if (soundStreamMap != null) {
                soundStreamMap.clear();
            }
        }
    }

    /**
     * Makes the next preLayout reapply pivot, alpha, gravity, border padding and size params;
     * background and visibility are reapplied on every call anyway.
     */
    public void forcePreLayout() {
        prelayouted = false;
    }

    public TmlElement getElement() {
        return element;
    }


    /**
     * Runs after FrameLayout has placed this box and moves it by translation, since setX/setY
     * offset the laid-out position. Position values 1 and 2 take pixel offsets from the style; a
     * box with align or vAlign 1 is then shifted once by its margins.
     */
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);
        if (element != null) {
            int position = renderState.getPosition();
            if (position == 1 || position == 2) {
                Length left_f = this.renderState.getLeft();
                Length top_f = this.renderState.getTop();
                Length right_f = this.renderState.getRight();
                Length bottom_f = this.renderState.getBottom();
                int absoluteTop = -1;
                int absoluteLeft = -1;
                int absoluteRight = -1;
                int absoluteBottom = -1;

                // Only unit 1 (pixel) offsets are read; any other unit leaves -1, which means
                // unset, so an offset of exactly -1 px also counts as unset.
                if (top_f != null && top_f.unit != -1 && top_f.unit == 1) {
                    absoluteTop = (int) top_f.value;
                }
                if (left_f != null && left_f.unit != -1 && left_f.unit == 1) {
                    absoluteLeft = (int) left_f.value;
                }
                if (right_f != null && right_f.unit != -1 && right_f.unit == 1) {
                    absoluteRight = (int) right_f.value;
                }
                if (bottom_f != null && bottom_f.unit != -1 && bottom_f.unit == 1) {
                    absoluteBottom = (int) bottom_f.value;
                }

                // Right and bottom place the far edge against the parent's measured size: parent
                // width 400, right 10 and own width 100 give x 290. Left and top are applied
                // afterwards, so they win when both sides are set.
                if (absoluteRight != -1) {
                    setX((((ViewGroup) this.getParent()).getMeasuredWidth()) - absoluteRight - this.getMeasuredWidth());
                }

                if (absoluteBottom != -1) {
                    Box parentRenderable = ((TmlElement) this.element.getParentNode()).getRenderable();
                    int measuredHeight = parentRenderable.getMeasuredHeight();
                    int height = ((TmlElement) this.element.getParentNode()).getRenderable().realHeight;

                    setY((((ViewGroup) this.getParent()).getMeasuredHeight()) - absoluteBottom - this.getMeasuredHeight());
                }
                if (absoluteLeft != -1) {
                    setX(absoluteLeft);
                }
                if (absoluteTop != -1) {
                    setY(absoluteTop);
                }
            }

            // preMeasure gives centred axes zero margins so gravity centres them exactly; here the
            // box is shifted by left minus right margin (top minus bottom vertically). Margins
            // left 30 and right 10 move a horizontally centred box 20 px right.
            if (!alignLayouted) {
                alignLayouted = true;
                int align = this.renderState.getAlign();
                int vAlign = this.renderState.getVAlign();
                Insets margin = this.renderState.getMarginInsets();

                if (align == 1) {
                    setX(getX() + margin.getLeft() - margin.getRight());
                }
                if (vAlign == 1) {
                    setY(getY() + margin.getTop() - margin.getBottom());
                }
            }
        }
    }

    /**
     * preMeasure rewrites the widthMeasureSpec/heightMeasureSpec fields, and those fields, not the
     * arguments, go to FrameLayout; a GONE box reports 0 by 0 without measuring its children.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        preMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getVisibility() == View.GONE) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(this.widthMeasureSpec, this.heightMeasureSpec);
        }
    }

    public void pause() {
    }

    public void play() {
    }

    /**
     * Copies the element's style into renderState and applies it. Each call builds and starts a
     * new animated background and reapplies visibility; everything else runs only while
     * prelayouted is false.
     */
    public void preLayout() {
        if ((this.element != null)) {
            renderState = this.element.getRenderState();
            Length width = this.element.getRenderState().getWidth();
            Length height = this.element.getRenderState().getHeight();

            AnimationBackground bg = this.element.getRenderState().getAmBackground();
            if (bg != null) {
                amDrawable = new AnimationDrawable();
                // addFrame's second argument is the frame duration in milliseconds, so each bitmap
                // shows for bg.repeatCount ms; with one-shot off the frames loop.
                if (bg.frames != null && bg.frames.size() > 0) {
                    for (Bitmap bitmap : (List<Bitmap>) bg.frames) {
                        amDrawable.addFrame(new BitmapDrawable(bitmap), bg.repeatCount);
                    }
                }

                amDrawable.setOneShot(false);
                this.setBackgroundDrawable(amDrawable);
                amDrawable.start();
            } else {
                // Without an animated background the view's background drawable is removed.
                this.setBackgroundDrawable(null);
                amDrawable = null;
            }
            // Visibility 1 hides the box as GONE and 0 shows it; -1 and other values leave the
            // current visibility.
            int visibility = this.element.getRenderState().getVisibility();
            if (visibility != -1) {
                if (visibility == 1) {
                    this.setVisibility(GONE);
                }
                if (visibility == 0) {
                    this.setVisibility(VISIBLE);
                }
            }
            if (!prelayouted) {
                Insets pivot = this.element.getRenderState().getPivot();
                if (pivot != null) {
                    this.setPivotX(pivot.getLeft());
                    this.setPivotY(pivot.getTop());
                }
                // Gravity is rebuilt per axis: align 1 centres horizontally and 2 aligns right
                // while keeping the vertical bits; vAlign 1 centres vertically and 2 aligns to the
                // bottom while keeping the horizontal bits. A value of 0 leaves that axis as it
                // was.
                if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
                    float opacity = this.element.getRenderState().getOpacity();
                    if (opacity != -1) {
                        this.setAlpha(opacity);
                    }

                    int align = this.element.getRenderState().getAlign();
                    int vAlign = this.element.getRenderState().getVAlign();

                    int layoutGravity = layoutParams.gravity;

                    if (align != 0) {
                        if (align == 1) {
                            layoutGravity = (layoutGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
                        } else if (align == 2) {
                            layoutGravity = (layoutGravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                        }
                    }


                    if (vAlign != 0) {
                        if (vAlign == 1) {
                            layoutGravity = (layoutGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL;
                        } else if (vAlign == 2) {
                            layoutGravity = (layoutGravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
                        }
                    }
                    // -1 is FrameLayout's unspecified gravity, so both axes fall back to the
                    // layout's default placement.
                    if (align == -1 && vAlign == -1) {
                        layoutParams.gravity = -1;
                    } else {
                        layoutParams.gravity = layoutGravity;
                    }
                }

                // The border insets held in border.radii become padding so children sit inside the
                // border; preMeasure later adds style padding on top of them.
                Border border = this.element.getRenderState().getBorder();
                if (border != null && border.radii != null) {
                    Insets radii = border.radii;
                    this.setPadding((int) radii.getLeft(), (int) radii.getTop(), (int) radii.getRight(), (int) radii.getBottom());
                }

                // Unit 1 sets pixels; unit 2, a percentage resolved in preMeasure, maps only 100
                // to match_parent and leaves other values as they are; unit 3 fills the parent;
                // any other unit wraps content. A null Length leaves the param untouched.
                if (width != null) {
                    if (width.unit == 1) {
                        this.getLayoutParams().width = (int) width.value;
                    } else if (width.unit == 2) {
                        if (width.value == 100) {
                            this.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                        }
                    } else if (width.unit == 3) {
                        this.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    } else {
                        this.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
                    }
                }
                if (height != null) {
                    if (height.unit == 1) {
                        this.getLayoutParams().height = (int) height.value;
                    } else if (height.unit == 2) {
                        if (height.value == 100) {
                            this.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                        }
                    } else if (height.unit == 3) {
                        this.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                    } else {
                        this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    }
                }
                prelayouted = true;
                layoutCount++;
            }
        }
    }

    /**
     * Walks the element tree depth-first, running preLayout on this box and then on each child
     * element's box; nodes that are not elements or have no box are skipped, and so are their
     * subtrees.
     */
    public void preLayoutChildren() {
        preLayout();
        if (this.element != null) {
            Collection children = this.element.getChildNodes();
            Iterator it = children.iterator();
            while (it.hasNext()) {
                Object node = it.next();
                if (node instanceof TmlElement) {
                    TmlElement element = (TmlElement) node;
                    Box box = element.getRenderable();
                    if (box != null) {
                        box.preLayoutChildren();
                    }
                }
            }
        }
    }


    /**
     * Runs on every measure: refreshes the style through preLayout, records the incoming sizes and
     * specs, then, for a box whose parent is an element, resolves margins, padding, width and
     * height against the parent box's realWidth/realHeight and the parent style. The parent's own
     * preMeasure runs before FrameLayout measures this child, so those parent sizes are current
     * here.
     */
    protected void preMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//        预加載然後算Style。
        preLayout();
        // Height mode is EXACTLY whatever the parent passed, except in the zero-height template
        // case below; width keeps the incoming mode.
        int heightMode = MeasureSpec.EXACTLY;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.realWidth = measuredWidth;
        this.realHeight = measuredHeight;

        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        // A box with no element, or whose parent is the document itself, is measured with the
        // incoming specs unchanged.
        if ((this.element != null) && (this.element.getParentNode() != null && !(this.element.getParentNode() instanceof Document))) {
            TmlElement parentElement = (TmlElement) this.element.getParentNode();
            Style parentRenderState = parentElement.getRenderState();
            Box parentBox = parentElement.getRenderable();
            // preLayout above normally sets renderState; it is read again here only if it is still
            // null.
            if (this.renderState == null) {
                TinyLog.w(TAG, "renderState is null");
                this.renderState = this.element.getRenderState();
            }
            Length width1 = this.renderState.getWidth();
            Length height = this.renderState.getHeight();
            int position = this.renderState.getPosition();
            if (this.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                Insets margin = this.renderState.getMarginInsets();

                int align = this.renderState.getAlign();
                int vAlign = this.renderState.getVAlign();
                // Margins apply only when position is -1. Sides with unit 3 scale by the parent's
                // real size: left 10 with parent realWidth 500 gives 50 px. Centred axes get zero
                // margins here, and onLayout shifts the box instead.
                if (margin != null && position == -1) {
                    float left = margin.getLeft();

                    if (margin.getLeftUnit() == 3) {
                        left = (left * parentBox.realWidth) / 100;
                    }
                    float top = margin.getTop();
                    if (margin.getTopUnit() == 3) {
                        top = (top * parentBox.realHeight) / 100;
                    }
                    float right = margin.getRight();

                    if (margin.getRightUnit() == 3) {
                        right = (right * parentBox.realWidth) / 100;
                    }
                    float bottom = margin.getBottom();
                    if (margin.getBottomUnit() == 3) {
                        bottom = (bottom * parentBox.realHeight) / 100;
                    }
                    if (align == 1) {
                        right = 0;
                        left = 0;
                    }
                    if (vAlign == 1) {
                        top = 0;
                        bottom = 0;
                    }
                    layoutParams.setMargins((int) left, (int) top, (int) right, (int) bottom);
                }
                // A box with position 1 is hidden when its parent's style visibility is 1.
                if (position == 1 && parentRenderState.getVisibility() == 1) {
                    setVisibility(GONE);
                }
            }
            // Padding sides resolve like margins and are added to the border insets, replacing the
            // border-only padding preLayout set; without style padding that border-only padding
            // stays.
            Insets padding = this.renderState.getPaddingInsets();
            Border border = this.renderState.getBorder();
            if (padding != null) {
                float left = padding.getLeft();

                if (padding.getLeftUnit() == 3) {
                    left = (left * parentBox.realWidth) / 100;

                }
                float top = padding.getTop();
                if (padding.getTopUnit() == 3) {
                    top = (top * parentBox.realHeight) / 100;
                }
                float right = padding.getRight();
                if (padding.getRightUnit() == 3) {
                    right = (right * parentBox.realWidth) / 100;
                }
                float bottom = padding.getBottom();
                if (padding.getBottomUnit() == 3) {
                    bottom = (bottom * parentBox.realHeight) / 100;
                }
                if (border != null && border.radii != null) {
                    Insets radii = border.radii;
                    this.setPadding((int) left + (int) radii.getLeft(), (int) top + (int) radii.getTop(), (int) right + (int) radii.getRight(), (int) bottom + (int) radii.getBottom());
                } else {
                    this.setPadding((int) left, (int) top, (int) right, (int) bottom);
                }
            }
            // 父节点为嵌在组件中的两层模板节点
            boolean hasTemplte = false;

            if (parentElement instanceof TemplateElement) {
                Node p = parentElement.getParentNode();
                if (p instanceof TemplateElement) {
                    Node pp = p.getParentNode();
                    if (pp instanceof WidgetElement) {
                        hasTemplte = true;
                    }
                }
            }

            if (width1 != null) {
                int widthSpecMode;
                // Unit 2 width is a share of the parent's inner width: parent realWidth minus its
                // left and right padding and border insets, times value/100, rounded. Parent 400,
                // padding 10 and 10, no border and value 50 give 190.
                if (width1.unit == 2) {
                    Style style1 = parentRenderState;
                    Insets padding1 = style1.getPaddingInsets();
                    Border border1 = style1.getBorder();
                    Length parentWidth = style1.getWidth();
                    int borderLeft = 0;
                    int borderRight = 0;

                    if (border1 != null) {
                        borderLeft = (int) border1.radii.getLeft();
                        borderRight = (int) border1.radii.getRight();
                    }
                    // EXACTLY, unless the parent style width has unit -1, in which case the
                    // incoming mode is kept.
                    if ((parentElement.getRenderState().getWidth() != null) && parentElement.getRenderState().getWidth().unit == -1) {
                        widthSpecMode = widthMode;
                    } else {
                        widthSpecMode = MeasureSpec.EXACTLY;
                    }
                    // With a DataListTop parent or no parent box, measuredWidth stays the incoming
                    // size. A parent without a style width gives width 0 unless the grandparent is
                    // the TmlRoot.
                    if ((parentBox != null && !(parentBox instanceof DataListTop))) {
                        int realparentWidth = parentBox.realWidth;
                        if (parentWidth == null && !(parentElement.getParentNode() instanceof TmlRoot)) {
                            realparentWidth = 0;
                        }

                        if (realparentWidth == 0) {
                            measuredWidth = 0;
                        } else {
                            measuredWidth = (int) Math.round((parentBox.realWidth - padding1.getLeft() - padding1.getRight() - borderLeft - borderRight) * ((double) width1.value / 100));
                        }
                    }
                } else {
                    widthSpecMode = MeasureSpec.EXACTLY;
                }
                // Unit 1 is a fixed pixel width measured EXACTLY. Unit 3 keeps the incoming size
                // and mode, and any other non-percentage unit keeps the incoming size with
                // EXACTLY.
                if (width1.unit == 1) {
                    measuredWidth = (int) width1.value;
                }
                int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(measuredWidth, width1.unit == 3 ? widthMode : widthSpecMode);
                this.widthMeasureSpec = widthMeasureSpec2;
                this.realWidth = measuredWidth;
            }

            /*-----------------------------------------------------------------------------------------*/

            if (height != null) {
                // Unit 2 height resolves like width against the parent's inner height, but not for
                // DataListTemplate boxes. Parent realHeight 300, padding 0 and 20, border 0 and
                // value 50 give 140.
                if ((height.unit == 2) && !(this instanceof DataListTemplate)) {
                    int parentMeasuredHeight = 0;
                    Insets padding1 = parentRenderState.getPaddingInsets();
                    Border border1 = parentRenderState.getBorder();
                    Length parentHeight = parentRenderState.getHeight();
                    int borderTop = 0;
                    int borderBottom = 0;
                    if (border1 != null) {
                        borderTop = (int) border1.radii.getTop();
                        borderBottom = (int) border1.radii.getBottom();
                    }
                    // With no parent box the exception is swallowed and parentMeasuredHeight stays
                    // 0.
                    try {
                        parentMeasuredHeight = parentBox.realHeight;
                    } catch (Exception e) {

                    }
                    // A parent without a style height counts as height 0 unless the grandparent is
                    // a FullSizeElement, and height 0 makes this box 0 high.
                    if (parentHeight == null && !(parentElement.getParentNode() instanceof FullSizeElement)) {
                        parentMeasuredHeight = 0;
                    }
                    if (parentMeasuredHeight == 0) {
                        measuredHeight = 0;
                        if (!hasTemplte) {
                            heightMode = MeasureSpec.EXACTLY;
                        } else {
                            heightMode = widthMode;
                        }
                    } else {
                        measuredHeight = (int) Math.round((parentMeasuredHeight - padding1.getTop() - padding1.getBottom() - borderTop - borderBottom) * ((double) height.value / 100));
                    }
                }
                // Unit 1 is a fixed pixel height; any other non-percentage unit keeps the incoming
                // size, and all are measured with heightMode.
                if (height.unit == 1) {
                    measuredHeight = (int) height.value;
                }
                int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(measuredHeight, heightMode);
                this.heightMeasureSpec = heightMeasureSpec2;
                realHeight = measuredHeight;
            } else {
                Background bg = this.renderState.getBackground();
                // 未指定高度且背景为fit时，按图片宽高比计算高度（减去上下padding）
                if ((bg != null) && ("fit".equals(bg.fit)) && bg.bitmap != null) {
                    // An image 200 wide and 100 tall gives lw 2; with realWidth 400 and padding 10
                    // top and bottom the height is 400/2 - 20 = 180, measured EXACTLY.
                    int imageLength = bg.bitmap.getHeight();
                    int imageWidth = bg.bitmap.getWidth();
                    System.out.println("image height:" + imageLength + ",image width:" + imageWidth + ",this.realWidth:" + this.realWidth);
                    float lw = imageWidth / (float) imageLength;
                    int height1 = (int) ((this.realWidth / lw - getPaddingTop() - getPaddingBottom()));
                    int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(height1, MeasureSpec.EXACTLY);
                    this.heightMeasureSpec = heightMeasureSpec2;
                    realHeight = height1;
                }

            }

        }
    }


    public void removeBox(Box box) {
        removeView(box);
    }


    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Wires the new element as the constructor does; renderState follows it on the next preLayout,
     * but the one-time part only runs again after forcePreLayout.
     */
    public void setElement(TmlElement element) {
        this.element = element;
        if (this.element != null) {
            handler = this.element.getContext().getHandler();
            document = (TmlDocument) element.getOwnerDocument();
        }
    }

    /**
     * Pops every queued animator into one new AnimatorSet, leaving animatorList empty, targets
     * this view, attaches BoxAnimationListener and starts it. animatorCount is reset even when
     * nothing is started.
     */
    public void startAnimations() {
        this.animatorCount = 0;
        if (!animationStarted && animatorList.size() > 0) {
            AnimatorSet set = new AnimatorSet();
            while (!animatorList.isEmpty()) {
                set.play((Animator) animatorList.pop());
            }
            set.addListener(new BoxAnimationListener(this));
            set.setTarget(this);
            set.start();
        }
    }

    /**
     * Ends every animator queued since the last stop, including any still in animatorList, which
     * is not cleared here; then clears the flag so addAnimation accepts animators again.
     */
    public void stopAnimations() {
        if (startedAnimatorList.size() > 0) {
            Iterator iterator = startedAnimatorList.iterator();
            while (iterator.hasNext()) {
                Animator animator = (Animator) iterator.next();
                animator.end();
            }
            startedAnimatorList.clear();
        }
        animationStarted = false;
    }

    /**
     * Appends the element's node name and class attribute to the view's default text; if that
     * lookup throws, the plain text is returned.
     */
    @Override
    public String toString() {
        try {
            if (this.element != null) {
                return super.toString() + " " + this.element.getNodeName() + " " + this.element.getAttribute("class");
            }
        } catch (Exception e) {

        }
        return super.toString();
    }

}
