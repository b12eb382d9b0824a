/*
 * Rebuilds a SessionInfo from a safe-parcel stream: each pass reads one field header, dispatches
 * on its id, and stores the value in a local, and once the object's end is reached all nine values
 * go to the constructor.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a SessionInfo back by the field ids 1 to 9 it is written with; unknown fields are skipped.
 */
public final class SessionInfoCreator implements Parcelable.Creator<SessionInfo> {

    @Override
    public SessionInfo createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        // A field missing from the parcel leaves its local at 0 or null, so a shorter parcel still
        // builds an object.
        int type = 0, flags = 0, code = 0, level = 0, rank = 0;
        long startTime = 0, endTime = 0;
        String title = null, summary = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: type = SafeParcelReader.readInt(in, header); break;
                case 2: flags = SafeParcelReader.readInt(in, header); break;
                case 3: code = SafeParcelReader.readInt(in, header); break;
                // Fields 4 and 5 carry longs, so they use readLong; each case's reader must match
                // the type its field was written with.
                case 4: startTime = SafeParcelReader.readLong(in, header); break;
                case 5: endTime = SafeParcelReader.readLong(in, header); break;
                case 6: title = SafeParcelReader.createString(in, header); break;
                case 7: summary = SafeParcelReader.createString(in, header); break;
                case 8: level = SafeParcelReader.readInt(in, header); break;
                case 9: rank = SafeParcelReader.readInt(in, header); break;
                default: SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Throws a parse exception when the position is not exactly the end the header gave.
        SafeParcelReader.ensureAtEnd(in, end);
        return new SessionInfo(type, flags, code, startTime, endTime, title, summary, level, rank);
    }

    @Override
    public SessionInfo[] newArray(int size) {
        return new SessionInfo[size];
    }
}
