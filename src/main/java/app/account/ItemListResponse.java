/*
 * Parcelable that pairs a version number with a list of SessionInfo items. writeToParcel writes
 * the version as SafeParcel field 1 and the list as field 2 inside one object header.
 * ItemListCreator is the CREATOR used to read it back.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable holding a version and a list of {@link SessionInfo} entries.
 */
public class ItemListResponse extends AbstractSafeParcelable {
    private final int version;
    private List items;
    public static final Parcelable.Creator<ItemListResponse> CREATOR = new ItemListCreator();
    public ItemListResponse(final int version, List items) {
        this.version = version;
        this.items = items;
    }

    public final int getVersion() {
        return version;
    }

    public final List getItems() {
        return items;
    }

    /**
     * The list is created on the first add when the constructor got null. A list passed to the
     * constructor is stored as that same reference, so adding also changes the caller's list.
     */
    public final void addItem(final SessionInfo item) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.add(item);
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.version);
        SafeParcelWriter.writeList(dest, 2, this.items, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
