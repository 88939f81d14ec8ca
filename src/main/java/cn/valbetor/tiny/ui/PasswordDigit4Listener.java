/*
 * Click handler for key 4: passes "4" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit4Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit4Listener(Password password){
        this.password=password;
    }
    @Override
    public void onClick(View v) {
        password.updateInput("4", true);
    }
}
