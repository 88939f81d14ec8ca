/*
 * Click handler that calls show() on the password held by the setup task, each time the box is
 * tapped.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordBoxClickListener implements View.OnClickListener{
    final PasswordSetupTask setupTask;
    PasswordBoxClickListener(PasswordSetupTask setupTask){
        this.setupTask=setupTask;
    }

    @Override
    public void onClick(View v) {
        setupTask.password.show();
    }
}
