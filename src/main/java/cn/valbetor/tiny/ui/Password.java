/*
 * A Box for entering a numeric PIN on a keypad shown in a Dialog anchored to the bottom of the
 * screen. Keypad clicks go to listener classes that are handed this view. updateInput appends or
 * deletes one character and then calls refreshDots. refreshDots shows one dot per character, fires
 * a "textChange" event on the element with the RSA-encrypted input and its length, and closes the
 * dialog once maxLength is reached. getValue and the event both expose only the encrypted value,
 * which is "" when Window.publicKey is empty.
 */
package cn.valbetor.tiny.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.script.Encrypt;
import cn.valbetor.tiny.script.Window;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class Password extends Box {

	private Context context;
	/**
	 * Color string for the separator lines drawn between dots; when it is null, no lines are
	 * drawn.
	 */
	String lineColor;
	/**
	 * Dot TextViews in display order; refreshDots shows the first input.length() of them, so the
	 * list needs at least maxLength entries.
	 */
	List digitViews = new ArrayList();
	/**
	 * The plain digits entered so far, never longer than maxLength.
	 */
	String input = "";
	/**
	 * When true, the done key dismisses the dialog; when false, its label is blanked.
	 */
	boolean showDone = false;
	String title="";
	int maxLength;
	/**
	 * Created lazily in show and set to null on every dismiss, so the next show builds a fresh
	 * dialog.
	 */
	Dialog dialog;

	public Password(Context context, TmlElement element) {
		super(context, element);
		this.context = context;
		handler.post(new PasswordSetupTask(this, element, context));
	}

	/**
	 * Returns "" when no public key is set or when encryption throws.
	 */
	private Object encryptValue(String input) {
		String ret = "";
		if (TextUtils.isEmpty(Window.publicKey)) {
			return ret;
		}
		try {
			ret = new Encrypt().rsaEncode(input, Window.publicKey).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * When eliminate is true, newValue is appended only while input is shorter than maxLength;
	 * when false, the last character is removed, and nothing happens on empty input. Example: with
	 * maxLength 6, adding "7" to "123456" leaves the input unchanged, but refreshDots still runs
	 * and fires the event.
	 */
	final void updateInput(String newValue, boolean eliminate) {
		if (eliminate) {
			if (this.input.length() < maxLength) {
				this.input += newValue;
			}
		} else {
			if (this.input.length() > 0) {
				this.input = this.input.substring(0, this.input.length() - 1);
			}
		}
		TinyLog.i("Password", eliminate + " length: " + this.input.length());
		refreshDots();
	}

	final void show() {

		if (dialog == null) {
			// Built once and reused until a dismiss clears it.
			dialog = new Dialog(this.context, R.style.PasswordDialog);

			LayoutInflater localLayoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout localRelativeLayout = (LinearLayout) localLayoutInflater
					.inflate(R.layout.password, null);

			android.view.Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			params.gravity = Gravity.BOTTOM;
			if(TextUtils.isEmpty(title)){
				// The extra 40 dp applies when a title row is shown.
				params.height = (int) DensityUtil.dip2px(context, 240);
			}else{
				params.height = (int) DensityUtil.dip2px(context, 280);
			}
			dialog.onWindowAttributesChanged(params);
			dialog.setCanceledOnTouchOutside(false);
			// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it,
			// while setCanceledOnTouchOutside(false) keeps those touches from closing it.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

			dialog.setContentView(localRelativeLayout);

			FrameLayout pwdTitleLine = (FrameLayout) localRelativeLayout
					.findViewById(R.id.password_title_line);
			// An empty title hides the whole title row.
			if(TextUtils.isEmpty(title)){
				pwdTitleLine.setVisibility(View.GONE);
			}else{
				TextView pwdTitle = (TextView) localRelativeLayout
						.findViewById(R.id.password_title);
				pwdTitle.setTextColor(Color.parseColor("#F2A76E"));
				pwdTitle.setText(title);
			}

			TextView localTextView1 = (TextView) localRelativeLayout
					.findViewById(R.id.password_0);
			// Each key from 0 to 9 gets its own listener class.
			localTextView1
					.setOnClickListener(new PasswordDigit0Listener(this));
			TextView localTextView2 = (TextView) localRelativeLayout
					.findViewById(R.id.password_1);
			localTextView2
					.setOnClickListener(new PasswordDigit1Listener(this));
			TextView localTextView3 = (TextView) localRelativeLayout
					.findViewById(R.id.password_2);
			localTextView3
					.setOnClickListener(new PasswordDigit2Listener(this));
			TextView localTextView4 = (TextView) localRelativeLayout
					.findViewById(R.id.password_3);
			localTextView4
					.setOnClickListener(new PasswordDigit3Listener(this));
			TextView localTextView5 = (TextView) localRelativeLayout
					.findViewById(R.id.password_4);
			localTextView5
					.setOnClickListener(new PasswordDigit4Listener(this));
			TextView localTextView6 = (TextView) localRelativeLayout
					.findViewById(R.id.password_5);
			localTextView6
					.setOnClickListener(new PasswordDigit5Listener(this));
			TextView localTextView7 = (TextView) localRelativeLayout
					.findViewById(R.id.password_6);
			localTextView7
					.setOnClickListener(new PasswordDigit6Listener(this));
			TextView localTextView8 = (TextView) localRelativeLayout
					.findViewById(R.id.password_7);
			localTextView8
					.setOnClickListener(new PasswordDigit7Listener(this));
			TextView localTextView9 = (TextView) localRelativeLayout
					.findViewById(R.id.password_8);
			localTextView9
					.setOnClickListener(new PasswordDigit8Listener(this));
			TextView localTextView10 = (TextView) localRelativeLayout
					.findViewById(R.id.password_9);
			localTextView10
					.setOnClickListener(new PasswordDigit9Listener(this));
			TextView doneTextView = (TextView) localRelativeLayout
					.findViewById(R.id.password_done);
			if (showDone) {
				doneTextView.setOnClickListener(new PasswordDismissListener(
						this));
			} else {
				// Without showDone, the key keeps no listener and shows no text.
				doneTextView.setText("");
			}
			FrameLayout clearView = (FrameLayout) localRelativeLayout
					.findViewById(R.id.password_clear);
			clearView.setOnClickListener(new PasswordDeleteListener(this));
		}
		dialog.show();
	}

	//将密码框置成输入内容的长度
	private void refreshDots() {
		int len = this.input.length();
		for (TextView dotview : (List<TextView>) this.digitViews) {
			dotview.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < len; i++) {
			((TextView) this.digitViews.get(i)).setVisibility(View.VISIBLE);
		}
		Object encrypted = encryptValue(this.input);
		this.element.onEmbedEvent("textChange", new Object[]{encrypted,this.input.length()});
		// At full length the dialog closes itself, and the field is cleared so the next show
		// recreates it.
		if (len == this.maxLength) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void clearInput() {
		// Clears the input without calling refreshDots, so no "textChange" event is fired and an
		// open dialog stays open.
		this.input = "";
		for (TextView dotview : (List<TextView>) this.digitViews) {
			dotview.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void blur(){
		if(dialog!=null){
			try {
				dialog.dismiss();
				dialog=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas){
		super.dispatchDraw(canvas);
		if(lineColor!=null){
			// Draws a 1 px vertical line at the right edge of every dot except the last, extending
			// 10 px below it; the color is parsed again on each draw.
			for(int i=0;i<digitViews.size()-1;i++){
				float left = ((TextView)digitViews.get(i)).getX();
				float top = ((TextView)digitViews.get(i)).getY();
				int width =((TextView)digitViews.get(i)).getMeasuredWidth();
				int height =((TextView)digitViews.get(i)).getMeasuredHeight();
				Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStrokeWidth(1);
				paint.setColor(Color.parseColor(lineColor));
				canvas.drawLine(left+width, top, left+width,top+height+10, paint);
			}
		}
	}
	
	@Override
	public void focus(){
		// PasswordRefreshTask runs 500 ms after focus rather than at once.
		handler.postDelayed(new PasswordRefreshTask(this),500);
	}
	
	public Object getValue(){
		return encryptValue(this.input);
	}

}
