/*
 * Runnable that showMsg posts to the main looper; when run, it shows the stored message as a short
 * toast through ToastUtil.
 */
package cn.velvinor.cmreadbookdownload;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable
{
	final CMBookDownloadService service;
	
	private final String message;
	
	ToastRunnable(CMBookDownloadService s, String msg)
	{
		service = s;
		message = msg;
	}
	
	@Override
	public void run()
	{
		ToastUtil.makeText(
				message, Toast.LENGTH_SHORT).show();
	}
}
