/*
 * Click handler for key 0: passes "0" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit0Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit0Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("0", true);
    }
}
