/*
 * Click handler for key 1: passes "1" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit1Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit1Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("1", true);
    }
}
