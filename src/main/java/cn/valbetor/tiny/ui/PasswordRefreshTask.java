/*
 * Runnable that calls show() on the password when run, so that call can be queued.
 */
package cn.valbetor.tiny.ui;

class PasswordRefreshTask implements Runnable {
    final Password password;
    PasswordRefreshTask(Password password){
        this.password=password;
    }

    @Override
    public void run() {
        password.show();
    }
}
