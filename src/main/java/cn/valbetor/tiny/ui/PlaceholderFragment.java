package cn.valbetor.tiny.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.R;

/**
 * The page view comes in through the constructor, so the lint check is suppressed. A fragment
 * the system re-creates through the no-argument constructor has no content.
 */
@SuppressLint("ValidFragment")
public class PlaceholderFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a
	 * fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static PlaceholderFragment newInstance(int sectionNumber,View content) {
		PlaceholderFragment fragment = new PlaceholderFragment(content);
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	public PlaceholderFragment() {
	}

	public PlaceholderFragment(View content) {
		this.content = content;
	}
	
	View content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getArguments().getInt(ARG_SECTION_NUMBER);
		View rootView = inflater.inflate(R.layout.pager_content, container, false);
		// A view already attached is returned through its current parent instead of the new
		// layout, so it is not added twice.
		if(content!=null && content.getParent()!=null){
			rootView = (View)content.getParent();
		}else{
			// Otherwise the fresh layout is handed to a posted task that runs after this method
			// returns.
			if(content!=null)
				container.getHandler().post(new PlaceholderViewTask(this,rootView));
			rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		return rootView;
	}
}
