/*
 * Runnable posted by DrawerBox that fills a side drawer of the host DrawerLayout with a separately
 * loaded page. It unlocks the side named by the element's gravity attribute, sizes that drawer's
 * container from the element's width, then loads the URL from the first child's url attribute into
 * the container through a new Tiny instance. The host Tiny view's parent must be a DrawerLayout,
 * and the element needs a width and at least one child.
 */
package cn.valbetor.tiny.frame.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.valbetor.tiny.Tiny;
import cn.valbetor.tiny.TinyConfig;
import cn.valbetor.tiny.frame.css.render.Length;
import cn.valbetor.tiny.frame.dom.Node2;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;
import cn.valbetor.tinyframe.R;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

class DrawerLoadTask implements Runnable {
	final DrawerBox drawerBox;
	final FrameElement element;
	final Context context;

	DrawerLoadTask(DrawerBox box, FrameElement element, Context context) {
		this.drawerBox= box;
		this.element=element;
		this.context=context;
	
	}

	@Override
	public void run() {
		// The cast requires that the host Tiny view sits directly inside a DrawerLayout.
		DrawerLayout drawer=(DrawerLayout) element.getContext().getTiny().getView().getParent();
		FrameLayout frameLayout=null;
		if("left".equals(element.getAttribute("gravity"))){
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
			frameLayout=(FrameLayout) drawer.findViewById(R.id.left_drawer);
		}
		if("right".equals(element.getAttribute("gravity"))){
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			frameLayout=(FrameLayout) drawer.findViewById(R.id.right_drawer);
		}
		// A gravity other than "left" or "right", or a missing one, changes nothing.
		if(frameLayout==null){
			return;
		}
		ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
		Length length = element.getRenderInfo().getWidth();
		// Unit 2 is a percentage of the default display width: 1080 px at 80 gives 864; any other
		// unit uses the value directly.
		if(length.unit==2){
			WindowManager wm = (WindowManager)  drawerBox.getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			layoutParams.width=(int) (display.getWidth()*length.value/100);
		}else{
			layoutParams.width=(int) length.value;
		}
		// Only the first child is read; its url attribute names the drawer page.
		Node2 node=(Node2) element.getChildren().get(0);
		
		String value = node.getAttribute("url");
		TinyConfig config=new TinyConfig();
		// The new Tiny instance, with a default config, renders into the drawer container.
		Tiny tiny=new Tiny(context,frameLayout,config );
		try {
			// The url is resolved against the page base URL with URI rules; a bad URL is printed
			// and nothing is loaded.
			tiny.load(element.getContext().getBaseURL().toURI().resolve(value).toURL());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}
}
