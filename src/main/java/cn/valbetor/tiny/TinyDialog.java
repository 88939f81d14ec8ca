/*
 * A title-less dialog that covers the app's area and hosts its own nested Tiny, loaded from url
 * into a full-size FrameLayout. The nested config sets disableDialog, which TinyContext.initDialog
 * checks before building a lock dialog. The static externalFonts flag it sets applies to every
 * config. dismiss tears down the nested Tiny after closing the window.
 */
package cn.valbetor.tiny;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.util.DensityUtil;

import java.net.URL;

/**
 * 锁定对话框
 */
public class TinyDialog extends Dialog {
	private static TinyDialog instance;
	private Context context;
	private FrameLayout contentView;
	private Tiny tiny;
	private String url;
	public int width = 200;
	public int height = 100;
	private static final String TAG = "TinyDialog";

	public TinyDialog(Context context,String url) {
		super(context);
		this.context = context;
		this.url = url;
		// requestFeature has to come before any content is set; setContentView is only called
		// later, in show.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		contentView = new FrameLayout(context);
		contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		TinyConfig config = new TinyConfig();
		config.disableDialog = true;
		config.singleNetClient = true;
		TinyConfig.externalFonts = true;
		tiny = new Tiny(getContext(),contentView,config);
		try {
			// A bad url or load failure is only logged, and the dialog still shows an empty frame.
			tiny.load(new URL(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static TinyDialog getInstance(Context context,String url){
		// Returns the stored instance if one exists, else a new dialog.
		return instance == null ? new TinyDialog(context,url) : instance;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		tiny.destory();
	}

	@Override
	public void show() {
		show(360,640);
	}

	public void show(int flywebMovie,int videoWidth) {
		super.show();
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The window size comes from DensityUtil.getAppSize, not from the method's arguments.
		Rect rect = DensityUtil.getAppSize(context);
		lp.width = rect.width();
		lp.height = rect.height();
		TinyLog.i(TAG, "show width:"+lp.width+",height:"+ lp.height);
		dialogWindow.setAttributes(lp);
		// Whether back press closes the dialog depends on the static windowLockCancelable flag.
		setCancelable(TinyConfig.windowLockCancelable);
		setContentView(contentView);
	}
}
