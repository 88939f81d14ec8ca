package cn.valbetor.tiny.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * onPullDownToRefresh checks for a bound "top" event and onPullUpToRefresh for "bottom". A bound event runs its task after
 * 500 ms; otherwise the completion task is posted at once.
 */
class DataListRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

  final DataListInitTask parent;

  DataListRefreshListener(DataListInitTask parent) {
    this.parent = parent;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    System.out.println("downdowndowndowndowndowndown");
    boolean topEvent = parent.element.isBindedEvent("top");
    System.out.println("isBindedEvent top " + topEvent);
    if (topEvent)
      parent.element.getContext().getHandler().postDelayed(new DataListTopTask(this), 500);
    else
      parent.element.getContext().getHandler().post(new DataListCompleteTopTask(this));
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    System.out.println("upupupupupupupupupupupup");
    boolean bottomEvent = parent.element.isBindedEvent("bottom");
    System.out.println("isBindedEvent bottom " + bottomEvent);
    if (bottomEvent)
      parent.element.getContext().getHandler().postDelayed(new DataListBottomTask(this), 500);
    else
      parent.element.getContext().getHandler().post(new DataListCompleteBottomTask(this));
  }
}
