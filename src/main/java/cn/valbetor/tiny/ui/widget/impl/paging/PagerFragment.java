package cn.valbetor.tiny.ui.widget.impl.paging;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

@SuppressLint("ValidFragment")
public class PagerFragment extends Fragment {
	/**
	 * The element lives in a field, not in the arguments bundle.
	 */
	TmlElement element;

	public PagerFragment() {
	}

	public PagerFragment(TmlElement element) {
		this.element = element;
	}

	public static PagerFragment newInstance(int sectionNumber, TmlElement elem) {
		PagerFragment fragment = new PagerFragment(elem);
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getArguments().getInt("section_number");
		View rootView = inflater.inflate(R.layout.pager_content, container, false);
		// The renderable is attached on a later pass of the container's handler, after this view
		// has been returned. The container must not be null here.
		// A fragment that the system re-creates has no element to attach.
		if (element != null)
			container.getHandler().post(new ContentAttacher(this, rootView));
		// Pages fill the width but take only their content's height.
		rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		return rootView;
	}

}
