/*
 * Turns a path string into per-segment point lists, per-segment extent markers and one overall
 * extent, all shifted by an optional offset. The constructor only stores the path, offset and
 * anchor strings; segments, segmentBounds, referenceSegment and referencePoint get their values
 * only when layout runs. layout splits the path on M into segments and each segment on spaces into
 * x,y tokens, expanding H and V shorthand, then records each segment's min and max x and y and its
 * centre. It finally takes a reference point from the anchor string or, when that is empty, from
 * the centre of the segment with the most tokens.
 */
package app.map;

import app.util.AppUtils;

import java.util.ArrayList;

public class PathLayout
{
    private String pathData = null;
    private String offset;
    private String anchor = null;

    /**
     * Index into segments and segmentBounds of the segment with the most tokens. The first such
     * segment wins a tie.
     */
    public int referenceSegment = 0;
    /**
     * Both lists stay null until layout, which refills them. Entry i of each list describes the
     * same segment.
     */
    public ArrayList segments = null;
    public ArrayList segmentBounds = null;
    public Point referencePoint = new Point(0, 0);
    /**
     * Every layout call grows it and nothing here resets it, so repeated calls can only widen it.
     * layout treats visible false as not yet seeded.
     */
    public MapPointRecord bounds = new MapPointRecord(0,0,0,0,0,0,0,0);

    public PathLayout(android.content.Context context, String pathData, String offset, String anchor)
    {
        this.pathData = pathData;
        this.offset = offset;
        this.anchor = anchor;
    }

    /**
     * All parsing is inside one try. A malformed segment stops the loop there, and the segments
     * laid out so far remain. The image, size and mirror arguments are not used.
     */
    public void layout(String image, int size, int mirror)
    {
        this.segments = new ArrayList();
        this.segmentBounds = new ArrayList();
        float baseX = 0;
        float baseY = 0;
        float prevX = 0;
        float prevY = 0;

        int index = 0;
        int segmentIndex = 0;

        int referenceLen = 0;
        float offsetDx = 0;
        float offsetDdx = 0;
        float offsetDy = 0;

        try
        {
            // Text before the first M lands in element 0, which the loop skips. For "M1,2 3,4M5,6"
            // the segments are "1,2 3,4" and "5,6".
            String[] segment = this.pathData.split("M");

            String[] offsetPoint;

            // The offset is "dx,dy" or "dx,dy,ddx". An empty string leaves all three at 0, and a
            // single value makes index 1 throw, which ends layout with no segments.
            if (!this.offset.equals(""))
            {
                offsetPoint = this.offset.split(",");

                offsetDx = AppUtils.parseFloat(offsetPoint[0]);
                offsetDy = AppUtils.parseFloat(offsetPoint[1]);

                if (offsetPoint.length == 3)
                {
                    offsetDdx = AppUtils.parseFloat(offsetPoint[2]);
                }
            }

            for (index = 1; index < segment.length; index++)
            {
                String[] points = segment[index].split(" ");

                MapBorder path = new MapBorder(new ArrayList());

                Marker measure = new Marker(0,0,0,0,0,0,0,0,false,false,false,false,0,0,0,0);

                for (segmentIndex = 0; segmentIndex < points.length; segmentIndex++)
                {
                    // expand vertical/horizontal shorthand into a full "x,y" pair
                    if (points[segmentIndex].contains("V"))
                    {
                        // "V7" becomes the previous raw x, a comma and 7, so only y changes.
                        points[segmentIndex] = points[segmentIndex].replace("V", AppUtils.floatToString(prevX) + ",");
                    }

                    if (points[segmentIndex].contains("H"))
                    {
                        // "H5" becomes 5, a comma and the previous raw y, so only x changes.
                        points[segmentIndex] = points[segmentIndex].replace("H", "") + "," + AppUtils.floatToString(prevY);
                    }

                    String[] point = points[segmentIndex].split(",");

                    // Each point is moved by the offset. For example, with dx=5 the path "M1,2 3,4"
                    // yields x 6 and 8.
                    baseX = AppUtils.parseFloat(point[0]);
                    baseX += offsetDx;

                    baseY = AppUtils.parseFloat(point[1]);
                    baseY += offsetDy;

                    // prev holds the unshifted values, so an expanded H or V token gets the offset
                    // added once, not twice.
                    prevX = AppUtils.parseFloat(point[0]);
                    prevY = AppUtils.parseFloat(point[1]);

                    path.points.add(new Point(baseX, baseY));

                    // While a has-flag is unset, the current point seeds that extreme. The strict
                    // comparisons below then keep the first index among equal values.
                    if (!measure.hasMinX)
                    {
                        measure.minXIndex = segmentIndex;
                        measure.minX = baseX;
                        measure.hasMinX = true;
                    }

                    if (!measure.hasMaxX)
                    {
                        measure.maxXIndex = segmentIndex;
                        measure.maxX = baseX;
                        measure.hasMaxX = true;
                    }

                    if (!measure.hasMinY)
                    {
                        measure.minYIndex = segmentIndex;
                        measure.minY = baseY;
                        measure.hasMinY = true;
                    }

                    if (!measure.hasMaxY)
                    {
                        measure.maxYIndex = segmentIndex;
                        measure.maxY = baseY;
                        measure.hasMaxY = true;
                    }

                    if (measure.minX > baseX)
                    {
                        measure.minX = baseX;
                        measure.minXIndex = segmentIndex;
                    }

                    if (measure.maxX < baseX)
                    {
                        measure.maxX = baseX;
                        measure.maxXIndex = segmentIndex;
                    }

                    if (measure.minY > baseY)
                    {
                        measure.minY = baseY;
                        measure.minYIndex = segmentIndex;
                    }

                    if (measure.maxY < baseY)
                    {
                        measure.maxY = baseY;
                        measure.maxYIndex = segmentIndex;
                    }
                }

                // A nonzero ddx moves each point whose x lies strictly within |ddx| of maxX, then
                // moves maxX itself. With maxX 100 and ddx 10, x 95 becomes 105, x 90 stays and
                // maxX becomes 110. minX and the indices are left as they were.
                if (offsetDdx != 0)
                {
                    for (int pointIndex = 0; pointIndex < path.points.size(); pointIndex++)
                    {
                        Point p = (Point)path.points.get(pointIndex);

                        if (Math.abs(measure.maxX - p.x) < Math.abs(offsetDdx))
                        {
                            p.x += offsetDdx;
                            p.originX += offsetDdx;
                        }
                    }

                    measure.maxX += offsetDdx;
                }

                // The index is index - 1 because segment[0] is the skipped prefix. With token
                // counts 3, 5, 5 the reference segment becomes 1.
                if (referenceLen < points.length)
                {
                    referenceLen = points.length;
                    this.referenceSegment = index - 1;
                }

                // The marker's origin and position are the centre of the segment's box. For
                // example, x from 2 to 8 gives 5.
                measure.originX = (measure.minX + measure.maxX) / 2;
                measure.originY = (measure.minY + measure.maxY) / 2;

                measure.x = measure.originX;
                measure.y = measure.originY;

                // bounds stores each extreme twice: top and left get the smallest x, bottom and
                // right the smallest y, height and width the largest x, and scale and rotation the
                // largest y.
                if (!this.bounds.visible)
                {
                    this.bounds.top = measure.minX;
                    this.bounds.left = measure.minX;
                    this.bounds.bottom = measure.minY;
                    this.bounds.right = measure.minY;
                    this.bounds.height = measure.maxX;
                    this.bounds.width = measure.maxX;
                    this.bounds.scale = measure.maxY;
                    this.bounds.rotation = measure.maxY;
                    this.bounds.visible = true;
                }
                else
                {
                    if (this.bounds.top > measure.minX)
                    {
                        this.bounds.top = measure.minX;
                        this.bounds.left = measure.minX;
                    }

                    if (this.bounds.bottom > measure.minY)
                    {
                        this.bounds.bottom = measure.minY;
                        this.bounds.right = measure.minY;
                    }

                    if (this.bounds.height < measure.maxX)
                    {
                        this.bounds.height = measure.maxX;
                        this.bounds.width = measure.maxX;
                    }

                    if (this.bounds.scale < measure.maxY)
                    {
                        this.bounds.scale = measure.maxY;
                        this.bounds.rotation = measure.maxY;
                    }
                }

                // Both lists are appended only after a segment finishes. A segment that throws
                // midway therefore adds to neither, and the two lists stay index-aligned.
                this.segmentBounds.add(measure);
                this.segments.add(path);

                // Clearing prev here makes H or V in the next segment's first token expand against
                // 0 rather than this segment's last point.
                baseX = 0;
                baseY = 0;
                prevX = 0;
                prevY = 0;
            }

            // A non-empty anchor "x,y" sets the reference point exactly as given, without the
            // offset.
            if (!this.anchor.equals(""))
            {
                offsetPoint = this.anchor.split(",");

                this.referencePoint.originX = AppUtils.parseFloat(offsetPoint[0]);
                this.referencePoint.originY = AppUtils.parseFloat(offsetPoint[1]);

                this.referencePoint.x = AppUtils.parseFloat(offsetPoint[0]);
                this.referencePoint.y = AppUtils.parseFloat(offsetPoint[1]);
            }
            else
            {
                // Without an anchor, the reference point is the reference segment's centre. With
                // no segments this get throws, and referencePoint keeps its earlier values. A
                // malformed segment also skips this step, since it ends the same try.
                Marker refSegment = (Marker)this.segmentBounds.get(this.referenceSegment);

                this.referencePoint.originX = refSegment.originX;
                this.referencePoint.originY = refSegment.originY;

                this.referencePoint.x = refSegment.x;
                this.referencePoint.y = refSegment.y;
            }
        }
        catch(Exception ex){}
    }
}
