/*
 * Parcelable form of FrameBufferInfo that carries the size and layout fields and an optional file
 * descriptor across Binder. writeToParcel and readFromParcel must list the fields in the same
 * order, because the parcel holds bare ints with no names. A presence flag comes before the
 * descriptor, and booleans travel as 0 or 1.
 */
package jp.co.telvezo.oda.remote;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import jp.co.telvezo.android.framebuffer.FrameBufferInfo;

public class RemoteFrameBufferInfo extends FrameBufferInfo implements Parcelable {
    /**
     * The framework finds this when the type is read with Parcel.readParcelable; the proxies here
     * call readFromParcel directly instead.
     */
    public static final Parcelable.Creator CREATOR = new RemoteFrameBufferInfoCreator();

    /**
     * Owns the descriptor that fd points at: the wrapper closes it when it is collected, so it is
     * kept as long as this object.
     */
    private ParcelFileDescriptor pfd;

    final void readFromParcel(Parcel parcel) {
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.bpp = parcel.readInt();
        this.pixelFormat = parcel.readInt();
        this.orientation = parcel.readInt();
        this.stride = parcel.readInt();
        this.size = parcel.readInt();
        // A nonzero flag means a descriptor follows; zero leaves fd null and reads nothing more
        // for it.
        boolean hasfd = (parcel.readInt() != 0);
        if (hasfd) {
            this.pfd = parcel.readFileDescriptor();
            this.fd = this.pfd.getFileDescriptor();
        } else {
            this.fd = null;
        }
        this.bufferIsScaled = (parcel.readInt() != 0);
        this.bufferIsRotated = (parcel.readInt() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.bpp);
        parcel.writeInt(this.pixelFormat);
        parcel.writeInt(this.orientation);
        parcel.writeInt(this.stride);
        parcel.writeInt(this.size);
        // This 1 or 0 is the flag that readFromParcel checks before it reads a descriptor.
        if (this.fd != null) {
            parcel.writeInt(1);
            parcel.writeFileDescriptor(this.fd);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.bufferIsScaled ? 1 : 0);
        parcel.writeInt(this.bufferIsRotated ? 1 : 0);
    }
}
