/*
 * Parcelable creator that rebuilds BriefData objects from a Parcel and allocates typed BriefData
 * arrays. The untyped interface methods delegate to the typed helpers.
 */
package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

class BriefDataCreator implements Parcelable.Creator {
    public BriefData createBriefData(Parcel source) {
        return new BriefData(source);
    }

    public BriefData[] newBriefDataArray(int size) {
        return new BriefData[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createBriefData(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newBriefDataArray(size);
    }
}
