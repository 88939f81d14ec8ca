/*
 * Click handler for key 6: passes "6" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit6Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit6Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("6", true);
    }
}
