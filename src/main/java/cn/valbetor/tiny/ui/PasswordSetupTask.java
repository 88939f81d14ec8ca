/*
 * Reads the element's options into the password, then builds its display: a horizontal row of
 * hidden dot cells, one per allowed digit, added to digitViews in order. "length" defaults to 6
 * and must parse as an int. "showDone" is true when absent, and otherwise true only for "true" in
 * any case. "divider" and "title" are copied as given, or null when absent. Clicking the widget
 * calls show().
 */
package cn.valbetor.tiny.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valbetor.tiny.tml.dom.impl.TmlElement;

class PasswordSetupTask implements Runnable {
    final Password password;
    final TmlElement element;
    final Context context;

    PasswordSetupTask(Password password, TmlElement element, Context context) {
        this.password=password;
        this.element=element;
        this.context=context;
    }

    @Override
    public void run() {
        // 读取长度
        password.maxLength = element.getAttribute("length") == null ? 6 : Integer.parseInt(element.getAttribute("length"));
        // 读取分隔线颜色
        password.lineColor = element.getAttribute("divider") == null ? null : element.getAttribute("divider");
        // 读取键盘标题
        password.title = element.getAttribute("title") == null ? null : element.getAttribute("title");
        // 是否显示“完毕”按钮
        password.showDone = element.getAttribute("showDone") == null ? true : Boolean.valueOf(element.getAttribute("showDone"));

        // 初始化默认密码框
        LinearLayout box = new LinearLayout(context);
        box.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        box.setOrientation(LinearLayout.HORIZONTAL);
        // digitViews ends up with exactly maxLength cells, in left-to-right order.
        for (int i = 0; i < password.maxLength; i++) {
            final TextView v = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weights split the row evenly, so with the default length of 6 each cell gets a
            // sixth of the width.
            lp.weight = 1;
            v.setLayoutParams(lp);
            v.setGravity(Gravity.CENTER);
            v.setTextSize(18);
            // INVISIBLE rather than GONE, so each cell keeps its slot and the row does not shift
            // when a cell becomes visible.
            v.setVisibility(View.INVISIBLE);
            v.setText("\u25CF");
            password.digitViews.add(v);
            box.addView(v);
        }
        password.addView(box);
        //OnClick
        password.setOnClickListener(new PasswordBoxClickListener(PasswordSetupTask.this));
    }
}
