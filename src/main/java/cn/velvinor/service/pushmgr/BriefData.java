/*
 * Parcelable push item that adds a headline, a summary and a detail URL to the URL kept by
 * SecondPageData. The Parcel constructor reads the three strings just after the superclass fields,
 * in the same order that writeToParcel writes them. If one of the two changes, the other must
 * change to match.
 */
package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

public class BriefData extends SecondPageData {

	/**
	 * Android finds this field by name and uses it to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator CREATOR = new BriefDataCreator();

	private String headline;
	private String summary;
	private String detailUrl;

	public BriefData(Parcel in) {
		super(in);
		headline = in.readString();
		summary = in.readString();
		detailUrl = in.readString();
	}

	public BriefData(String headline, String summary, String url,
					 String detailUrl) {
		super(url);
		this.headline = headline;
		this.summary = summary;
		this.detailUrl = detailUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getHeadline() {
		return headline;
	}

	public String getSummary() {
		return summary;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeString(headline);
		out.writeString(summary);
		out.writeString(detailUrl);
	}
}
