/*
 * Pager widget that shows one page for each entry of a script-side array. The constructor posts a
 * PagerInitializer that builds the pager later. For each array object, setData renders a copy of
 * the template with every "#key" placeholder replaced by that key's value, turns the result into a
 * template element and refreshes the adapter, which wraps each element in a PagerFragment. setPage
 * posts its page move at the front of the handler queue.
 */
package cn.valbetor.tiny.ui.widget.impl.paging;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TemplateElement;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.AutoScrollViewPager;
import cn.valbetor.tiny.ui.adapter.FragmentPagerBaseAdapter;
import cn.valbetor.tiny.ui.widget.Widget;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

public class PagerWidget extends Widget {

	private int maxCount = 998;
	private int count = 0;
	TmlElement templateElement;
	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
	AutoScrollViewPager viewPager;

	FragmentAdapter pagerAdapter;

	private List items = null;
	/**
	 * 页面数据
	 */
	private V8Array data;

	/**
	 * 模板内容
	 */
	String template = null;

	public PagerWidget(final Context context, final TmlElement element) {
		super(context,element);
		this.element = element;
		if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			setClipChildren(false);
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		items = new ArrayList();
		handler.post(new PagerInitializer(this,element,context));


	}
	
	/**
	 * Returns the template with "#name" replaced by value. A Double loses its ".0", so 3.0 gives
	 * "3", and other plain values are put in literally. For an array or object, the placeholder
	 * may carry a path such as #user.city. That text is cut out, run in V8 as foo.city with foo
	 * bound to value, and replaced by the result.
	 */
	private  String bindPlaceholder(String template,Object name,Object value) {

		String resultTem=template;
		String resultStr = value.toString();
		if(value instanceof Double){
			if(resultStr.endsWith(".0")){
				resultStr = resultStr.replace(".0", "");
			}
			resultTem = resultTem.replaceAll("#" + name, resultStr);
		}else if(value instanceof V8Array || value instanceof V8Object){
			String sname=name.toString();
			// 结束符的序号
			int endIdx = resultTem
					.indexOf("#"+sname) + sname.length() + 1;
			char ne = resultTem.charAt(endIdx);
			// 如果结束符不是"，而且去掉结束符后，后面的还有复杂的模板读写方法，就继续选择到"
			if (ne == '.' || ne == '[') {
				// 一直选择到"
				while (ne != '"') {
					endIdx++;
					ne = resultTem.charAt(endIdx);
				}
			}
			String dmodel = resultTem.substring(
					resultTem.indexOf("#"+sname),
					endIdx);
			// 去掉占位符，剩下的是取值脚本
			String dscript = dmodel.replaceAll("#" + name, "");
			// 往v8中添加变量
			((TmlDocument) element.getOwnerDocument())
			.getV8().add("foo", (V8Object) value);
			try
			{
				resultTem = resultTem
						.replace(
								dmodel,
								((TmlDocument) element.getOwnerDocument())
								.getV8().executeStringScript("foo"
										+ dscript));
				if (resultTem.indexOf("#"+sname) > -1) {
					
					// Occurrences with a different path survive the replace above and are bound by
					// recursing.
					resultTem = bindPlaceholder(resultTem, name, value);
					
				}
			}
			catch (Exception ex)
			{
				 TinyLog.w("PagerWidget", ex.getMessage());
			}

		}else {
			resultTem = resultTem.replaceAll("#" + name, Matcher.quoteReplacement(resultStr));

		}
		return resultTem;
		
	}

	/**
	 * Replaces the pages. It keeps a twin of the array and releases the previous one, drops the
	 * template elements built last time, and then renders one item for each array entry.
	 */
	public void setData(V8Array data) {
		if (this.data != null) {
			this.data.release();
		}
		this.data = data.twin();
		int length = items.size();
		for (int i = 0; i < length; i++) {
			TmlElement tar = (TmlElement) items.get(i);
			if (tar instanceof TemplateElement) {
				templateElement.removeChild(tar);
				tar.release();
			}
		}
		items = new ArrayList();
		TmlElement tmlElement;
		for (int i = 0; i < this.data.length(); i++) {
			String resultTem = template;
			V8Object obj = (V8Object) this.data.get(i);
			String[] allid = obj.getKeys();
			// 按长度降序排列
			if (allid.length > 1)
				Arrays.sort(allid,  new LengthComparator());
			for (int j = 0; j < allid.length; j++) {
				Object value = obj.get(allid[j]);
				TinyLog.d("PagerWidget", "allid:" + allid[j] + ",value:"
						+ value);
				if (resultTem.indexOf("#" + allid[j]) > -1) {
					resultTem = bindPlaceholder(resultTem,
							allid[j].toString(), value);
				}
				if (value instanceof V8Object) {
					((V8Object) value).release();
				}
			}
			obj.release();
			tmlElement = templateElement.getTemplateUI(resultTem, 0);
			items.add(tmlElement);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	public void setPage(int page) {

		handler.postAtFrontOfQueue(new PageSetter(this, page));

	}

	/**
	 * Sorts by descending string length. A null on either side counts as equal.
	 */
	class LengthComparator implements Comparator {
		@Override
		public int compare(Object a, Object b){
			if (a == null || b == null){
				return 0;
			}
			int lengthA = a.toString().length();
			int lengthB = b.toString().length();
			return lengthB - lengthA;
		}
	}

	public class FragmentAdapter extends FragmentPagerBaseAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return PagerFragment.newInstance(position,
					(TmlElement) items.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// -2 is POSITION_NONE, so every page is rebuilt on notifyDataSetChanged.
			return -2;
		}
	}
}
