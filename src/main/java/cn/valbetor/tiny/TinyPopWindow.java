/*
 * A dialog that shows a nested Tiny loaded from url, with a width and height given either in dips
 * or in raw pixels. The first extra string picks the animation: slide, rotate and shake use window
 * animation styles, while the flips run animators from show listeners. dismiss plays the flip-out
 * animator for 400 ms before DestroyTinyTask does the real close through dismissPopWindow. dismiss
 * also clears tinyContext.popWindow so that PopWindowOpenTask can open the next pop window.
 */
package cn.valbetor.tiny;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.valbetor.tiny.util.DensityUtil;

import java.net.URL;

/**
 * PopWindow弹出层
 */
public class TinyPopWindow extends Dialog  {
	private static TinyPopWindow instance;
	TinyContext tinyContext;
	FrameLayout contentView;
	Tiny tiny;
	public int width = 200;
	public int height = 100;
	private boolean wratio = true;
	private boolean hratio = true;
	private String url;
	private String animation ;

	public TinyPopWindow(TinyContext context, String url,int width, int height,boolean wratio,boolean hratio,String...str) {
		super(context.context);
		this.tinyContext = context;
		this.wratio = wratio;
		this.hratio = hratio;
		this.width = width;
		this.height = height;
		this.url = url;
		// Only the first string is read; an unknown name leaves the default window animation.
		if(str.length>0){
			animation = str[0];
			if ("slideFromBottom".equalsIgnoreCase(animation)) {
				getWindow().setWindowAnimations(R.style.SlideFromBottomAnimation);
			}else
	 	 	if ("slideFromTop".equalsIgnoreCase(animation)) {
				getWindow().setWindowAnimations(R.style.SlideFromTopAnimation);
			}else
			if ("slideFromLeft".equalsIgnoreCase(animation)) {
				getWindow().setWindowAnimations(R.style.SlideFromLeftAnimation);
			}else
			if ("slideFromRight".equalsIgnoreCase(animation)) {
				getWindow().setWindowAnimations(R.style.SlideFromRightAnimation);
			}else
			if ("flipHorizontal".equalsIgnoreCase(animation)) {
				setOnShowListener(new FlipHorizontalOnShow(this,context));
			}else
			if ("flipVertical".equalsIgnoreCase(animation)) {
				setOnShowListener(new FlipVerticalOnShow(this,context));
            }else
			if ("rotate".equalsIgnoreCase(animation)) {
				getWindow().setWindowAnimations(R.style.RotateAnimation);
            }else
			if ("popShake".equalsIgnoreCase(animation)) {
				getWindow().setWindowAnimations(R.style.PopShakeAnimation);
            }
 		}

		// The field initializer has already run before this body, so onDismissListener is non-null
		// here.
		setOnDismissListener(onDismissListener);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		contentView = new FrameLayout(context.context);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		TinyConfig config = new TinyConfig();
		config.progressable = false;
		// lockable is static, so from here on no TinyContext builds a lock dialog in initDialog.
		TinyConfig.lockable =false;
		TinyConfig.externalFonts = true;
		tiny = new Tiny(context.context,contentView,config);
		tiny.setStateListener(new PopWindowStateListener(this,context));
		tiny.setOwnerDialog(this);
		try {
			tiny.load(new URL(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		long time = 0;
		if ("flipHorizontal".equalsIgnoreCase(animation)) {
			AnimatorSet animSet = (AnimatorSet) AnimatorInflater.loadAnimator(tinyContext.context, R.anim.flip_horizontal_out);
			animSet.setTarget(contentView);
			animSet.start();
			time = 400l;
		}else
		if ("flipVertical".equalsIgnoreCase(animation)) {
			AnimatorSet animSet = (AnimatorSet) AnimatorInflater.loadAnimator(tinyContext.context, R.anim.flip_vertical_out);
			animSet.setTarget(contentView);
			animSet.start();
			time = 400l;
        }
		// Cleared at once rather than after the delay, so a new pop window can open while the out
		// animation is still running.
		tinyContext.popWindow = null;
		// time stays 0 when no flip was chosen. new Handler() binds to the looper of the calling
		// thread, which must have one.
		new Handler().postDelayed(new DestroyTinyTask(this), time);
	}

	/**
	 * The real Dialog dismiss, which the overridden dismiss() leaves to DestroyTinyTask.
	 */
	static void dismissPopWindow(TinyPopWindow popWindow) {
		popWindow.superDismiss();
	}

	private void superDismiss() {
		super.dismiss();
	}

	public DialogInterface.OnDismissListener onDismissListener = new PopWindowDismissListener(this);

	@Override
	public void show() {
		super.show();
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With wratio, the width is in dips: if dip2px gives 2 for one dip, a width of 300 becomes
		// 600 pixels. Without it, the width is already in pixels.
		if (wratio)
			lp.width = (int) (this.width * DensityUtil.dip2px(getContext(), 1));
		else
			lp.width = this.width;
		if (hratio)
			lp.height = (int) (this.height * DensityUtil.dip2px(getContext(), 1));
		else
			lp.height = this.height;
		dialogWindow.setAttributes(lp);
		setCancelable(TinyConfig.windowCancelable);
		// Touches outside never close it; only back press can, and only when windowCancelable
		// allows it.
		setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}
}
