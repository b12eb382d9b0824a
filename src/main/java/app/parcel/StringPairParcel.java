package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable holding a key and a value string, written as two fields numbered 1 and 2.
 */
public final class StringPairParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<StringPairParcel> CREATOR = new StringPairCreator();

    private final String key;
    private final String value;

    public StringPairParcel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The header from beginObjectHeader must be passed back to finishObjectHeader after the fields, so field writes
        // stay between the two calls.
        int header = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, key, false);
        SafeParcelWriter.writeString(out, 2, value, false);
        SafeParcelWriter.finishObjectHeader(out, header);
    }

}
