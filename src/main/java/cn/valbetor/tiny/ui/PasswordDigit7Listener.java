/*
 * Click handler for key 7: passes "7" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit7Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit7Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("7", true);
    }
}
