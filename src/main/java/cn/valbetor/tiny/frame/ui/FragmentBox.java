/*
 * Box that, while being constructed, resolves its url attribute against the page base URL and
 * shows a new PlaceholderFragment for it in the activity's R.id.container through a fragment
 * transaction. The context must be an Activity; any failure, such as a bad URL or a failed cast,
 * is printed and leaves the box empty.
 */
package cn.valbetor.tiny.frame.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tinyframe.R;

import java.net.URL;

public class FragmentBox extends BoxView {

	public FragmentBox(Context context, FrameElement frameElement) {
		super(context, frameElement);
		String pageUrl = frameElement.getAttribute("url");
		try {
			URL url=element.getContext().getBaseURL().toURI().resolve(pageUrl).toURL();
			PlaceholderFragment fragment = new PlaceholderFragment(context,url,  element.getContext(), null, false,null, true,
					0);
			
			
			FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// A fragment just constructed is neither added nor hidden, so the replace runs and the
			// show is skipped.
			if (!fragment.isAdded()) {
				transaction.replace(R.id.container, fragment);
			}
			if (fragment.isHidden()) {
				transaction.show(fragment);
			}
			// commit only schedules the transaction; the fragment's view is created later on the
			// main thread, not before this constructor returns.
			transaction.commit();
			fragment.getView();

			System.out.println("fragment id:"+fragment.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
}
