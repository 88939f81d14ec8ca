/*
 * Click handler for key 9: passes "9" with true to updateInput, the pattern all ten digit keys
 * follow.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDigit9Listener implements View.OnClickListener{
    final Password password;
    PasswordDigit9Listener(Password password){
        this.password=password;
    }

    @Override
    public void onClick(View v) {
        password.updateInput("9", true);
    }
}
