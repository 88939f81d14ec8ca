package cn.valbetor.tiny.frame;

import java.net.URL;

/**
 * Asked before a back press pops the top page. Returning true means the press was handled and no
 * page is popped.
 */
public interface BackPressedListener {
	public boolean onBeforeBackPressed(URL source);
}
