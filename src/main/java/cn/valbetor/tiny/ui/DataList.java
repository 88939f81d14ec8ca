/*
 * Wraps a pull-to-refresh list whose data and label changes, called from JavaScript through V8
 * values, are queued as tasks on handler instead of touching the list directly. Each array method
 * takes a twin() of the passed array, a separate handle the posted task can use after the caller
 * releases its own. When passThrough is false, a gesture listener that reports every scroll and
 * fling decides touch interception.
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DataList extends CBox {
    public PullToRefreshListView listView;
    TmlListAdapter adapter;
    protected GestureDetector gestureDetector;

    PullToRefreshBase.a refreshMode;
    boolean passThrough = true;

    private TmlElement element;
    private Context context;

    public DataList(Context context, TmlElement element) {
        super(context, element);
        this.context = context;
        this.element = element;

        handler.post(new DataListInitTask(this, element, context));
    }

    /**
     * onDown is not overridden, so interception starts only once the detector sees a scroll or
     * fling, leaving taps to the children.
     */
    class DataListGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }

    public void scheduleRefresh() {
        // The refresh task runs one second later on handler.
        handler.postDelayed(new DataListRefreshTask(this), 1000);
    }

    /**
     * Removes the adapter item at the given index.
     */
    public void selectItem(int index) {
        adapter.removeItem(index);
    }

    public void setItemFlag(int index, Boolean flag) {
    }

    public void appendData(V8Array array) {
        final V8Array datalist = array.twin();

        handler.post(new DataListUpdateArrayTask(this, datalist));
    }

    public void insertData(V8Array array, int index) {
        V8Array datalist = array.twin();

        handler.post(new DataListInsertItemTask(this, datalist, index));
    }

    public void setFilter(String value) {
        // Removes the adapter item whose id matches value.
        adapter.removeItemById(value);
    }

    public void completeRefresh() {
        listView.j();
    }

    /**
     * A null animation counts as false through Boolean.TRUE.equals.
     */
    public void scrollToY(int y, Boolean animation) {
        // y is in TML units, scaled to px like other positions.
        handler.post(new DataListScrollTask(this, (int) (y * TinyContext.ratio), Boolean.TRUE.equals(animation)));
    }

    public void startLoading() {
        // Outside CUSTOM_MIX mode the pull state is reset by a task after 500 ms.
        if (refreshMode != PullToRefreshBase.a.CUSTOM_MIX) {
            handler.postDelayed(new DataListResetPullTask(this), 500);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!passThrough) {
            return gestureDetector.onTouchEvent(ev);
        } else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With the DO_NOT_LAYOUT config flag set, children are not laid out by the superclass; the
        // call is still logged.
        boolean NoLayout = element.getContext().getTinyConfig().DO_NOT_LAYOUT;
        if (!NoLayout) {
            super.onLayout(changed, l, t, r, b);
        }
        TinyLog.i("DataList", NoLayout + " onLayout:" + changed + " " + l + " " + t + " " + r + " " + b);
    }

    public void setData(V8Array array) {
        final V8Array datalist = array.twin();
        handler.post(new DataListSetArrayTask(this, datalist));
    }

    public void setRefreshBottom(V8Object refresh) {
        // Each label is read from the V8 object here, so the posted task holds only plain strings.
        final String textDown = refresh.getString("textDown");
        final String textUp = refresh.getString("textUp");
        final String textLoading = refresh.getString("textLoading");
        // Labels are passed as down, loading, up, which differs from the order they are read in.
        handler.post(new DataListFooterLabelsTask(this, textDown, textLoading, textUp));
    }

    public void setRefreshTop(V8Object refresh) {
        final String textDown = refresh.getString("textDown");
        final String textUp = refresh.getString("textUp");
        final String textLoading = refresh.getString("textLoading");
        handler.post(new DataListHeaderLabelsTask(this, textDown, textLoading, textUp));
    }
}
