/*
 * Builds and shows a bottom-anchored dialog of text buttons described by a V8 (JavaScript) options
 * object. showSheet reads the "buttons" array and makes one TextView per entry, with a background
 * picked by its position. Each button gets a listener built from the item callback, its index and
 * the dialog. The method then releases the V8 array, moves the window to the bottom, registers the
 * optional cancel listener, shows the dialog and returns it.
 */
package cn.valbetor.tiny;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valbetor.tiny.util.DensityUtil;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

public class TinyActionSheet
{
	
	
	public interface ActionSheetItemListener
	{
        public void onClick(int position);
	}

	/**
	 * 显示自定义ActionSheet，ActionSheetSelected选中回调，ActionSheetListener取消回调
	 * 
	 * @param context
	 *            父对象
	 * @param actionSheetSelected
	 *            选中回调
	 * @param cancelLis
	 *            取消回调
	 * @return 当前生成的Dialog实例
	 */
	public static Dialog showSheet(Context context, ActionSheetItemListener actionSheetSelected,
	        DialogInterface.OnCancelListener cancelLis, V8Object options)
	{
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet, null);
        // A minimum width far larger than any screen makes the sheet stretch across the whole
        // dialog window.
        layout.setMinimumWidth(10000);
        // options must hold a "buttons" array whose elements are strings, because each one is cast
        // to String below.
        V8Array buttons = options.getArray("buttons");

        // The value is read through its string form and truncated, so "2.0" gives 2; it is -1 when
        // the key is absent.
        int cancelIndex = options.contains("cancelIndex") ? (int)Float.parseFloat(options.get("cancelIndex").toString()) : -1;
        int buttonLength = buttons.length();
        for(int i = 0;i<buttonLength;i++)
        {
            String button = (String)buttons.get(i);
            TextView txt = new TextView(context);
            txt.setText(button);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txt.setGravity(Gravity.CENTER);
            txt.setTextColor(Color.parseColor("#195FCB"));
            txt.setTextSize(18);
            // 按位置设置背景
            if (i == 0) {
                txt.setBackgroundResource(R.drawable.actionsheet_top_selector);
            }else if (buttonLength > 3 && i <= buttonLength - 3){
                txt.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            }else if(i == buttonLength-2){
                txt.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            }else if(i==buttonLength-1){
                // The 10dp margin sets the last button apart from the group above it.
                textViewParams.topMargin = (int) DensityUtil.dip2px(context,10f) ;
                txt.setBackgroundResource(R.drawable.actionsheet_single_selector);
            }
            txt.setLayoutParams(textViewParams);

            // The boxed index is the button's zero-based position in the buttons array.
            Integer integer = new Integer(i);
            txt.setOnClickListener(new ActionSheetClickListener(actionSheetSelected, integer, dlg));
            layout.addView(txt);

        }
        // The array handle is released only after every element has been read.
        buttons.release();

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		lp.alpha = 1.0f; // 透明度

		// Without this call the edited attributes would not take effect on the window.
		dlg.onWindowAttributesChanged(lp);
		// 点击外部可取消
		dlg.setCanceledOnTouchOutside(true);
		// 取消回调
		if (cancelLis != null)
			dlg.setOnCancelListener(cancelLis);

		// 设置布局
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

}
