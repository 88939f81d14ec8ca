/*
 * Click handler that calls updateInput with no digit and false, unlike the digit keys, which pass
 * their digit and true.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDeleteListener implements View.OnClickListener{
    final Password password;
    PasswordDeleteListener(Password password){
        this.password=password;
    }

    @Override
    public void onClick(View v) {
        password.updateInput(null, false);
    }
}
