package cn.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of a custom web screen, passed between screens as a Parcelable.
 */
public class CustomWebviewTab implements Parcelable {

	public static final Parcelable.Creator CREATOR = new CustomWebviewTabCreator();

	private String id;
	private String name;
	private String url;
	private String icon;
	private String selectedIcon;
	private String jsFunc;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSelectedIcon(String selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public void setJsFunc(String jsFunc) {
		this.jsFunc = jsFunc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order as CustomWebviewTabCreator.readTab.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(icon);
		dest.writeString(selectedIcon);
		dest.writeString(jsFunc);
	}
}
