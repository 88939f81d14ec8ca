/*
 * Builds the data table's views once the widget's handler runs it. It reads the "column" and
 * "style" parameters from the widget element into the widget's column list and style map. It then
 * loads the styles, inflates the table layout into the widget and styles the header cells. Last,
 * it wires the list view with its touch, refresh and click listeners, its adapter and the gesture
 * detector. It writes straight into the widget's package-visible fields, and the widget's other
 * code reads those fields afterwards.
 */
package cn.valbetor.tiny.ui.widget.impl.datatable;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valbetor.tiny.R;
import cn.valbetor.tiny.tml.dom.impl.TmlElement;
import cn.valbetor.tiny.tml.dom.impl.WidgetElement;
import cn.valbetor.tiny.ui.widget.impl.calendar.vertical.VerticalCalendarWidget;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

class DataTableInitializer implements Runnable {

    final DataTableWidget widget;
    final TmlElement element;
    final Context context;

    DataTableInitializer(DataTableWidget widget, TmlElement element, Context context) {
        this.widget = widget;
        this.element = element;
        this.context = context;
    }

    public void run() {
        //  <widget id="table1" type="DataTable" column="column1:币种;column2:现钞买入价;column3:现钞卖出价;column4:贯标买入价;column5:贯标卖出价" class="datatable" style="positiveColor:#0d771c;negativeColor:#790002;headerColor:#ffffff;columnBackgroundColor:#30343b;column2BackgroundColor:#eaebef;headerHeight:48;rowHeight:48;columnWidth:200;column2Width:200"/>

        String column = ((WidgetElement) element).params.get("column").toString();
        // Both parameters are used without a null check, so every element that builds a DataTable
        // must carry a "column" and a "style" attribute.
        String style = ((WidgetElement) element).params.get("style").toString();

        // A fresh list is assigned before parsing, so the columns always come from this element's
        // "column" string alone.
        widget.columns = new ArrayList();
        DataTableWidget.parseColumns(widget.columns, column);
        // The style string lands in widget.styles as string entries, and loadStyles must come
        // after it because it reads those entries.
        VerticalCalendarWidget.parseOptions(widget.styles, style);
        // Styles are loaded before inflation because the header and column sizes set below come
        // from the fields this call fills.
        widget.loadStyles();

        // Passing the widget as root attaches the inflated views to it, so the widget.findViewById
        // calls below can find the head and list views.
        LayoutInflater.from(context).inflate(R.layout.datatable, widget);

        widget.headView = (RelativeLayout) widget.findViewById(R.id.head);
        widget.headView.setFocusable(true);
        widget.headView.setClickable(true);
        // The header listener reads widget.gestureDetector on each touch, and that field is only
        // assigned at the end of this method.
        widget.headView.setOnTouchListener(widget.new HeaderTouchListener());
        widget.headView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widget.headerHeight));

        // 设置表头第一列的样式
        TextView title = (TextView) widget.headView.findViewById(widget.titleViewIds[0]);
        title.setTextColor(widget.headerColor);
        title.setTextSize(widget.headerFontSize);
        // Index 1 of each parsed column is its title, so at least one column with a title part
        // must be configured.
        title.setText(widget.prefix + ((String[]) widget.columns.get(0))[1]);
        title.setLayoutParams(new RelativeLayout.LayoutParams(widget.columnWidth, RelativeLayout.LayoutParams.MATCH_PARENT));

        LinearLayout linear = (LinearLayout) widget.headView.findViewById(R.id.titleLinearLayout1);
        title.setBackgroundColor(widget.columnBackgroundColor);
        title.setPadding(widget.columnLeftIndent, 0, 0, 0);
        // Only "left" and "right" change the gravity, and any other value keeps the gravity the
        // layout gives.
        if ("left".equals(widget.columnAlign)) {
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if ("right".equals(widget.columnAlign)) {
            title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // 显示并设置其余列的表头
        for (int i = 1; i < widget.columns.size(); i++) {
            TextView child = (TextView) linear.getChildAt(i - 1);
            child.setText(((String[]) widget.columns.get(i))[1]);
            child.setTextColor(widget.headerColor);
            child.setTextSize(widget.headerFontSize);
            child.setLayoutParams(new LinearLayout.LayoutParams(widget.column2Width, RelativeLayout.LayoutParams.MATCH_PARENT));
            child.setVisibility(View.VISIBLE);
            // The backgrounds alternate with column 0: columns 1 and 3 get column2BackgroundColor,
            // and columns 2 and 4 get columnBackgroundColor, which matches the row cells in
            // getView.
            if (i % 2 == 1) {
                child.setBackgroundColor(widget.column2BackgroundColor);
            } else {
                child.setBackgroundColor(widget.columnBackgroundColor);
            }
            // 配置标签文字对齐方式
            if ("left".equals(widget.column2Align)) {
                child.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if ("right".equals(widget.column2Align)) {
                child.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }

        widget.listView = (PullToRefreshListView) widget.findViewById(R.id.listView1);
        widget.listView.setInDataTable(true);
        // Touches on the list are passed on to the header's horizontal scroll view, so a sideways
        // drag over the rows scrolls the header too.
        widget.listView.setOnTouchListener(widget.new ListTouchListener()); // 采用一样的滑动方式
        widget.listView.setPullToRefreshOverScrollEnabled(false);
        // In DISABLED mode the pull gesture starts no refresh, although a refresh listener is set
        // on the next line.
        widget.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        widget.listView.setOnRefreshListener(new PullRefreshListener(this));
        widget.listView.setOnItemClickListener(new ItemClickListener(this));
        // The adapter reads the widget's data, columns and style fields each time it binds a row.
        widget.adapter = widget.new DataTableAdapter(context, R.layout.datatable_item);
        widget.listView.setAdapter(widget.adapter);
        // With SingleTapListener, the detector returns true only for the UP that ends a single
        // tap, and HeaderTouchListener uses that to spot header taps.
        widget.gestureDetector = new GestureDetector(context, widget.new SingleTapListener());

    }
}
