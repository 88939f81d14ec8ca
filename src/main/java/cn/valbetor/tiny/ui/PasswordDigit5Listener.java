/*
 * Click handler for key 5: passes "5" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit5Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit5Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("5", true);
    }
}
