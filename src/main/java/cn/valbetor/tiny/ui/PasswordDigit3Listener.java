/*
 * Click handler for key 3: passes "3" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit3Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit3Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("3", true);
    }
}
