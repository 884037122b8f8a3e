/*
 * Carries a progress snapshot of how many images are queued and which one is being handled, in a
 * form that can be passed across processes. Only length and current go through the parcel, in that
 * order.
 */
package com.quadalia.mediclinic.RearService;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageDownloadUpdate implements Parcelable
{
    private int length;
    private int current;
    /**
     * This flag is not written to the parcel, so a copy read back from a parcel always holds true.
     */
    public boolean diskSpaceAvailable = true;


    public ImageDownloadUpdate()
    {
    }

    public ImageDownloadUpdate(int l, int c)
    {
        length = l;
        current = c;

    }

    private ImageDownloadUpdate(final Parcel source)
    {
        length = source.readInt();
        current = source.readInt();

    }

    public int Length()
    {
        return length;
    }

    public int Current()
    {
        return current;
    }
    /**
     * Rounds current as a share of length. For example, 3 of 8 gives 37.5, which rounds to 38.
     * With length 0, a current of 0 gives NaN, which rounds to 0.
     */
    public int Percent()
    {
        return Math.round((current * 100f) / length);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeInt(length);
        dest.writeInt(current);
    }

    public static final Creator<ImageDownloadUpdate> CREATOR = new Creator<ImageDownloadUpdate>()
    {
        @Override
        public ImageDownloadUpdate[] newArray(final int size)
        {
            return new ImageDownloadUpdate[size];
        }

        @Override
        public ImageDownloadUpdate createFromParcel(final Parcel source)
        {
            return new ImageDownloadUpdate(source);
        }
    };

    /**
     * Must read in the same order as writeToParcel: length first, then current.
     */
    public void readFromParcel(final Parcel parcel)
    {
        length = parcel.readInt();
        current = parcel.readInt();

    }

}
