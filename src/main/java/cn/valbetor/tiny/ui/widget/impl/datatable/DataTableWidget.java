/*
 * Shows a J2V8 array of row objects as a table with a fixed first column and up to nine more
 * columns. A shared horizontal scroll view in the header drives each row's scroll view.
 * DataTableInitializer builds the views on the widget's handler, and setData or appendData then
 * fill the V8 data array and ask the adapter to rebind. A tap on a header cell from the second
 * column on flips that column's sort order, draws an arrow, and fires a "sort" event on the
 * element with the field name and the order. List and header touches both reach the header scroll
 * view, which moves every row through the scroll listeners.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.TinyContext;
import cn.valbetor.tiny.log.TinyLog;
import cn.valbetor.tiny.tml.dom.impl.TmlDocument;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.ui.widget.Widget;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 表格Widget
 * <p/>
 * <widget id="table1" type="DataTable"
 * column="column1:币种;column2:现钞买入价;column3:现钞卖出价;column4:贯标买入价;column5:贯标卖出价"
 * class="datatable"
 * style="positiveColor:#0d771c;negativeColor:#790002;headerColor:#ffffff;
 * columnBackgroundColor:#30343b;column2BackgroundColor:#eaebef;headerHeight:48;
 * rowHeight:48;columnWidth:200;column2Width:200"/>
 * <p/>
 * <h2>列配置</h2>
 * 列配置(column)由列标识取一个列名，多个列之间通过分号分隔。
 */
public class DataTableWidget extends Widget {
    /**
     * The initializer creates this detector, and HeaderTouchListener feeds it every header event
     * to learn whether the event ended a single tap.
     */
    protected GestureDetector gestureDetector;
    /**
     * 数据
     */
    private V8Array data;

    /**
     * 正值颜色
     */
    private int positiveColor;
    /**
     * 负值颜色
     */
    private int negativeColor;

    /**
     * 列颜色
     */
    int columnBackgroundColor;
    /**
     * 第二列背景色
     */
    int column2BackgroundColor;
    /**
     * 表头文字颜色
     */
    int headerColor;
    /**
     * 内容文字颜色
     */
    private int titleColor;
    /**
     * 第一列明细文字颜色
     */
    private int detailColor;
    /**
     * 第一列对齐方式
     */
    String columnAlign;
    /**
     * 其余列对齐方式
     */
    String column2Align;

    /**
     * Only the exact string "false" hides the sort arrow, so any other value, null included, shows
     * it.
     */
    private String showOrderIcon;


    /**
     * 列标题文字大小
     */
    int headerFontSize;
    /**
     * 列字体大小
     */
    private int titleSize;
    /**
     * 明细字体大小
     */
    private int detailSize;
    /**
     * 第一列标题加明细时的字体大小
     */
    private int title2Size;

    /**
     * 列表头高度
     */
    int headerHeight;
    /**
     * 行高
     */
    private int rowHeight;
    /**
     * 列宽
     */
    int columnWidth;
    /**
     * 第二列宽
     */
    int column2Width;
    /**
     * 左缩进
     */
    int columnLeftIndent;

    /**
     * The initializer assigns this field, the adapter and headView, so they stay null until the
     * posted initializer has run.
     */
    public PullToRefreshListView listView;
    DataTableAdapter adapter;
    RelativeLayout headView;
    /**
     * Each newly inflated row overwrites this field, so it holds the layout of the last row
     * created.
     */
    RelativeLayout rowLayout; // item的总布局
    /**
     * There are ten header cell ids, and HeaderTouchListener indexes this array by column
     * position, so at most ten columns can be configured.
     */
    int[] titleViewIds = {R.id.titleTextView1, R.id.titleTextView2, R.id.titleTextView3, R.id.titleTextView4, R.id.titleTextView5,
            R.id.titleTextView6, R.id.titleTextView7, R.id.titleTextView8, R.id.titleTextView9, R.id.titleTextView10};
    /**
     * 列配置
     * <br><li>1.index 绑定字段</li>
     * <li>2.title 标题</li>
     */
    List columns = new ArrayList();
    /**
     * This map is filled from the style attribute and read by loadStyles, which casts every value
     * to String.
     */
    HashMap styles = new HashMap();
    /**
     * The prefix goes in front of the first column's header title and of both lines of a
     * title/detail cell, and the empty default adds nothing.
     */
    String prefix = "";
    private final Context context;

    /**
     * The build is posted rather than run here, so views, adapter and detector exist only once the
     * handler has run DataTableInitializer.
     */
    public DataTableWidget(Context context, TmlElement tml) {
        super(context, tml);
        this.context = context;
        handler.post(new DataTableInitializer(this, tml, context));
    }

    /**
     * 格式化arrayList
     *
     * @param list   list
     * @param string 字符串
     */
    public static void parseColumns(List list, String string) {
        // Each entry becomes a String array of field key then title. For example,
        // "column1:A;column2:B" gives {"column1","A"} and {"column2","B"}. A title that contains
        // ':' is cut at its first colon, because only the first two parts are read.
        String[] temps = string.split(";");
        for (String ts : temps) {
            list.add(ts.split(":"));
        }
    }

    /**
     * Binds one row per element of the data array, and each element is read as a V8Object keyed by
     * the columns' field names.
     */
    public class DataTableAdapter extends BaseAdapter {

        /**
         * getView adds every newly built ViewHolder here, and nothing in this class removes them.
         */
        public List items = new ArrayList();
        int layoutId;
        LayoutInflater inflater;

        public DataTableAdapter(Context context, int layoutId) {
            this.layoutId = layoutId;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // With no data set yet, the list shows no rows.
            return data == null ? 0 : data.length();
        }

        @Override
        public Object getItem(int position) {

            // The position itself is returned, not the row object, so callers get back an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * There are exactly ten cell slots, which match the ten text views in the row layout,
         * whatever the configured column count.
         */
        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView column1;
            TextView column2;
            TextView column3;
            TextView column4;
            TextView column5;
            TextView column6;
            TextView column7;
            TextView column8;
            TextView column9;
            TextView column10;
        }

        /**
         * A header scroll of the row area is copied to one row's scroll view. smoothScrollTo keeps
         * the row at the same offset as the header.
         */
        class HScrollListener implements MyHScrollView.ScrollListener {
            MyHScrollView scrollView;

            public HScrollListener(MyHScrollView scrollView) {
                this.scrollView = scrollView;
            }

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                scrollView.smoothScrollTo(l, t);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            // Only a newly inflated row is styled and registered. A recycled view only gets its
            // text rebound below.
            if (null == convertView) {
                synchronized (context) {
                    convertView = inflater.inflate(layoutId, null);
                    viewHolder = new ViewHolder();
                    MyHScrollView scrollView = (MyHScrollView) convertView.findViewById(R.id.itemHorizontalScrollView1);
                    rowLayout = (RelativeLayout) convertView.findViewById(R.id.itemParentRelativeLayout);
                    // 行布局
                    rowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));

                    LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.itemLinearLayout1);

                    // 根据列配置开启并设置儿子节点
                    for (int i = 0; i < columns.size() - 1; i++) {

                        // Cell 1 uses RelativeLayout params and sits outside this LinearLayout, so
                        // columns.size()-1 children are shown. With five columns, children 0 to 3
                        // appear and the rest keep the visibility the layout gives.
                        linear.getChildAt(i).setVisibility(View.VISIBLE);

                    }

                    viewHolder.scrollView = scrollView;
                    //第一列的样式设置
                    viewHolder.column1 = (TextView) convertView.findViewById(R.id.itemTextView1);
                    // All ten cells are styled whatever the column count. Odd-numbered cells get
                    // columnBackgroundColor and even-numbered cells get column2BackgroundColor,
                    // which matches the header's alternation.
                    viewHolder.column1.setBackgroundColor(columnBackgroundColor);
                    viewHolder.column1.setTextColor(titleColor);
                    viewHolder.column1.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第二列的样式设置
                    viewHolder.column2 = (TextView) convertView.findViewById(R.id.itemTextView2);
                    viewHolder.column2.setBackgroundColor(column2BackgroundColor);
                    viewHolder.column2.setTextColor(titleColor);
                    viewHolder.column2.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第3列的样式设置
                    viewHolder.column3 = (TextView) convertView.findViewById(R.id.itemTextView3);
                    viewHolder.column3.setBackgroundColor(columnBackgroundColor);
                    viewHolder.column3.setTextColor(titleColor);
                    viewHolder.column3.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第4列的样式设置
                    viewHolder.column4 = (TextView) convertView.findViewById(R.id.itemTextView4);
                    viewHolder.column4.setBackgroundColor(column2BackgroundColor);
                    viewHolder.column4.setTextColor(titleColor);
                    viewHolder.column4.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第5列的样式设置
                    viewHolder.column5 = (TextView) convertView.findViewById(R.id.itemTextView5);
                    viewHolder.column5.setBackgroundColor(columnBackgroundColor);
                    viewHolder.column5.setTextColor(titleColor);
                    viewHolder.column5.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第6列的样式设置
                    viewHolder.column6 = (TextView) convertView.findViewById(R.id.itemTextView6);
                    viewHolder.column6.setBackgroundColor(column2BackgroundColor);
                    viewHolder.column6.setTextColor(titleColor);
                    viewHolder.column6.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第7列的样式设置
                    viewHolder.column7 = (TextView) convertView.findViewById(R.id.itemTextView7);
                    viewHolder.column7.setBackgroundColor(columnBackgroundColor);
                    viewHolder.column7.setTextColor(titleColor);
                    viewHolder.column7.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第8列的样式设置
                    viewHolder.column8 = (TextView) convertView.findViewById(R.id.itemTextView8);
                    viewHolder.column8.setBackgroundColor(column2BackgroundColor);
                    viewHolder.column8.setTextColor(titleColor);
                    viewHolder.column8.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第9列的样式设置
                    viewHolder.column9 = (TextView) convertView.findViewById(R.id.itemTextView9);
                    viewHolder.column9.setBackgroundColor(columnBackgroundColor);
                    viewHolder.column9.setTextColor(titleColor);
                    viewHolder.column9.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    //第10列的样式设置
                    viewHolder.column10 = (TextView) convertView.findViewById(R.id.itemTextView10);
                    viewHolder.column10.setBackgroundColor(column2BackgroundColor);
                    viewHolder.column10.setTextColor(titleColor);
                    viewHolder.column10.setLayoutParams(new LinearLayout.LayoutParams(column2Width,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

                    //设置列对齐方式
                    if ("left".equals(columnAlign)) {
                        viewHolder.column1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if ("right".equals(columnAlign)) {
                        viewHolder.column1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }
                    //设置column2的对齐
                    if ("left".equals(column2Align)) {
                        viewHolder.column2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column4.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column5.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column6.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column7.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column8.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column9.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        viewHolder.column10.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else if ("right".equals(column2Align)) {
                        viewHolder.column2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column6.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column7.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column8.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column9.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        viewHolder.column10.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    }

                    // 表头滚动时同步滚动该行
                    HScrollListener l = new HScrollListener(scrollView);
                    // Every new row adds one listener to the header scroll view, and none is
                    // removed, so a recycled row keeps the listener it got at creation.
                    MyHScrollView titleScrollView = (MyHScrollView) headView
                            .findViewById(R.id.titleHorizontalScrollView1);
                    titleScrollView.addScrollListener(l);

                    // The holder is kept as the tag so the recycled-view branch can get it back
                    // without more lookups.
                    convertView.setTag(viewHolder);

                    items.add(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row at this position must be a V8Object, because the cast fails for pushed
            // strings or other values.
            V8Object value = (V8Object) data.get(position);

            // 绑定字段
            for (int i = 0; i < columns.size(); i++) {
                // Index 0 of the column entry is the field key used to read this cell's value from
                // the row object.
                Object o = value.get(((String[]) columns.get(i))[0]);
                String json = o.toString();
                if (i == 0) {
                    // The first column may hold an object with "title" and "detail". It is shown
                    // on two lines, with the detail line in detailColor and title2Size.
                    if (o instanceof V8Object) {
                        V8Object titleObj = (V8Object) o;
                        String title = titleObj.getString("title");
                        String detail = titleObj.getString("detail");
                        SpannableString spannableString = new SpannableString(prefix + title + "\n" + prefix + detail);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(detailColor);
                        // The span runs from the end of prefix+title to the end of the text. With
                        // an empty prefix, "AB" and "cdef" give "AB\ncdef" of length 7 and a span
                        // of 2 to 7, which colors the newline and the detail.
                        spannableString.setSpan(foregroundColorSpan, title.length() + prefix.length(), title
                                .length()
                                + prefix.length()
                                + detail.length()
                                + prefix.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        viewHolder.column1.setPadding(columnLeftIndent, 0, 0, 0);
                        viewHolder.column1.setText(spannableString);
                        viewHolder.column1.setTextSize(title2Size);
                    } else {
                        viewHolder.column1.setText(json);
                        viewHolder.column1.setTextSize(titleSize);
                    }
                } else if (i == 1) {
                    viewHolder.column2.setText(json);
                    viewHolder.column2.setTextColor(titleColor);
                    // Only a leading "+" or "-" in the value's string form changes the color.
                    // Other values are shown in titleColor.
                    if (json.startsWith("+")) {
                        viewHolder.column2.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column2.setTextColor(negativeColor);
                    }
                    viewHolder.column2.setTextSize(titleSize);
                } else if (i == 2) {
                    // Columns 3 to 10 use the same sign coloring as column 2 in their own cell. A
                    // column index of 10 or more matches no branch, so its value is read but shown
                    // nowhere.
                    viewHolder.column3.setText(json);
                    viewHolder.column3.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column3.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column3.setTextColor(negativeColor);
                    }
                    viewHolder.column3.setTextSize(titleSize);
                } else if (i == 3) {
                    viewHolder.column4.setText(json);
                    viewHolder.column4.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column4.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column4.setTextColor(negativeColor);
                    }
                    viewHolder.column4.setTextSize(titleSize);
                } else if (i == 4) {
                    viewHolder.column5.setText(json);
                    viewHolder.column5.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column5.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column5.setTextColor(negativeColor);
                    }
                    viewHolder.column5.setTextSize(titleSize);
                } else if (i == 5) {
                    viewHolder.column6.setText(json);
                    viewHolder.column6.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column6.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column6.setTextColor(negativeColor);
                    }
                    viewHolder.column6.setTextSize(titleSize);
                } else if (i == 6) {
                    viewHolder.column7.setText(json);
                    viewHolder.column7.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column7.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column7.setTextColor(negativeColor);
                    }
                    viewHolder.column7.setTextSize(titleSize);
                } else if (i == 7) {
                    viewHolder.column8.setText(json);
                    viewHolder.column8.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column8.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column8.setTextColor(negativeColor);
                    }
                    viewHolder.column8.setTextSize(titleSize);
                } else if (i == 8) {
                    viewHolder.column9.setText(json);
                    viewHolder.column9.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column9.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column9.setTextColor(negativeColor);
                    }
                    viewHolder.column9.setTextSize(titleSize);
                } else if (i == 9) {
                    viewHolder.column10.setText(json);
                    viewHolder.column10.setTextColor(titleColor);
                    if (json.startsWith("+")) {
                        viewHolder.column10.setTextColor(positiveColor);
                    }
                    if (json.startsWith("-")) {
                        viewHolder.column10.setTextColor(negativeColor);
                    }
                    viewHolder.column10.setTextSize(titleSize);
                }
                // Values fetched from V8 are handles that must be released. Objects are released
                // after each cell, and the row handle is released after the loop.
                if (o instanceof V8Object) {
                    ((V8Object) o).release();
                }
            }
            value.release();
            return convertView;
        }
    }

    /**
     * The colors are parsed as color strings such as "#0d771c", and every key is read with no
     * fallback of its own. Font sizes are used unscaled, while heights, widths and indent are
     * multiplied by TinyContext.ratio and truncated.
     */
    final void loadStyles() {
        positiveColor = Color.parseColor((String) styles.get("positiveColor"));
        negativeColor = Color.parseColor((String) styles.get("negativeColor"));
        headerColor = Color.parseColor((String) styles.get("headerColor"));
        titleColor = Color.parseColor((String) styles.get("titleColor"));
        detailColor = Color.parseColor((String) styles.get("detailColor"));
        columnBackgroundColor = Color.parseColor((String) styles.get("columnBackgroundColor"));
        column2BackgroundColor = Color.parseColor((String) styles.get("column2BackgroundColor"));

        headerFontSize = Integer.parseInt((String) styles.get("headerFontSize"));
        titleSize = Integer.parseInt((String) styles.get("titleSize"));
        detailSize = Integer.parseInt((String) styles.get("detailSize"));
        title2Size = Integer.parseInt((String) styles.get("title2Size"));
        // For example, a headerHeight of 48 with a ratio of 1.5 gives 72, and a columnWidth of 200
        // with a ratio of 1.33 gives 266 after the cast drops the fraction.
        headerHeight = (int) (Integer.parseInt((String) styles.get("headerHeight")) * TinyContext.ratio);
        rowHeight = (int) (Integer.parseInt((String) styles.get("rowHeight")) * TinyContext.ratio);
        columnWidth = (int) (Integer.parseInt((String) styles.get("columnWidth")) * TinyContext.ratio);
        column2Width = (int) (Integer.parseInt((String) styles.get("column2Width")) * TinyContext.ratio);
        columnLeftIndent = (int) (Integer.parseInt((String) styles.get("columnLeftIndent")) * TinyContext.ratio);
        columnAlign = (String) styles.get("columnAlign");
        column2Align = (String) styles.get("column2Align");
        showOrderIcon = (String) styles.get("showOrderIcon");
    }

    /**
     * The ReloadRunnable is posted with a delay of 1000 ms, and each call queues another one.
     */
    public void scheduleRefresh() {
        handler.postDelayed(new ReloadRunnable(this), 1000);
    }

    // 追加数据
    public void appendData(V8Array v8Arr) {
        // Twinning gives a separate handle that is released at the end, so the caller's array
        // handle is left alone. setData must have run first, since pushing goes into data.
        V8Array array = v8Arr.twin();
        for (int i = 0, n = array.length(); i < n; i++) {
            Object o = array.get(i);
            if (o instanceof V8Object) {
                // The pushed object stays referenced by data, so the handle from get can be
                // released right away.
                data.push((V8Object) o);
                ((V8Object) o).release();
            } else {
                // Other elements are pushed as their string form, which getView's cast to V8Object
                // does not accept as a row.
                data.push(o.toString());
            }
        }
        array.release();
        adapter.notifyDataSetChanged();
    }


    /**
     * The new handle is twinned before the old one is released. So passing the current data handle
     * back in still works, because the JS array is never left without a live handle.
     */
    public void setData(V8Array v8Arr) {
        V8Array old = this.data;
        this.data = v8Arr.twin();
        if (old != null) {
            old.release();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Passes header touches to the header scroll view and treats single taps on cells from the
     * second column on as sort requests.
     */
    class HeaderTouchListener implements OnTouchListener {

        /**
         * True until the first MOVE of a gesture has been rewritten, and set back to true by the
         * UP that ends the gesture.
         */
        boolean armed = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Rewriting changes the event object itself, so the scroll view and the gesture
            // detector below both see it. DOWN, MOVE, MOVE, UP arrives as DOWN, DOWN, MOVE, UP.
            if (event.getAction() == MotionEvent.ACTION_MOVE && armed) {
                event.setAction(MotionEvent.ACTION_DOWN);
                armed = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                armed = true;
            }

            ((HorizontalScrollView) headView.findViewById(R.id.titleHorizontalScrollView1)).onTouchEvent(event);

            // The result is true only for the UP of a single tap, because SingleTapListener
            // overrides onSingleTapUp alone.
            boolean isSingleTapUp = gestureDetector.onTouchEvent(event);
            TinyLog.i("DataTableWidget", "onSingleTapUp:" + isSingleTapUp);
            if (isSingleTapUp) {
                TextView title = null;
                Rect rect = new Rect();

                int i = 0;
                // The raw screen point is tested against each cell's global visible rect. A hit on
                // cell 0 is passed over by the continue, so a tap there leaves i equal to
                // columns.size(). With five columns, a tap on the third cell stops at i = 2.
                for (; i < columns.size(); i++) {
                    title = (TextView) headView.findViewById(titleViewIds[i]);
                    title.getGlobalVisibleRect(rect);
                    if (rect.contains((int) (event.getRawX()), (int) (event.getRawY()))) {
                        if (i == 0) {
                            continue;
                        }
                        break;// 找到点击列对应的标签
                    }
                }
                // title is null only when there are no columns. Both cases give a tap that hit no
                // sortable cell.
                if (title == null || i >= columns.size()) {
                    return false;
                }

                LinearLayout layout = (LinearLayout) headView.findViewById(R.id.titleLinearLayout1);

                // Every sortable header is reset to its plain title, which removes any arrow a
                // previous tap appended before the new arrow is added.
                for (int j = 1; j < columns.size(); j++) {
                    TextView child = (TextView) layout.getChildAt(j - 1);
                    child.setText(((String[]) columns.get(j))[1]);
                }

                Object ad = title.getTag();

                TinyLog.i("DataTableWidget", "click:" + title.getText() + ",tag:" + ad);

                String order = "desc";
                // The tag flips the order on each tap of the same cell: null or "asc" gives
                // "desc", and "desc" gives "asc". So the sequence is desc, asc, desc.
                if (ad == null || !"desc".equals(ad.toString())) {
                    order = "desc";

                    BitmapDrawable arrow = (BitmapDrawable) getResources().getDrawable(R.drawable.arrow_down);
                    // The arrow is drawn 28 by 17 pixels, whatever the screen ratio.
                    arrow.setBounds(0, 0, 28, 17);

                    if (!"false".equals(showOrderIcon)) {
                        // Of the two spaces, the span replaces the second with the arrow, so the
                        // first one is left as a gap after the title.
                        SpannableString spannable = new SpannableString("  ");
                        spannable.setSpan(new DrawableSpan(arrow), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        title.append(spannable);
                    }

                } else {
                    order = "asc";

                    BitmapDrawable arrow = (BitmapDrawable) getResources().getDrawable(R.drawable.arrow_up);
                    arrow.setBounds(0, 0, 28, 17);

                    if (!"false".equals(showOrderIcon)) {
                        SpannableString spannable = new SpannableString("  ");
                        spannable.setSpan(new DrawableSpan(arrow), 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        title.append(spannable);
                    }

                }
                // Each header keeps its own tag, so switching to another column starts it at
                // "desc" unless that column was last left on "desc".
                title.setTag(order);

                // The event payload carries the column's field key, not its title, and the chosen
                // order.
                V8Object obj = new V8Object(((TmlDocument) element.getOwnerDocument()).getV8());
                obj.add("name", ((String[]) columns.get(i))[0]);
                obj.add("order", order);

                element.onEmbedEvent("sort", new Object[]{obj});
                return false;
            }

            return false;
        }
    }

    /**
     * Only onSingleTapUp returns true, so GestureDetector.onTouchEvent reports a handled event on
     * single tap ups.
     */
    class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    /**
     * Sends list touches to the header scroll view with the same first-MOVE rewrite, so a sideways
     * drag on the rows scrolls the header and, through HScrollListener, every row.
     */
    class ListTouchListener implements OnTouchListener {

        boolean armed = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && armed) {
                event.setAction(MotionEvent.ACTION_DOWN);
                armed = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                armed = true;
            }
            ((HorizontalScrollView) headView.findViewById(R.id.titleHorizontalScrollView1)).onTouchEvent(event);
            // Returning false leaves the list's own touch handling, such as vertical scrolling and
            // item clicks, in effect.
            return false;
        }
    }
}
