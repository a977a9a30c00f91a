package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A custom tab (id and name) handed between screens as a Parcelable.
 */
public class CustomTabData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CustomTabDataCreator();

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** Written as an int id, then the name: the order CustomTabDataCreator reads. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}
}
