/*
 * Rebuilds an ItemListResponse from a safe-parcel stream: the loop walks the fields between the
 * object header and its end, keeps the int of field 1 and a list filled from field 2, and skips
 * every other field, so extra fields from another writer don't break the read.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ItemListResponse back: field 1 the version, field 2 the SessionInfo list; unknown fields
 * are skipped.
 */
public final class ItemListCreator implements Parcelable.Creator<ItemListResponse> {

    @Override
    public ItemListResponse createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int version = 0;
        // Stays null when the parcel holds no field 2; a second field 2 would replace the earlier
        // list with a new one.
        List items = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                version = SafeParcelReader.readInt(in, header);
            } else if (field == 2) {
                items = new ArrayList();
                SafeParcelReader.readList(in, header, items, SessionInfo.class.getClassLoader());
            } else {
                SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new ItemListResponse(version, items);
    }

    @Override
    public ItemListResponse[] newArray(int size) {
        return new ItemListResponse[size];
    }
}
