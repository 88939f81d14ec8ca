/*
 * Runnable that finds the tab bar view in the Activity's layout, shows it and empties it, then
 * styles it from the computed style of the TabGroup's DOM node: padding, a fixed height and a
 * background colour. It stores the view in host.group, which TabButtonAddTask adds buttons to, so
 * it has to run before those tasks or their buttons are missing or wiped.
 */
package cn.valbetor.tiny.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.valbetor.tiny.frame.css.render.BoxBorder;
import cn.valbetor.tiny.frame.css.render.Color2;
import cn.valbetor.tiny.frame.css.render.ComputedStyle;
import cn.valbetor.tiny.frame.css.render.EdgeInsets;
import cn.valbetor.tinyframe.R;

class TabRenderTask implements java.lang.Runnable {
    final TabGroup host;
    final Context context;

    TabRenderTask(TabGroup host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public void run() {
        // context must be an Activity whose layout holds rg_tab, otherwise the cast throws.
        host.group = (MyRG) ((Activity) context).findViewById(R.id.rg_tab);
        host.group.setVisibility(View.VISIBLE);
        // Clearing first means a repeated render starts from an empty bar instead of keeping
        // buttons from an earlier run.
        host.group.removeAllViews();

        ComputedStyle cs2 = host.domNode.getRenderInfo();
        BoxBorder border = cs2.getBoxBorder();

        host.group.setRenderState(cs2);
        // Padding is set only when the border has a radius; otherwise the view keeps the padding
        // it already has.
        if (border != null && border.radius != null) {

            EdgeInsets radius = border.radius;
            host.group.setPadding(
                    (int) radius.getBottom(),
                    (int) radius.getLeft(),
                    (int) radius.getTop(),
                    (int) radius.getRight());
        }

        // Without a height the layout params stay untouched; a height value of 48.7 is truncated
        // to 48.
        if (cs2.getHeight() != null) {
            int height = (int) (cs2.getHeight().value);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);

            host.group.setLayoutParams(lp);
        }

        Color2 background = cs2.getBackgroundColor();
        // A missing background colour leaves the view's current background in place.
        if (background != null) {
            host.group.setBackgroundColor(background.getArgb());
        }
    }
}
