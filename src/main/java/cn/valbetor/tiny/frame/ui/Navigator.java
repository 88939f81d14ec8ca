/*
 * Keeps one stack of PlaceholderFragment pages per tab in fragmentStackList. seletedIndex picks
 * the stack that navigation acts on, and topFragment tracks the page on top of it. The constructor
 * builds stack 0 from the element's first child "url", and addFragment appends further stacks.
 * push, pop, popToPage, popToTop and load change a stack through FragmentManager transactions.
 * They then show the new top, clear its DO_NOT_LAYOUT flag and call toggleTabbar. switchNavigator
 * hides the current stack, changes seletedIndex and shows the chosen stack's top; every
 * transaction casts context to Activity, so the context must be one.
 */
package cn.valbetor.tiny.frame.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tiny.frame.dom.impl.NavigatorItem;
import cn.valbetor.tiny.frame.script.Page;
import cn.valbetor.tiny.frame.script.Tabbar;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tinyframe.R;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Navigator extends BoxView {

	private static final String TAG = "Navigator UI";
	/**
	 * Frame element this navigator was built from: its context supplies the base URL for root
	 * pages, and its grandparent decides tab bar handling in toggleTabbar.
	 */
	private cn.valbetor.tiny.frame.dom.impl.FrameElement element;
	/**
	 * Page on top of the selected stack; each navigation method replaces it, and pop, popToPage
	 * and toggleTabbar read it afterwards.
	 */
	public PlaceholderFragment topFragment;
	/**
	 * One Stack of PlaceholderFragment per tab index, root at the bottom; index 0 comes from the
	 * constructor and later indexes from addFragment in call order.
	 */
	public List fragmentStackList = new ArrayList();
	public static final int FRAGMENT_CONTENT_ID = R.id.content;

	/**
	 * Collects the root page of every stack in creation order.
	 */
	private List tabList = new ArrayList();
	public static final int card_flip_horizontal_right_in = R.anim.card_flip_horizontal_right_in;
	public static final int card_flip_horizontal_left_out = R.anim.card_flip_horizontal_left_out;
	public static final int card_flip_horizontal_left_in = R.anim.card_flip_horizontal_left_in;
	public static final int card_flip_horizontal_right_out = R.anim.card_flip_horizontal_right_out;
	public static final int card_flip_vertical_right_in = R.anim.card_flip_vertical_right_in;
	public static final int card_flip_vertical_left_out = R.anim.card_flip_vertical_left_out;
	public static final int card_flip_vertical_left_in = R.anim.card_flip_vertical_left_in;
	public static final int card_flip_vertical_right_out = R.anim.card_flip_vertical_right_out;
	public static final int slide_fragment_horizontal_right_in = R.anim.slide_fragment_horizontal_right_in;
	public static final int slide_fragment_horizontal_left_out = R.anim.slide_fragment_horizontal_left_out;
	public static final int slide_fragment_horizontal_left_in = R.anim.slide_fragment_horizontal_left_in;
	public static final int slide_fragment_horizontal_right_out = R.anim.slide_fragment_horizontal_right_out;
	public static final int slide_fragment_vertical_right_in = R.anim.slide_fragment_vertical_right_in;
	public static final int slide_fragment_vertical_left_out = R.anim.slide_fragment_vertical_left_out;
	public static final int slide_fragment_vertical_left_in = R.anim.slide_fragment_vertical_left_in;
	public static final int slide_fragment_vertical_right_out = R.anim.slide_fragment_vertical_right_out;
	/**
	 * Index into fragmentStackList of the stack that pop, load, hide, getSize and destory act on;
	 * starts at 0, the constructor's stack.
	 */
	int seletedIndex = 0;
	/**
	 * Holds the last url given to the constructor, push or switchNavigator.
	 */
	private String activeMainKey;
	Context context;
	public Navigator(Context context, cn.valbetor.tiny.frame.dom.impl.FrameElement element) {
		super(context, element);
		this.context = context;
		this.element = element;
		Tiny.frameThreadLocal.add(element.getContext());
		// The first child is taken as the main page; a frame element with no children throws
		// IndexOutOfBoundsException here, outside the try block.
		String mainUrl = ((Node2) element.getChildren().get(0)).getAttribute("url");

		Tiny.defineWindowEmbedClass(cn.valbetor.tiny.frame.script.Navigator.class);
		Tiny.defineWindowEmbedClass(Page.class);
		Tiny.defineWindowEmbedClass(Tabbar.class);
		this.activeMainKey = mainUrl;
		try {
			URL url = this.element.getContext().getBaseURL().toURI().resolve(mainUrl).toURL();

			// Root pages are built with destroy false, so PlaceholderFragment.destroy and
			// onDestroy keep their Tiny alive; navigatorIndex is 0.
			PlaceholderFragment fragment = new PlaceholderFragment(context, url, element.getContext(),
					null, false, null, false, 0);
			fragment.needDidAppear = true;
			tabList.add(fragment);
			topFragment = fragment;

			FragmentManager fm = ((Activity)context).getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (!fragment.isAdded()) {
				// replace, unlike the add used elsewhere, first removes whatever already sits in
				// the container.
				ft.replace(FRAGMENT_CONTENT_ID, fragment);
			}
			if (fragment.isHidden()) {
				ft.show(fragment);
			}
			// commitAllowingStateLoss lets this commit run even after the activity has saved its
			// state, at the cost of the change being lost on restore.
			ft.commitAllowingStateLoss();
			// The stack is only registered when the URL resolved; on a URI or URL error
			// fragmentStackList stays empty and later index lookups throw.
			Stack page = new Stack();
			page.add(fragment);
			fragmentStackList.add(page);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the animate name, ignoring case, to an enter and exit resource pair, e.g.
	 * "slideFromBottom" enters with vertical_left_in and exits with vertical_right_out. Null or
	 * unknown names leave the transaction's animations unchanged.
	 */
	private void setAnimation(FragmentTransaction transaction, String animate) {

		if ("slideFromBottom".equalsIgnoreCase(animate)) {

			transaction.setCustomAnimations(
					slide_fragment_vertical_left_in,
					slide_fragment_vertical_right_out);
		} else if ("slideFromTop".equalsIgnoreCase(animate)) {

			transaction.setCustomAnimations(
					slide_fragment_vertical_right_in,
					slide_fragment_vertical_left_out);
		} else if ("slideFromLeft".equalsIgnoreCase(animate)) {
			transaction.setCustomAnimations(
					slide_fragment_horizontal_left_in,
					slide_fragment_horizontal_right_out);
		} else if ("slideFromRight".equalsIgnoreCase(animate)) {
			transaction.setCustomAnimations(
					slide_fragment_horizontal_right_in,
					slide_fragment_horizontal_left_out);
		} else if ("flipHorizontal".equalsIgnoreCase(animate)) {
			transaction.setCustomAnimations(
					card_flip_horizontal_left_in,
					card_flip_horizontal_right_out);
		} else if ("flipVertical".equalsIgnoreCase(animate)) {
			transaction.setCustomAnimations(
					card_flip_vertical_left_in,
					card_flip_vertical_right_out);
		}
	}

	/**
	 * Appends a stack for another tab; its index is the current list size, so with stacks 0 and 1
	 * present the new page gets index 2.
	 */
	public void addFragment(cn.valbetor.tiny.frame.dom.impl.FrameElement element) {
		try {
			String mainUrl = ((Node2) element.getChildren().get(0)).getAttribute("url");

			// Resolves against this navigator's base URL, not the passed element's.
			URL url = this.element.getContext().getBaseURL().toURI().resolve(mainUrl).toURL();

			int size = fragmentStackList.size();
			PlaceholderFragment fragment = new PlaceholderFragment(context, url, element.getContext(),
					null, false, null, false, size);

			// Attaching is deferred by 1000 ms times the index, so tab 2 waits 2000 ms; the stack
			// is registered at once below, so peeks on it work before the fragment is attached.
			handler.postDelayed(new FragmentAdder(this, size, fragment), 1000 * size);
			tabList.add(fragment);

			Stack page = new Stack();
			page.add(fragment);
			fragmentStackList.add(page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pops pages from the stack at index, removing and destroying each in one transaction. keepTop
	 * false stops at one page, the root; keepTop true pops every page including the root.
	 */
	public void clear(boolean keepTop, int index) {
		try {
			int size = 0;
			if (keepTop) {
				size = 0;
			} else {
				size = 1;
			}

			FragmentManager fm = ((Activity) context).getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Stack stack = (Stack) fragmentStackList.get(index);
			while (stack.size() > size) {
				PlaceholderFragment fragment = (PlaceholderFragment) stack.pop();
				// topFragment follows each popped page only when the selected stack is cleared;
				// clearing another tab's stack leaves it alone.
				if (index == seletedIndex) {
					topFragment = fragment;
				}
				ft.remove(fragment);
				// destroy releases Tiny only for pages created with destroy true, so root pages
				// keep theirs.
				fragment.destroy();
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the selected stack without any transaction. Each popped page is marked
	 * setDestroy(true), so its later onDestroy releases its Tiny, and topFragment ends as the
	 * former root.
	 */
	public void destory() {
		while (((Stack)fragmentStackList.get(seletedIndex)).size() > 0) {
			topFragment = (PlaceholderFragment) ((Stack) fragmentStackList.get(seletedIndex)).pop();
			topFragment.setDestroy(true);
		}
	}

	public void didAppear() {
		topFragment.didAppear();
	}

	public int getSize() {
		return ((Stack)fragmentStackList.get(seletedIndex)).size();
	}

	/**
	 * Hides pages of the selected stack from the bottom up; with hideTop false the top is skipped,
	 * e.g. three pages hide indexes 0 and 1.
	 */
	public void hide(boolean hideTop) {
		FragmentManager fm = ((Activity)context).getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		int size = ((Stack)fragmentStackList.get(seletedIndex)).size();
		if (!hideTop) {
			size--;
		}

		for (int i = 0; i < size; i++) {
			ft.hide((PlaceholderFragment) ((Stack)fragmentStackList.get(seletedIndex)).get(i));
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Cuts the selected stack back to its root, points the root at page.url and reloads it in
	 * place instead of pushing a new page.
	 */
	public void load(V8Object params, int... args) {

		try {
			clear(false, seletedIndex);
			V8Object page = params.getObject("page");
			String url = page.getString("url");
			TinyLog.i(TAG, "load " + url + " ");
			URL pageUrl = ((PlaceholderFragment) ((Stack)fragmentStackList.get(seletedIndex)).peek()).getURL().toURI()
					.resolve(url).toURL();

			Stack stack = (Stack)fragmentStackList.get(seletedIndex);
			if (!stack.empty()) {
				PlaceholderFragment fragment = (PlaceholderFragment) stack.peek();
				topFragment = fragment;
				topFragment.setUrl(pageUrl);
				topFragment.reload();
				FragmentManager fm = ((Activity) context).getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				TinyLog.i(TAG, "tmlid:" + fragment.tmlId);
				if (!fragment.isAdded()) {
					ft.add(FRAGMENT_CONTENT_ID, fragment);
					ft.addToBackStack(null);
				}
				ft.show(fragment);

				// Clears the flag push sets on a page covered by one that hides the tab bar, now
				// that this page is on top again.
				fragment.tiny.getTinyConfig().DO_NOT_LAYOUT = false;
				ft.commitAllowingStateLoss();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void pop(V8Object opts, int... args) {
		TinyLog.i(TAG, "pop");

		// The root is never popped; a stack of one page returns here unchanged.
		if (((Stack)fragmentStackList.get(seletedIndex)).size() <= 1)
			return;

		FragmentManager fm = ((Activity)context).getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (opts != null && opts.get("animate") != null) {
			String animate = opts.get("animate").toString();
			TinyLog.i(TAG, "pop animate:" + animate);
			// An "animate" option, when present, picks the transition through setAnimation.
			setAnimation(ft, animate);
		}

		PlaceholderFragment remove = (PlaceholderFragment)((Stack)fragmentStackList.get(seletedIndex)).pop();

		ft.remove(remove);
		// Unlike commitAllowingStateLoss, commit throws IllegalStateException if the activity has
		// already saved its state.
		ft.commit();

		FragmentManager fm2 = ((Activity)context).getFragmentManager();
		FragmentTransaction ft2 = fm2.beginTransaction();
		if (!((Stack)fragmentStackList.get(seletedIndex)).empty()) {
			PlaceholderFragment fragment = (PlaceholderFragment) ((Stack)fragmentStackList.get(seletedIndex)).peek();
			TinyLog.i(TAG, "tmlid:" + fragment.tmlId);
			if (!fragment.isAdded()) {
				ft2.add(FRAGMENT_CONTENT_ID, fragment);
				ft2.addToBackStack(null);
			}
			ft2.show(fragment);

			fragment.tiny.getTinyConfig().DO_NOT_LAYOUT = false;
			topFragment = fragment;
		}
		ft2.commit();
		// The popped page goes to a FragmentDestroyTask posted 1000 ms later instead of being
		// destroyed here.
		handler.postDelayed(new FragmentDestroyTask(this, remove), 1000);
		toggleTabbar(topFragment, false);
	}

	public void popToPage(V8Object opts, int... args) {
		// The "id" option is cast to String, so a non-string id throws ClassCastException before
		// any page is popped.
		String url = (String) opts.get("id");
		TinyLog.i(TAG, "popToPage " + url);
		FragmentManager fm = ((Activity)context).getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Pops until the top page's tmlId equals the "id" option. With no match it stops at the
		// root. Pages removed here are destroyed.
		while (((Stack)fragmentStackList.get(seletedIndex)).size() > 1) {
			PlaceholderFragment fragment = (PlaceholderFragment)((Stack)fragmentStackList.get(seletedIndex)).peek();
			if (url.equals(fragment.tmlId)) {
				break;
			} else {
				((Stack)fragmentStackList.get(seletedIndex)).pop();
				ft.remove(fragment);
				fragment.destroy();
			}
		}
		// Removal and showing the new top use two separate transactions, as in pop.
		ft.commit();

		FragmentManager fm2 = ((Activity) context).getFragmentManager();
		FragmentTransaction ft2 = fm2.beginTransaction();

		if (!((Stack)fragmentStackList.get(seletedIndex)).empty()) {
			PlaceholderFragment fragment = (PlaceholderFragment) ((Stack)fragmentStackList.get(seletedIndex)).peek();
			TinyLog.i(TAG, "tmlid:" + fragment.tmlId);
			if (!fragment.isAdded()) {
				ft2.add(FRAGMENT_CONTENT_ID, fragment);
				ft2.addToBackStack(null);
			}
			ft2.show(fragment);

			fragment.tiny.getTinyConfig().DO_NOT_LAYOUT = false;
			topFragment = fragment;
		}
		ft2.commit();
		toggleTabbar(topFragment, false);
	}

	public void popToTop(V8Object opts, int... args) {
		TinyLog.i(TAG, "popToTop");

		// When args[0] names a tab other than the selected one, only that stack is cut to its
		// root, with nothing shown and no tab bar change. E.g. selected 0 with args {1} clears
		// stack 1.
		if (args != null && args.length > 0 && args[0] != seletedIndex) {
			clear(false, args[0]);
		} else {
			clear(false, seletedIndex);

			Stack stack = (Stack)fragmentStackList.get(seletedIndex);
			if (!stack.empty()) {
				PlaceholderFragment fragment = (PlaceholderFragment) stack.peek();
				topFragment = fragment;
				FragmentManager fm = ((Activity) context).getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				TinyLog.i(TAG, "tmlid:" + fragment.tmlId);
				if (!fragment.isAdded()) {
					ft.add(FRAGMENT_CONTENT_ID, fragment);
					ft.addToBackStack(null);
				}
				ft.show(fragment);

				fragment.tiny.getTinyConfig().DO_NOT_LAYOUT = false;
				ft.commitAllowingStateLoss();
			}

			toggleTabbar(topFragment, false);
		}
	}

	/**
	 * When index is not the selected tab, the page is only pushed onto that tab's stack.
	 * switchNavigator attaches it later if it is not yet added. On the selected tab it is
	 * attached, shown and made topFragment at once.
	 */
	public void push(V8Object opts, int index) {
		FragmentManager fm = ((Activity)context).getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		try {
			V8Object page = opts.getObject("page");
			String url = page.getString("url");
			TinyLog.i(TAG, "push " + url + " " + opts.get("animate"));
			// Set even when the page goes onto another tab's stack.
			this.activeMainKey = url;
			if (index != seletedIndex) {
				// Resolves against the URL of the target stack's current top page.
				URL pageUrl = ((PlaceholderFragment)((Stack)fragmentStackList.get(index)).peek()).getURL().toURI()
						.resolve(url).toURL();
				boolean hideTabBar = false;
				if (page.contains("hidesTabBar")) {
					// hidesTabBar counts only when present and not undefined; otherwise the page
					// keeps the tab bar.
					if (page.get("hidesTabBar") != V8.getUndefined())
						hideTabBar = page.getBoolean("hidesTabBar");
				}

				String errorPage = null;
				if (opts.contains("errorPage")) {
					errorPage = opts.getString("errorPage");
				}

				PlaceholderFragment fragment = new PlaceholderFragment(context, pageUrl,
						element.getContext(), opts, true, errorPage, hideTabBar, index);
				fragment.needDidAppear = true;
				((Stack)fragmentStackList.get(index)).add(fragment);
			} else {
				URL pageUrl = topFragment.getURL().toURI().resolve(url).toURL();
				boolean hideTabBar = false;
				if (page.contains("hidesTabBar")) {
					if (page.get("hidesTabBar") != V8.getUndefined())
						hideTabBar = page.getBoolean("hidesTabBar");
				}

				String errorPage = null;
				if (opts.contains("errorPage")) {
					errorPage = opts.getString("errorPage");
				}

				PlaceholderFragment fragment = new PlaceholderFragment(context, pageUrl,
						element.getContext(), opts, true, errorPage, hideTabBar, seletedIndex);
				fragment.needDidAppear = true;
				// Only pages pushed onto the selected stack get a FragmentStateForwarder.
				fragment.setStateListener(new FragmentStateForwarder(this, fragment));
				ft.add(FRAGMENT_CONTENT_ID, fragment);
				ft.addToBackStack(null);
				ft.commitAllowingStateLoss();

				topFragment.getURL().toString();
				try {
					boolean topHideTabBar = topFragment.isHideTabBar();
					boolean myHideTabBar = fragment.isHideTabBar();

					// A page that hides the tab bar covering one that shows it marks the covered
					// page DO_NOT_LAYOUT; pop, popToPage, popToTop and load clear it when that
					// page is on top again.
					if (!topHideTabBar && myHideTabBar) {
						topFragment.tiny.getTinyConfig().DO_NOT_LAYOUT = true;

					}
				} catch (Exception e) {
				}

				topFragment = fragment;

				toggleTabbar(topFragment, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void switchNavigator(cn.valbetor.tiny.frame.dom.impl.FrameElement element, int index) {
		TinyLog.i(TAG, "setSelectedIndex:" + index);
		// Hides every page of the old stack, top included, before seletedIndex changes.
		hide(true);
		this.seletedIndex = index;
		PlaceholderFragment fragment = (PlaceholderFragment) ((Stack)fragmentStackList.get(index)).peek();

		// activeMainKey comes from this navigator's first "page" element whatever index is chosen.
		cn.valbetor.tiny.frame.dom.impl.FrameElement e = (FrameElement) this.element.getElementsByTagName("page").get(0);

		FragmentManager fm = ((Activity)context).getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		try {
			String url = e.getAttribute("url");
			this.activeMainKey = url;

			// A page pushed while its tab was inactive is attached here on first selection.
			if (!fragment.isAdded()) {
				ft.add(FRAGMENT_CONTENT_ID, fragment);
				ft.addToBackStack(null);
			}
			ft.show(fragment);
			ft.commit();
			topFragment = fragment;
			toggleTabbar(fragment, false);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Acts only when the element's grandparent is a NavigatorItem, whose view is taken as a
	 * TabGroup. hide true or a page hiding the tab bar calls commitTabs; otherwise refreshTabs is
	 * called.
	 */
	public void toggleTabbar(PlaceholderFragment fragment, boolean hide) {
		cn.valbetor.tiny.frame.dom.Node2 pn = this.element
				.getParent().getParent();

		if (pn instanceof NavigatorItem) {
			if (hide) {
				((TabGroup)((NavigatorItem) pn).getView()).commitTabs();
			} else {
				if (fragment.isHideTabBar()) {
					((TabGroup)((NavigatorItem) pn).getView()).commitTabs();
				} else {
					((TabGroup)((NavigatorItem) pn).getView()).refreshTabs();

				}
			}
		}
	}
}
