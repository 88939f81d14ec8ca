/*
 * Click handler for key 8: passes "8" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit8Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit8Listener(Password password){
        this.password=password;
    }

    @Override
    public void onClick(View v) {
        password.updateInput("8", true);
    }
}
