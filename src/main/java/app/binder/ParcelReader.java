package app.binder;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads values written in a binder reply.
 */
public final class ParcelReader {

    private ParcelReader() {
    }

    // A leading 0 marks a null object; otherwise the object follows.
    public static Parcelable readParcelable(Parcel in, Parcelable.Creator creator) {
        // The marker int is consumed here; the creator then reads the object's own fields.
        return in.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(in);
    }
}
