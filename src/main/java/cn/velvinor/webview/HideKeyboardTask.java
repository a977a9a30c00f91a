/*
 * Runnable that hides the web activity's soft keyboard, passing flag 1 (HIDE_IMPLICIT_ONLY) with
 * the decor view's window token.
 */
package cn.velvinor.webview;

class HideKeyboardTask implements Runnable {

    final CustomClientToWeb web;

    HideKeyboardTask(CustomClientToWeb web) {
        this.web = web;
    }

    @Override
    public void run() {
        web.inputMethodManager.hideSoftInputFromWindow(web.getWindow()
                .getDecorView().getWindowToken(), 1);
    }

}
