/*
 * Raw Parcelable.Creator that rebuilds CustomWebviewTab objects: createFromParcel delegates to
 * readTab and newArray to newTabArray.
 */
package cn.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

class CustomWebviewTabCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel parcel) {
		return this.readTab(parcel);
	}
	
	public CustomWebviewTab[] newTabArray(int size) {
		return new CustomWebviewTab[size];
	}
	
    public CustomWebviewTab readTab(Parcel source) {

    	// Reads six strings in the order id, name, url, icon, selectedIcon, jsFunc; a parcel
    	// written in another order fills the wrong fields.
    	CustomWebviewTab tab = new CustomWebviewTab();
    	tab.setId(source.readString());
    	tab.setName(source.readString());
    	tab.setUrl(source.readString());
    	tab.setIcon(source.readString());
    	tab.setSelectedIcon(source.readString());
    	tab.setJsFunc(source.readString());
    	return tab;
    }
    @Override
    public Object[] newArray(int size) {
    	return newTabArray(size);
    }
}
