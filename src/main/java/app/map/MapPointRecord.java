package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stores a rectangle's edges, size, rotation, scale and a visibility flag, and parcels them in a
 * fixed order: the flag as an int (1 or 0), then the eight floats. Visibility is false for every
 * constructed record and can only become true through a parcel.
 */
public class MapPointRecord implements Parcelable {

    float left;
    float top;
    float right;
    float bottom;
    float width;
    float height;
    float rotation;
    float scale;
    /**
     * Not set by the constructor; it travels only through the parcel.
     */
    boolean visible = false;

    public float getTop() {
        return top;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The untransformed horizontal span: left keeps the smallest x and width the largest x.
     */
    public float getLeft() {
        return left;
    }

    public float getRight() {
        return width;
    }

    @Override
    public String toString() {
        return "MapPointRecord";
    }

    public MapPointRecord(float left, float top, float right, float bottom, float width, float height, float rotation, float scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.scale = scale;
    }

    private MapPointRecord(Parcel parcel) {
        // The flag is read first because writeToParcel writes it first; any value other than 1
        // reads as false.
        visible = parcel.readInt() == 1;
        left = parcel.readFloat();
        top = parcel.readFloat();
        right = parcel.readFloat();
        bottom = parcel.readFloat();
        width = parcel.readFloat();
        height = parcel.readFloat();
        rotation = parcel.readFloat();
        scale = parcel.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visible ? 1: 0);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(rotation);
        dest.writeFloat(scale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MapPointRecord> CREATOR = new Creator<MapPointRecord> () {
        @Override
        public MapPointRecord createFromParcel(Parcel parcel) {
            return new MapPointRecord(parcel);
        }

        @Override
        public MapPointRecord[] newArray(int i) {
            return new MapPointRecord[i];
        }
    };
}
