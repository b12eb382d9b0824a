/*
 * Rebuilds a StringIntParcel from a safe-parcel encoded Parcel by walking its field headers until
 * the object's end position.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a StringIntParcel back: field 1 the name, field 2 the count; unknown fields are skipped.
 */
public final class StringIntCreator implements Parcelable.Creator<StringIntParcel> {

    @Override
    public StringIntParcel createFromParcel(Parcel in) {
        // The returned value is the position where this object's data ends; the loop reads one
        // field header at a time until it reaches it.
        int end = SafeParcelReader.validateObjectHeader(in);
        String name = null;
        // If a field never appears, name stays null and count stays 0.
        int count = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                name = SafeParcelReader.createString(in, header);
            } else if (field == 2) {
                count = SafeParcelReader.readInt(in, header);
            } else {
                // A field with any other id is stepped over, so a parcel with extra fields still
                // reads.
                SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(in, end);
        return new StringIntParcel(name, count);
    }

    @Override
    public StringIntParcel[] newArray(int size) {
        return new StringIntParcel[size];
    }
}
