/*
 * Dismisses the dialog, drops the reference so later code sees none, then clears the typed input.
 * password.dialog must be non-null when clicked.
 */
package cn.valbetor.tiny.ui;

import android.view.View;

class PasswordDismissListener implements View.OnClickListener{
    final Password password;
    PasswordDismissListener(Password password){
        this.password=password;
    }

    @Override
    public void onClick(View v) {
        password.dialog.dismiss();
        password.dialog = null;
        password.clearInput();
    }
}
