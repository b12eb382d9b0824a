/*
 * Rebuilds a StatusFlags from a safe-parcel stream: the loop reads each field header, stores
 * fields 1 to 5 by id into locals, skips any other id, and the constructor receives the values
 * after the end check.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a StatusFlags back by the field ids 1 to 5 it is written with; unknown fields are skipped.
 */
public final class StatusFlagsCreator implements Parcelable.Creator<StatusFlags> {

    @Override
    public StatusFlags createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        // The switch keys on the id, so field order in the parcel doesn't matter; an absent field
        // leaves 0 or false.
        int code = 0, width = 0, height = 0;
        boolean enabled = false, visible = false;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: code = SafeParcelReader.readInt(in, header); break;
                case 2: enabled = SafeParcelReader.readBoolean(in, header); break;
                case 3: visible = SafeParcelReader.readBoolean(in, header); break;
                case 4: width = SafeParcelReader.readInt(in, header); break;
                case 5: height = SafeParcelReader.readInt(in, header); break;
                default: SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Throws a parse exception if the reads ran past the object's end.
        SafeParcelReader.ensureAtEnd(in, end);
        return new StatusFlags(code, enabled, visible, width, height);
    }

    @Override
    public StatusFlags[] newArray(int size) {
        return new StatusFlags[size];
    }
}
