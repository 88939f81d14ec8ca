/*
 * Shows a modal picker dialog described by a script object and passes the confirmed choice to its
 * `select` function. The worker's `type` picks one of three layouts. `datetime` uses date and time
 * widgets and returns a formatted string. `link` uses cascading columns over a tree of
 * `name`/`value`/`children` nodes, where each column's choices depend on the columns before it.
 * Any other type uses independent columns, each with its own `data` list and optional `label`. The
 * fields `data`, `select`, `pickers` and `linkHasValue` are shared between `show` and the dialog
 * listeners, and `init` resets `pickers`.
 */
package cn.valbetor.tiny.script;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnScrollListener;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MutiPicker {
	/**
	 * The worker's `data` array. The link-mode confirm handler overwrites it while walking down
	 * the tree.
	 */
	V8Array data;
	/**
	 * The link-mode columns in left-to-right order. Each column's tag holds its index here, which
	 * `updatePicker` relies on.
	 */
	List pickers = new ArrayList();
	V8 v8;
	String format;
	private TinyContext tinyContext;
	final String nameKey = "name",valueKey = "value",childrenKey="children";
	/**
	 * Taken from the first top-level node. It decides whether link mode returns whole node objects
	 * or only the displayed names.
	 */
	boolean linkHasValue = false;
	public MutiPicker(TinyContext tinyContext,V8 v8){
		this.v8 = v8;
		this.tinyContext = tinyContext;
	}
	/**
	 * Builds column labels: object entries give their `name`, and anything else gives its
	 * `toString`. For example, `[{name:"A"}, 3]` becomes `["A", "3"]`.
	 */
	private String[] getArr(V8Array data){
		String[] arr = new String[data.length()];
		for (int i = 0; i < data.length(); i++) {
			Object obj = data.get(i);
			if((obj instanceof V8Object)){
				arr[i] = ((V8Object) obj).getString(nameKey);
			}else
				arr[i] = obj.toString();
		}
		return arr;
	}
	/**
	 * Rebuilds every column after the one that changed. For column i, it starts at `data[value of
	 * column 0]`, descends through the selected child of columns 1 to i-1, and shows that node's
	 * children. For example, with three columns where column 0 is set to 2: column 1 lists
	 * `data[2].children`, and column 2 lists `data[2].children[v1].children`, where v1 is column
	 * 1's current value.
	 */
	final void updatePicker(NumberPicker picker){
		int start = (Integer) picker.getTag();
		int len = pickers.size();
		TinyLog.i(MutiPicker.class.getName(), start + " changed");
		NumberPicker first = (NumberPicker) pickers.get(0);
		int firstValue = first.getValue();
		for (int i = start+1; i < len; i++) {
			NumberPicker p = (NumberPicker) pickers.get(i-1);
			NumberPicker current = (NumberPicker) pickers.get(i);
			V8Array array = ((V8Object)data.get(firstValue)).getArray(childrenKey);
			for (int j = 1; j < i; j++) {
				int value = ((NumberPicker) pickers.get(j)).getValue();
				V8Object obj = ((V8Object)array.get(value));
				array = obj.getArray(childrenKey);
			}
			String[] arr = getArr(array);

			// `NumberPicker` rejects displayed values shorter than its current range, so the
			// maximum is dropped to 0 before a possibly shorter array is installed.
			current.setMaxValue(0);
			current.setDisplayedValues(arr);
			current.setMaxValue(array.length() - 1);
		}
	}
	public void init(V8Object worker, String... args){
		pickers = new ArrayList();
	}
	V8Function select;
	public void show(V8Object worker){
		AlertDialog.Builder builder = new AlertDialog.Builder(tinyContext.context);
		select = (V8Function) worker.getObject("select");
		data = worker.getArray("data");
		String type = worker.getString("type");
		
		if("datetime".equals(type)){
			V8Object options = worker.getObject("options");
			// Datetime mode expects an `options` object. An empty or missing `format` falls back
			// to the default pattern at confirm time.
			format = options.getString("format");
			
			View dateView = View.inflate(tinyContext.context, R.layout.dialog_datetime, null);
			final DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.datePicker);
			final TimePicker timePicker = (TimePicker) dateView.findViewById(R.id.timePicker);
			builder.setView(dateView);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(java.lang.System.currentTimeMillis());
			// Both widgets start at the current date and time.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
			
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			
			// "确定"按钮
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String format2 = TextUtils.isEmpty(format)?"yyyy-MM-dd HH:mm":format;
					SimpleDateFormat sdf = new SimpleDateFormat(format2);
					
					Calendar calendar = Calendar.getInstance(Locale.getDefault());
					// Only year through minute are set, so seconds and milliseconds keep the
					// values from `getInstance`. This matters only if the format shows them.
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
					String datatime = sdf.format(calendar.getTime());// 格式转换
					dialog.cancel();// 移除dialog

					V8Array arr = new V8Array(v8).push(datatime);
					try {
						// Any V8 handle returned by the script function is released so it is not
						// leaked.
						Object ret = select.call(v8, arr);
						if (ret instanceof Releasable) {
							((Releasable) ret).release();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						arr.release();
					}
				}
			});
		}else if("link".equals(type)){
			final LinearLayout layout = new LinearLayout(tinyContext.context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layout.setLayoutParams(layoutParams);
			
			// The column count is measured only along the chain of first children, starting at
			// `data[0]`. Each nested `children` found adds one column. Any exception, such as an
			// empty children array, stops the count at the depth reached so far.
			V8Object first = (V8Object) data.get(0);
			linkHasValue = first.contains(valueKey);
			int degree = 1;
			if(first.contains(childrenKey)){
				degree ++;
				try {
					V8Array firstChildren = first.getArray(childrenKey);
					V8Array children = firstChildren;
					
					while(((V8Object) children.get(0)).contains(childrenKey)){
						degree ++;
						children = ((V8Object) children.get(0)).getArray(childrenKey);
					}
					
				} catch (Exception e) {
					
				}

			}
			TinyLog.i(MutiPicker.class.getName(), "级数:"+degree);
			
			// Column 0 lists the top level. Column i lists the nodes reached by taking index 0 at
			// every level, matching the first path used to count columns.
			for (int i = 0; i < degree; i++) {
			
				NumberPicker picker = new NumberPicker(tinyContext.context);
				picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				picker.setLayoutParams(params);
				picker.setMinValue(0);
				if(i == 0){
					picker.setDisplayedValues(getArr(data));
					picker.setMaxValue(data.length() - 1);
				}else{
					V8Array array = first.getArray(childrenKey);
					for (int j = 1; j < i; j++) {
						array = ((V8Object)array.get(0)).getArray(childrenKey);
					}
					picker.setDisplayedValues(getArr(array));
					picker.setMaxValue(array.length() - 1);
				}
				// Per-column state: `[0]` holds the last scroll state and `[1]` the last value
				// already handled. This keeps the value-change path and the scroll-idle path from
				// rebuilding twice for the same value.
				final int[] state = {0,0};
				picker.setTag(Integer.valueOf(i));
				picker.setOnValueChangedListener(new OnValueChangeListener() {
					
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						// Changes during a touch scroll or fling are ignored. The idle handler
						// below picks up the final value.
						if(state[0] == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || state[0] == OnScrollListener.SCROLL_STATE_FLING){//避免冲突
							return;
						}
						if(state[1] == picker.getValue()){
							return;
						}
						state[1] = picker.getValue();
						String oldString = picker.getDisplayedValues()[picker.getValue()];
						TinyLog.i(MutiPicker.class.getName(), "OnValueChangedListener---->"+oldString);
						updatePicker(picker);
					}
				});
				
				picker.setOnScrollListener(new OnScrollListener() {
					
					@Override
					public void onScrollStateChange(final NumberPicker picker, int scrollState) {
						state[0] = scrollState;
						if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
							// Waits 400 ms after scrolling stops before reading the settled value.
							// If that value was already handled, nothing is rebuilt.
							picker.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(picker.getValue() == state[1]){//相同直接退出
										return;
									}
									String oldString = picker.getDisplayedValues()[picker.getValue()];
									TinyLog.i(MutiPicker.class.getName(), "OnScrollListener---->"+oldString);
									state[1] = picker.getValue();
									updatePicker(picker);
								}
							}, 400);
						}
					}
				});
				layout.addView(picker);
				
				TextView textView = new TextView(tinyContext.context);
				// An empty 10×10 view used as a spacer between columns. The confirm handler skips
				// it because it is not a `NumberPicker`.
				LayoutParams params2 = new LayoutParams(10, 10);
				params2.weight = 0;
				textView.setLayoutParams(params2);
				layout.addView(textView);
				pickers.add(picker);
			}
			
			builder.setView(layout);

			// "确定"按钮
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						List list = new ArrayList();
						V8Array selectedArray = new V8Array(v8);
						for(int i =0;i<layout.getChildCount();i++){
							View child = layout.getChildAt(i);
							if(child instanceof NumberPicker){
								NumberPicker numberPicker = (NumberPicker) child;
								// With `value` keys present, the selected node object itself is
								// pushed, and `data` moves into its children so the next column
								// indexes that subtree. For example, choosing 1 and then 0 pushes
								// `data[1]`, then `data[1].children[0]`.
								if(linkHasValue){
									int value = numberPicker.getValue();
									selectedArray.push((V8Object)data.get(value));
									V8Array array = ((V8Object)data.get(value)).getArray(childrenKey);
									data = array;
									

								}else{
									// Without `value` keys, only the displayed names are
									// collected.
									list.add(numberPicker.getDisplayedValues()[numberPicker.getValue()]);
								}
							}
						}

						dialog.cancel();// 移除dialog

						V8Array result = linkHasValue ? selectedArray:V8ObjectUtils.toV8Array(v8, list);
						V8Array arr = new V8Array(v8).push(result);
						try {
							select.call(v8, arr);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							arr.release();
							result.release();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			
		}else{
			final LinearLayout layout = new LinearLayout(tinyContext.context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layout.setLayoutParams(layoutParams);
			
			// Each entry must hold a `data` array. Its items are shown using their `toString`.
			for(int i =0;i<data.length();i++){
				V8Object obj = (V8Object) data.get(i);
				V8Array array = (V8Array) obj.get("data");
				String[] arr = new String[array.length()];
				
				for (int j = 0; j <array.length(); j++) {
					arr[j] = array.get(j).toString();
				}
				
				NumberPicker picker = new NumberPicker(tinyContext.context);
				picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				picker.setLayoutParams(params);
				picker.setDisplayedValues(arr);
				picker.setMinValue(0);
				picker.setMaxValue(array.length()-1);

				layout.addView(picker);
				
				TextView textView = new TextView(tinyContext.context);
				// A defined `label` is shown after its column. Otherwise an empty 10×10 spacer
				// keeps the spacing.
				if(obj.get("label") != V8.getUndefined()){
					textView.setText(obj.get("label").toString());
					LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params2.weight = 0;
					textView.setLayoutParams(params2);
					layout.addView(textView);
				}else{
					LayoutParams params2 = new LayoutParams(10, 10);
					params2.weight = 0;
					textView.setLayoutParams(params2);
					layout.addView(textView);
				}
			}
			builder.setView(layout);

			// "确定"按钮
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					List list = new ArrayList();
					// Counts only `NumberPicker` children, so it stays aligned with the `data`
					// entries even though label and spacer views sit between the columns.
					int index = 0;
					for(int i =0;i<layout.getChildCount();i++){
						View child = layout.getChildAt(i);
						if(child instanceof NumberPicker){
							NumberPicker numberPicker = (NumberPicker) child;
							V8Array array = (V8Array) ((V8Object)data.get(index)).get("data");
							TinyLog.i(MutiPicker.class.getName(), index+"----"+array.get(numberPicker.getValue()).toString());
							list.add(array.get(numberPicker.getValue()).toString());
							index++;
						}
					}
					V8Array array = V8ObjectUtils.toV8Array(v8, list);
					dialog.cancel();// 移除dialog
					

					V8Array arr = new V8Array(v8).push(array);
					try {
						select.call(v8, arr);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						arr.release();
						array.release();
					}
				}
			});
		}
		
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Released after its values have been copied into the `select`, `data` and `format` fields
		// used by the listeners.
		worker.release();
	}
}
