/*
 * Publishes each ShareData set on it to its observers; setChanged must come first, or
 * notifyObservers does nothing.
 */
package cn.velvinor.share2;

import java.util.Observable;

public class ShareDataObservable extends Observable {
	private ShareData shareData;
	
	private void notifyDataChanged() {
		setChanged();
		notifyObservers(shareData);

	}

	public void setShareData(ShareData shareData) {
		this.shareData = shareData;

		notifyDataChanged();
	}
}
