/*
 * Download callback whose result and update handlers do nothing and whose intercept always returns
 * false, so events pass through without touching the web screen.
 */
package cn.velvinor.webview;

import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.event.DownloadEvent;

class NoOpCallback implements DownloadCallback {

	final CustomClientToWeb web;

	NoOpCallback(CustomClientToWeb web) {
		this.web = web;
	}

	@Override
	public void onResult(DownloadEvent event) {

	}

	@Override
	public boolean intercept(DownloadEvent downloadEvent) {
		return false;
	}

	@Override
	public void onUpdate(DownloadEvent event) {

	}

}
