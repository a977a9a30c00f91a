/*
 * Shows msg as a short toast through ToastUtil; BookTransformer posts it to the main Looper.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {
	final BookTransformer transformer;
	ToastRunnable(BookTransformer transformer, String msg){
		this.transformer = transformer;
		this.msg = msg;
	}
	
	private final String msg; 
	@Override
	public void run() {
		ToastUtil.makeText(msg, Toast.LENGTH_SHORT).show();
	}
}
