/*
 * Parcelable creator for SecondPageData: createFromParcel builds one through its Parcel
 * constructor, and newArray allocates a typed SecondPageData array behind the untyped interface
 * signature.
 */
package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

class SecondPageDataCreator implements Parcelable.Creator {
    public SecondPageData createSecondPageData(Parcel source) {
        return new SecondPageData(source);
    }

    public SecondPageData[] newSecondPageDataArray(int size) {
        return new SecondPageData[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createSecondPageData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newSecondPageDataArray(size);
    }
}
