/*
 * Parcelable creator that rebuilds a CustomTabData by reading an int id and then a string name, so
 * the writer must use the same order. Arrays are sized to the requested length.
 */
package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

class CustomTabDataCreator
  implements Parcelable.Creator
{
  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return readData(paramParcel);
  }

  public CustomTabData[] createArray(int paramInt)
  {
    return new CustomTabData[paramInt];
  }

  public CustomTabData readData(Parcel paramParcel)
  {
    CustomTabData localCustomTabData = new CustomTabData();
    localCustomTabData.setId(paramParcel.readInt());
    localCustomTabData.setName(paramParcel.readString());
    return localCustomTabData;
  }

  @Override
  public Object[] newArray(int paramInt)
  {
    return createArray(paramInt);
  }
}
