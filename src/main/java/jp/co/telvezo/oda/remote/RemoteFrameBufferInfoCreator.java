/*
 * Builds RemoteFrameBufferInfo objects during unparceling by creating an empty instance and
 * filling it with readFromParcel; newArray returns a typed array.
 */
package jp.co.telvezo.oda.remote;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteFrameBufferInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		RemoteFrameBufferInfo rfbi = new RemoteFrameBufferInfo();
		rfbi.readFromParcel(parcel);
		return rfbi;
	}

	@Override
	public final Object[] newArray(int size) {
		return new RemoteFrameBufferInfo[size];
	}
}
