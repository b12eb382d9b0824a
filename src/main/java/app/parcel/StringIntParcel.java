/*
 * Carries a name and a count through a Parcel, written as numbered fields inside a
 * SafeParcelWriter object header. CREATOR is the public static Parcelable.Creator that Android
 * requires on a Parcelable class.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringIntParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<StringIntParcel> CREATOR = new StringIntCreator();

    private final String name;
    private final int count;

    public StringIntParcel(String name, int count) {
        this.name = name;
        this.count = count;
    }
    public final int getCount() {
        return this.count;
    }
    public final String getName() {
        return this.name;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(out);
        // Field ids 1 and 2 fix where each value sits in the parcel. The false flag means a null
        // name is left out of the parcel rather than written as null.
        SafeParcelWriter.writeString(out, 1, this.name, false);
        SafeParcelWriter.writeInt(out, 2, this.count);
        SafeParcelWriter.finishObjectHeader(out, header);
    }

}
