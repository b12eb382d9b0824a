/*
 * Immutable parcelable holding a code, enabled and visible booleans, and a width and height.
 * writeToParcel writes them as SafeParcel fields 1 to 5, reading each value through its getter.
 * StatusFlagsCreator is the CREATOR.
 */
package app.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class StatusFlags extends AbstractSafeParcelable {
    private final int code;
    private final boolean enabled;
    private final boolean visible;
    private final int width;
    private final int height;

    public static final Parcelable.Creator<StatusFlags> CREATOR = new StatusFlagsCreator();
    public StatusFlags(final int code, final boolean enabled, final boolean visible,
                       final int width, final int height) {
        this.code = code;
        this.enabled = enabled;
        this.visible = visible;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        // The values are written through getters that are not final, in a class that is not final.
        // A subclass that overrides a getter therefore changes what goes into the parcel.
        SafeParcelWriter.writeInt(dest, 1, getCode());
        SafeParcelWriter.writeBoolean(dest, 2, isEnabled());
        SafeParcelWriter.writeBoolean(dest, 3, isVisible());
        SafeParcelWriter.writeInt(dest, 4, getWidth());
        SafeParcelWriter.writeInt(dest, 5, getHeight());
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
