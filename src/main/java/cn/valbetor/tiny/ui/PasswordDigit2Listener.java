/*
 * Click handler for key 2: passes "2" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit2Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit2Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("2", true);
    }
}
