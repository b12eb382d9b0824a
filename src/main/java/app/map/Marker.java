package app.map;

/**
 * Extents of one ring of a feature, filled by PathLayout: the smallest and largest x and y, the
 * index of the point that holds each of them, and the ring's centre. The centre is live in x and
 * y (MapLayer moves and scales it) and untransformed in originX and originY; the extents and
 * indices are not transformed.
 */
public class Marker {

    public float minX, maxX, minY, maxY;
    public float x, y, originX, originY;
    public boolean hasMinX, hasMaxX, hasMinY, hasMaxY;
    public int minXIndex, maxXIndex, minYIndex, maxYIndex;

    /**
     * Extents come as minX, maxX, minY, maxY, the field order, unlike Extent's minX, minY, maxX,
     * maxY; mixing the two up puts a y bound into an x field without any error.
     */
    public Marker(float minX, float maxX, float minY, float maxY, float x, float y, float originX, float originY,
                  boolean hasMinX, boolean hasMaxX, boolean hasMinY, boolean hasMaxY,
                  int minXIndex, int maxXIndex, int minYIndex, int maxYIndex) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        this.x = x;
        this.y = y;
        this.originX = originX;
        this.originY = originY;
        this.hasMinX = hasMinX;
        this.hasMaxX = hasMaxX;
        this.hasMinY = hasMinY;
        this.hasMaxY = hasMaxY;
        this.minXIndex = minXIndex;
        this.maxXIndex = maxXIndex;
        this.minYIndex = minYIndex;
        this.maxYIndex = maxYIndex;
    }
}
