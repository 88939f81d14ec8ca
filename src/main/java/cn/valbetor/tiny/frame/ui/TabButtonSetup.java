/*
 * Second stage of a TabButton, posted by its constructor: it reads the element's style into the
 * tab, builds the tab's layout params and text settings, and installs the TabClickListener that
 * carries a tap back to the element.
 */
package cn.valbetor.tiny.frame.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.valbetor.tiny.frame.css.render.Color2;
import cn.valbetor.tiny.frame.css.render.Length;
import cn.valbetor.tiny.frame.dom.impl.FrameElement;

/**
 * Runs 100 ms after the document is shown. Sets weighted LinearLayout params, text size, gravity,
 * title and colour, and hides the radio circle.
 */
class TabButtonSetup implements Runnable {
  final TabButton tab;
  final FrameElement domNode;

  TabButtonSetup(TabButton tab, FrameElement domNode) {
    this.tab = tab;
    this.domNode = domNode;
  }

  @Override
  public void run() {
    tab.style = tab.domNode.getRenderInfo();
    Length width = tab.style.getWidth();
    int layoutW = LinearLayout.LayoutParams.WRAP_CONTENT;
    if (width != null) {

      if (width.unit == 1) {
        tab.getLayoutParams().width = (int) width.value;
      } else if (width.unit == 2) {
        if (width.value == 100) {
          width.value = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
          WindowManager wm = (WindowManager) tab.getContext().getSystemService("window");
          // Other percentages scale the screen width, so 25 on a 1080-pixel screen gives 270; the
          // result is written back into the style's Length.
          width.value = wm.getDefaultDisplay().getWidth() * width.value / 100;
        }
      } else {
        // Units other than 1 and 2 become WRAP_CONTENT, also stored into the Length.
        width.value = LinearLayout.LayoutParams.WRAP_CONTENT;
      }
      layoutW = (int) width.value;
    }
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(layoutW, LinearLayout.LayoutParams.MATCH_PARENT);
    // An equal weight of 1 lets the tabs share the LinearLayout's spare space; the height always
    // fills the group.
    params.weight = 1.0f;
    tab.setLayoutParams(params);

    String fw = domNode.computeStyles().getFontSize();

    if (!TextUtils.isEmpty(fw)) {
      // Only the leading number is used, so "14.5" or "14px" is read as 14.5 or 14.
      try {
        tab.setTextSize(Float.parseFloat(fw.trim().replaceFirst("^([0-9]*\\.?[0-9]+).*$", "$1")));
      } catch (NumberFormatException e) {
        // No leading number: the text size is left as it is.
      }
    }

    int float1 = tab.style.getFloat();
    // Float values 0, 1 and 2 pick start, centre or right text gravity; any other value leaves the
    // gravity unchanged.
    if (float1 == 0) {
      tab.setGravity(Gravity.START);
    }
    if (float1 == 1) {
      tab.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    if (float1 == 2) {
      tab.setGravity(Gravity.RIGHT);
    }
    String title = domNode.getAttribute("title");
    tab.setText(title);
    Color2 color2 = tab.style.getColor();
    if (color2 != null) {
      tab.setTextColor(color2.getArgb());
    }
    tab.setSingleLine(true);
    tab.setButtonDrawable(android.R.color.transparent);

    tab.setOnClickListener(new TabClickListener(this));
  }
}
