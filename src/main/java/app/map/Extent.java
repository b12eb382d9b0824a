package app.map;

/**
 * Bounds of a MapLayer: the live values, which the layer moves and scales, and the origin values
 * they are reset to.
 */
public class Extent {

    public float minX, minY, maxX, maxY;
    public float originMinX, originMinY, originMaxX, originMaxY;

    /**
     * The last four values (a centre, live and origin) are accepted for the caller's shape and
     * not kept: nothing reads them.
     */
    public Extent(float minX, float minY, float maxX, float maxY,
                  float originMinX, float originMinY, float originMaxX, float originMaxY,
                  float centerX, float centerY, float originCenterX, float originCenterY) {
        // Live and origin bounds are stored independently; passing the same four values for both
        // makes a reset leave the extent where it is.
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.originMinX = originMinX;
        this.originMinY = originMinY;
        this.originMaxX = originMaxX;
        this.originMaxY = originMaxY;
    }
}
