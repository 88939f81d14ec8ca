/*
 * Reveals the drawer after the delay set by PreDrawLayoutListener: it makes the drawer opaque
 * again and starts the enter animation.
 */
package cn.valbetor.tiny.frame;

class DelayedShowTask implements Runnable {
	final PreDrawLayoutListener owner;
	DelayedShowTask(PreDrawLayoutListener owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.activity.drawerView.setAlpha(1f);
		//开启进场动画
		owner.activity.playEnterAnimation();
	}
}
