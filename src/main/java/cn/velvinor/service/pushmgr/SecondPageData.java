package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送打开的二级页面数据：页面地址。BriefData 在其后追加图书的信息。
 */
public class SecondPageData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new SecondPageDataCreator();
	private String url;

	public SecondPageData(Parcel in) {
		url = in.readString();
	}

	public SecondPageData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
	}
}
