package app.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A map point: x and y are the live coordinates that MapLayer moves and scales, originX and
 * originY the untransformed ones that resetTransform and applyOffset start from.
 */
public class Point implements Parcelable {

    public float x;
    public float y;
    public float originX;
    public float originY;

    /**
     * A point whose origin is where it starts.
     */
    public Point(float x, float y) {
        this(x, y, x, y);
    }

    /**
     * Origin coordinates come first, live ones second; Point(x, y) passes the same pair for both.
     */
    public Point(float originX, float originY, float x, float y) {
        this.originX = originX;
        this.originY = originY;
        this.x = x;
        this.y = y;
    }

    /**
     * Same order as writeToParcel: originX, originY, x, y. The two must change together.
     */
    private Point(Parcel parcel) {
        originX = parcel.readFloat();
        originY = parcel.readFloat();
        x = parcel.readFloat();
        y = parcel.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(originX);
        dest.writeFloat(originY);
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel parcel) {
            return new Point(parcel);
        }

        @Override
        public Point[] newArray(int i) {
            return new Point[i];
        }
    };
}
