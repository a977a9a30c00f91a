/*
 * Toast that downloadBook posts to the UI thread when the requested book is already downloading.
 */
package cn.velvinor.endpage;

import cn.velvinor.ui.ToastUtil;

class ShowToastRunnable implements Runnable {
    final EndPageFragment fragment;
    
    ShowToastRunnable(EndPageFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        ToastUtil.makeText(2131362546, 1).show();
    }
}
