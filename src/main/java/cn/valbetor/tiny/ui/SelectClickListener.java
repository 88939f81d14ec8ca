/*
 * Click handler that opens the select's dialog through showDialog on every tap of the attached
 * view.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class SelectClickListener implements View.OnClickListener{
    final Select select;

    SelectClickListener(Select select) {
        this.select=select;
    }

    @Override
    public void onClick(View v) {
        select.showDialog();
    }
}
