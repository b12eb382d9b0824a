/*
 * Rebuilds a StringPairParcel from a safe-parcel encoded Parcel by reading its field headers one
 * by one until the object's end position.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a StringPairParcel back: field 1 the key, field 2 the value; unknown fields are skipped.
 */
public final class StringPairCreator implements Parcelable.Creator<StringPairParcel> {

    @Override
    public StringPairParcel createFromParcel(Parcel in) {
        // This is the end position of the object's data, which bounds the loop below.
        int end = SafeParcelReader.validateObjectHeader(in);
        String key = null;
        // Key and value stay null when their field is not present.
        String value = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                key = SafeParcelReader.createString(in, header);
            } else if (field == 2) {
                value = SafeParcelReader.createString(in, header);
            } else {
                // Fields with ids other than 1 and 2 are skipped, so their data does not break the
                // read.
                SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Confirms that the read position ended exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, end);
        return new StringPairParcel(key, value);
    }

    @Override
    public StringPairParcel[] newArray(int size) {
        return new StringPairParcel[size];
    }
}
