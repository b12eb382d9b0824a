/*
 * Immutable parcelable record of nine values: type, flags and code ints, start and end times as
 * longs, title and summary strings, and level and rank ints. writeToParcel writes them as
 * SafeParcel fields 1 to 9 in constructor order. SessionInfoCreator is the matching CREATOR, and
 * the class has no getters.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class SessionInfo extends AbstractSafeParcelable {
    private final int type;
    private final int flags;
    private final int code;
    private final long startTime;
    private final long endTime;
    private final String title;
    private final String summary;
    private final int level;
    private final int rank;
    public static final Parcelable.Creator<SessionInfo> CREATOR = new SessionInfoCreator();

    public SessionInfo(final int type, final int flags, final int code,
                       final long startTime, final long endTime, final String title, final String summary,
                       final int level, final int rank) {
        this.type = type;
        this.flags = flags;
        this.code = code;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.summary = summary;
        this.level = level;
        this.rank = rank;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // The header is begun before the fields and finished after them, so the size of the
        // written object is filled in around the nine fields.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, type);
        // this.flags is needed here because the parameter named flags hides the field. Without
        // this., the Parcelable write flags would go into field 2.
        SafeParcelWriter.writeInt(dest, 2, this.flags);
        SafeParcelWriter.writeInt(dest, 3, code);
        SafeParcelWriter.writeLong(dest, 4, startTime);
        SafeParcelWriter.writeLong(dest, 5, endTime);
        SafeParcelWriter.writeString(dest, 6, title, false);
        SafeParcelWriter.writeString(dest, 7, summary, false);
        SafeParcelWriter.writeInt(dest, 8, level);
        SafeParcelWriter.writeInt(dest, 9, rank);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
